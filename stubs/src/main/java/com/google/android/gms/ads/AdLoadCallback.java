// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which is not served here.
// Every load ends in no fill, so no ad shows and the callers' fallbacks run.
package com.google.android.gms.ads;

/**
 * Told how a full-screen ad load ended. Both methods do nothing unless overridden.
 *
 * @param <AdT> the type of ad loaded
 */
public abstract class AdLoadCallback<AdT> {

    /** Called on the main thread with the loaded ad. Never called by the stand-in. */
    public void onAdLoaded(AdT ad) {
    }

    /** Called on the main thread when a load ends without an ad. */
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
