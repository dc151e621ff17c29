/*
 * Restarts WeatherService with the reload action when this receiver gets its broadcast. Service
 * creation also re-registers the minute-tick receiver and the warning alarm when enabled, and the
 * reload then refreshes widgets and notification.
 */
package com.dallavan.weather.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dallavan.weather.services.WeatherService;
import com.dallavan.weather.utils.DebugLog;

public class BootReceiver extends BroadcastReceiver {
    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.logError("xxxxxxxxx", "boot receiver");
        Intent serviceIntent = new Intent(context, WeatherService.class);
        serviceIntent.setAction(WeatherService.ACTION_RELOAD_DATA);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }
}
