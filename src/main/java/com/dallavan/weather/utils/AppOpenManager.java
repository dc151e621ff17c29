/*
 * Manages one app-open ad for the process: the constructor registers it for activity callbacks, to
 * track the foreground activity, and for process lifecycle events. On process start, unless the
 * "is_premium" preference is true, it shows a held ad loaded under four hours ago, or else
 * requests a new one. A successful load stores the ad and its load time; dismissing a shown ad
 * clears it, requests the next one and notifies the optional listener.
 */
package com.dallavan.weather.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.dallavan.weather.MyApplication;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private static final String TAG = "AppOpenManager";
    private AppOpenAd appOpenAd = null;
    /**
     * Static, so the showing state is shared by every instance; it turns true when the ad appears
     * and false on dismissal, and blocks a second show meanwhile.
     */
    public static boolean isShowingAd;
    private boolean isAdLoaded;
    /**
     * Set on each start and resume and cleared on destroy; the ad is shown over this activity.
     */
    private Activity currentActivity;
    private final MyApplication application;

    private long loadTimeMillis = 0;  // Time of the last app open ad load
    private AdDismissListener dismissListener;
    private String adUnitId;

    public interface AdDismissListener {
        void onAdDismissed();
    }

    public AppOpenManager(MyApplication application, String adUnitId) {
        this.adUnitId = adUnitId;
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    public boolean isAdAvailable() {
        return appOpenAd != null && isAdFresh(4);
    }

    public void showAdIfAvailable() {
        if (!isShowingAd && isAdAvailable()) {
            DebugLog.logInfo(TAG, "Will show ad.");
            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Set the reference to null so isAdAvailable() returns false.
                    appOpenAd = null;
                    isShowingAd = false;
                    // The ad was nulled just above, so this load passes the availability check and
                    // requests a new ad for the next start.
                    loadAd();

                    if (dismissListener != null)
                        dismissListener.onAdDismissed();

                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    isShowingAd = true;
                }
            };
            appOpenAd.show(currentActivity, fullScreenContentCallback);

        } else {
            DebugLog.logInfo(TAG, "Can not show ad.");
            // Also reached while an ad is on screen; loadAd() then returns at once if the held ad
            // is still fresh.
            loadAd();
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        this.currentActivity = null;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // The flag defaults to false, so without a stored value the ad path runs.
        if (!AppPreferences.getInstance().getBoolean("is_premium", false)) {
            showAdIfAvailable();
        }
        DebugLog.logInfo(TAG, "onStart");
    }

    public void setDismissListener(AdDismissListener listener) {
        this.dismissListener = listener;
    }

    public void loadAd() {
        // Returning here keeps a fresh, unshown ad from being replaced by a new request.
        if (isAdAvailable()) {
            DebugLog.logInfo(TAG, "Ad Available");
            return;
        }

        AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {

            @Override
            public void onAdLoaded(AppOpenAd ad) {
                DebugLog.logInfo(TAG, "Ad loaded");
                appOpenAd = ad;
                // Stamps the time isAdFresh() measures from; the four-hour window starts here.
                loadTimeMillis = (new Date()).getTime();
                isAdLoaded = true;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                DebugLog.logInfo(TAG, "Ad load failed");
                //nothing to do
            }
        };

        AdRequest request = buildAdRequest();
        // Requests a portrait app-open ad with the application and the unit id given to the
        // constructor; the result arrives through loadCallback.
        AppOpenAd.load(
                application, adUnitId,
                request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /**
     * Compares the age of the last load with hours times 3,600,000 ms; for 4 hours the limit is
     * 14,400,000 ms, and an ad exactly that old no longer counts as fresh.
     */
    private boolean isAdFresh(long hours) {
        long dateDifference = (new Date()).getTime() - this.loadTimeMillis;
        long numMilliSecondsPerHour = 3600000;
        return dateDifference < (numMilliSecondsPerHour * hours);
    }
}
