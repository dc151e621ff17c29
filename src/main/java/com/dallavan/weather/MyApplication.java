/*
 * Runs once per process before any component starts. It records itself as the global instance,
 * initialises AppPreferences, caches the premium flag, creates the forecast options and starts the
 * app-open ad manager.
 */
package com.dallavan.weather;

import android.app.Application;

import com.dallavan.weather.utils.AppOpenManager;
import com.dallavan.weather.utils.AppPreferences;
import com.weether.ferecest.eccerete.R;

import weather.data.core.loader.ForecastOptions;

/**
 * Sets up the preferences before any screen, service or widget reads them. isPremium is read once
 * here from "is_premium"; whoever records a purchase updates both.
 */
public class MyApplication extends Application {

    public static boolean isPremium;

    public static ForecastOptions forecastOptions;

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so code run by the following steps can already use getInstance.
        instance = this;
        AppPreferences.init(this);
        // Defaults to false when the key is missing, as on a first launch.
        isPremium = AppPreferences.getInstance().getBoolean("is_premium", false);
        forecastOptions = new ForecastOptions();
        // No reference to the manager is kept here.
        new AppOpenManager(this, getString(R.string.admob_app_open_id));
    }
}
