/*
 * Wraps one AdMob banner for one container. The with and setAdUnitId calls configure it, and
 * loadAd builds the AdView on its first call and requests an ad. The listener moves the view into
 * the container on success, or hides the container when no ad has shown yet.
 */
package com.dallavan.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.weather.MyApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * Shows a banner in a container. The banner view goes into the container only once an ad has
 * loaded; when no ad comes, the container is hidden and stays empty.
 */
public class BannerAdHelper {
    private final Activity activity;
    private final ViewGroup container;
    private String adUnitId;
    private AdView adView;

    private BannerAdHelper(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    public static BannerAdHelper with(Activity activity, ViewGroup container) {
        return new BannerAdHelper(activity, container);
    }

    public BannerAdHelper setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    /**
     * Requests a banner, or hides the container for premium users. Calling it again requests a
     * new ad into the same banner view.
     */
    public void loadAd() {
        // The premium check comes first, so premium users never create an AdView.
        if (MyApplication.isPremium) {
            container.setVisibility(View.GONE);
            return;
        }
        // The AdView is built only once, so adUnitId is read only on the first loadAd. A later
        // setAdUnitId does not change it.
        if (adView == null) {
            adView = new AdView(activity);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(adUnitId);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The view is added only on the first success, and any placeholder children
                    // are removed first. Later loads refresh the ad in place.
                    if (adView.getParent() == null) {
                        container.removeAllViews();
                        container.addView(adView);
                    }
                    // This also undoes a GONE set by an earlier failure.
                    container.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // A banner shown before keeps its last ad.
                    if (adView.getParent() == null) {
                        container.setVisibility(View.GONE);
                    }
                }
            });
        }
        // Every call issues a fresh request, the first one included.
        adView.loadAd(new AdRequest.Builder().build());
    }
}
