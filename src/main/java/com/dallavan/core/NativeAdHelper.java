/*
 * Builds the app's exit dialog with an optional native ad. NativeAdBuilder collects the activity,
 * ad unit, close action and premium flag, and build may start a native ad request whose result is
 * stored in AdManager. showNativeExitDialog later takes the newest stored ad, binds it into an
 * inflated layout and puts that layout in the dialog. Because the ads live in AdManager, an ad
 * loaded by one helper can appear in another helper's dialog.
 */
package com.dallavan.core;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.weether.ferecest.eccerete.R;

import java.util.List;

/**
 * The exit dialog: asks whether to leave, and runs onClose when the user does. Free users see
 * the newest native ad held by {@link AdManager} in it, when there is one.
 */
public class NativeAdHelper {
    private final Activity activity;
    private final String adUnitId;
    private final Runnable onClose;
    private final boolean premium;

    private NativeAdHelper(NativeAdBuilder builder) {
        this.activity = builder.activity;
        this.adUnitId = builder.adUnitId;
        this.onClose = builder.onClose;
        this.premium = builder.premium;
        // Premium users never trigger a request, even with autoLoad on.
        if (builder.autoLoad && !premium) {
            loadAd();
        }
    }

    /**
     * Requests one native ad; when it comes, it joins {@link AdManager}'s list.
     */
    private void loadAd() {
        // Each loaded ad is appended, so repeated loads grow the shared list; nothing here removes
        // ads from it.
        new AdLoader.Builder(activity, adUnitId)
                .forUnifiedNativeAd(nativeAd -> AdManager.getInstance().addNativeAd(nativeAd))
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the exit dialog, with a native ad in it when one is loaded and the user is not
     * premium.
     *
     * @return whether the dialog was shown: false only when the activity is finishing
     */
    public boolean showNativeExitDialog() {
        View adLayout = null;
        List<UnifiedNativeAd> nativeAds = AdManager.getInstance().getNativeAds();
        if (!premium && !nativeAds.isEmpty()) {
            // The layout is inflated without a parent, because setView gives it the dialog as its
            // parent.
            adLayout = LayoutInflater.from(activity).inflate(R.layout.ads_exit_native_ad, null);
            // The last element is the newest. With three ads held, index 2 is shown.
            bindAdView(nativeAds.get(nativeAds.size() - 1),
                    adLayout.findViewById(R.id.ad_view));
        }
        return showDialog(adLayout);
    }

    /**
     * Shows the exit dialog without an ad, as premium users get it.
     *
     * @return whether the dialog was shown: false only when the activity is finishing
     */
    public boolean showExitDialog() {
        return showDialog(null);
    }

    private boolean showDialog(View adLayout) {
        // A finishing activity cannot host a dialog. The caller gets false and can finish on its
        // own.
        if (activity.isFinishing()) {
            return false;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(R.string.ads_exit_message)
                .setPositiveButton(R.string.ads_exit_leave, (dialog, which) -> onClose.run())
                .setNegativeButton(R.string.cancel, null);
        if (adLayout != null) {
            builder.setView(adLayout);
        }
        builder.show();
        return true;
    }

    /**
     * Fills adView's asset views from nativeAd; assets the ad lacks are hidden.
     */
    private void bindAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
        // The asset views are registered first and setNativeAd comes last, the order the SDK needs
        // to attach clicks and impressions to them.
        adView.setMediaView(mediaView);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // The headline and call to action are set unconditionally. The icon, star rating and
        // advertiser may be absent, and their views are hidden when they are.
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        } else {
            adView.getIconView().setVisibility(View.GONE);
        }

        if (nativeAd.getStarRating() != null) {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        } else {
            adView.getStarRatingView().setVisibility(View.GONE);
        }

        if (nativeAd.getAdvertiser() != null) {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        } else {
            adView.getAdvertiserView().setVisibility(View.GONE);
        }

        adView.setNativeAd(nativeAd);
    }

    /**
     * Holds the settings for NativeAdHelper. premium defaults to false and autoLoad to true.
     */
    public static class NativeAdBuilder {
        private final Activity activity;
        private final String adUnitId;
        private final Runnable onClose;
        private boolean premium;
        private boolean autoLoad = true;

        /**
         * @param onClose run when the user leaves from the exit dialog
         */
        public NativeAdBuilder(Activity activity, String adUnitId, Runnable onClose) {
            this.activity = activity;
            this.adUnitId = adUnitId;
            this.onClose = onClose;
        }

        /**
         * Premium users get no ad: none is loaded and the exit dialog shows none.
         */
        public NativeAdBuilder setPremium(boolean premium) {
            this.premium = premium;
            return this;
        }

        /**
         * Whether {@link #build()} requests a native ad right away. On by default.
         */
        public NativeAdBuilder setAutoLoad(boolean autoLoad) {
            this.autoLoad = autoLoad;
            return this;
        }

        public NativeAdHelper build() {
            // Constructing the helper may start an ad request right away.
            return new NativeAdHelper(this);
        }
    }
}
