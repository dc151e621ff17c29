/*
 * Manages a single interstitial ad for one activity. loadAd fetches and holds the ad; showAd takes
 * it, may show a short progress dialog, and then shows it. Dismissal calls loadAd for the next ad.
 * The loading flag and the held ad keep at most one request or one ad at a time.
 */
package com.dallavan.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.weether.ferecest.eccerete.R;

/**
 * Loads one interstitial ad ahead of time and shows it on request. A shown ad is used up; the
 * next one is loaded once it is dismissed.
 */
public class InterstitialAdHelper {
    /** How long the progress dialog shows before the ad. */
    private static final long PROGRESS_DELAY_MS = 500;

    private final Activity activity;
    private String adUnitId;
    private boolean showProgress = true;
    private InterstitialAd interstitialAd;
    /**
     * True from the request until either callback, so repeated loadAd calls do not stack requests.
     */
    private boolean loading;

    public InterstitialAdHelper(Activity activity) {
        this.activity = activity;
    }

    public InterstitialAdHelper setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    /**
     * Whether a short "loading ad" dialog shows before the ad. On by default.
     */
    public InterstitialAdHelper setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        return this;
    }

    /**
     * Requests an ad, unless one is held or already on its way.
     */
    public void loadAd() {
        if (interstitialAd != null || loading) {
            return;
        }
        loading = true;
        // The callbacks arrive later. Until then showAd finds no ad and does nothing.
        InterstitialAd.load(activity, adUnitId, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        loading = false;
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // No retry is made here; the next loadAd call asks again.
                        loading = false;
                    }
                });
    }

    /**
     * Shows the held ad, if any; with none loaded nothing happens.
     */
    public void showAd() {
        if (interstitialAd == null) {
            return;
        }
        final InterstitialAd ad = interstitialAd;
        // The field is cleared before showing, so a second showAd cannot show the same ad and
        // loadAd may fetch a new one.
        interstitialAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Only dismissal reloads, so the next ad is fetched after this one closes.
                loadAd();
            }
        });
        if (showProgress) {
            // The dialog is indeterminate and not cancelable, so the user waits the full 500 ms.
            ProgressDialog progress = ProgressDialog.show(activity, null,
                    activity.getString(R.string.ads_loading), true, false);
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                progress.dismiss();
                // The ad is skipped if the activity began finishing during the delay.
                if (!activity.isFinishing()) {
                    ad.show(activity);
                }
            }, PROGRESS_DELAY_MS);
        } else {
            ad.show(activity);
        }
    }
}
