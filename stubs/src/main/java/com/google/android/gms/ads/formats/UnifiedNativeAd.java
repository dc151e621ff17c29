// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not served here.
// Every load ends in no fill, so no ad shows and the callers' fallbacks run.
package com.google.android.gms.ads.formats;

/**
 * A native ad: text and image assets that the app lays out in a {@link UnifiedNativeAdView}.
 * The stand-in's loader never delivers one.
 */
public abstract class UnifiedNativeAd {

    public abstract String getHeadline();

    public abstract String getCallToAction();

    /** The icon, or null when the ad has none. */
    public abstract NativeAd.Image getIcon();

    /** The star rating from 0 to 5, or null when the ad has none. */
    public abstract Double getStarRating();

    /** The advertiser's name, or null when the ad has none. */
    public abstract String getAdvertiser();

    /** Releases the ad; it must not be shown afterwards. */
    public abstract void destroy();

    /**
     * Receives each native ad that an {@link com.google.android.gms.ads.AdLoader} loads.
     */
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
