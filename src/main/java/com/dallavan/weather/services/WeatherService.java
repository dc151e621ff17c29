/*
 * Keeps the app's home-screen widgets and its ongoing notification filled with weather for the
 * detected or chosen location. Intents to onStartCommand select an action, and most reach
 * reloadNotificationAndWidget. That method either hands the refresh to MainActivity's handler or
 * runs fetchCurrentLocation, which tries the fused client, then the network provider, then an IP
 * lookup. updateLocation then subscribes this service and starts the current, hourly and daily
 * loaders. Their callbacks share three readiness flags to decide when to redraw, and forward each
 * result to any listener under "home" plus the location id.
 */
package com.dallavan.weather.services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.annotation.Nullable;

import weather.data.core.callback.WeatherSubscriptions;
import weather.data.core.callback.WeatherUpdateListener;
import weather.data.core.loader.CurrentWeatherLoader;
import weather.data.core.loader.DailyForecastLoader;
import weather.data.core.loader.HourlyForecastLoader;
import weather.data.core.loader.LocationLoader;
import weather.data.core.util.DateFormatter;
import app.core.network.utils.HttpUtils;

import com.dallavan.weather.MyApplication;
import com.dallavan.weather.receiver.AlarmReceiver;
import com.dallavan.weather.ui.MainActivity;
import com.dallavan.weather.utils.AppPreferences;
import com.dallavan.weather.utils.DebugLog;
import com.dallavan.weather.utils.LocationUtils;
import com.dallavan.weather.utils.NotificationHelper;
import com.dallavan.weather.widget.BaseWidget;
import com.dallavan.weather.widget.WeatherWidget4x1;
import com.dallavan.weather.widget.WeatherWidget4x2;
import com.dallavan.weather.widget.WeatherWidget4x4;
import com.dallavan.weather.widget.WeatherWidgetBg1;
import com.dallavan.weather.widget.WeatherWidgetBg2;
import com.dallavan.weather.widget.WeatherWidgetDaily;
import com.dallavan.weather.widget.WeatherWidgetHourly;
import com.bstech.weatherlib.models.CurrentCondition;
import com.bstech.weatherlib.models.DailyForecast;
import com.bstech.weatherlib.models.HourlyForecast;
import com.bstech.weatherlib.models.LocationModel;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.weether.ferecest.eccerete.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherService
        extends Service implements WeatherUpdateListener {
    /**
     * Actions read by onStartCommand. Any other action is ignored.
     */
    public static final String ACTION_REGISTER_TIME_TICK_RECEIVER = "action_register_time_tick_receiver";
    public static final String ACTION_UNREGISTER_TIME_TICK_RECEIVER = "action_unregister_time_tick_receiver";
    public static final String ACTION_RELOAD_DATA = "action_reload_data";
    public static final String ACTION_NOTIFY_WARNING = "action_notify_warning";
    public static final String ACTION_WEATHER_HOME = "action_weather_home";
    public static final String ACTION_START_NOTIFICATION = "action_start_notification";
    public static final String ACTION_STOP_NOTIFICATION = "action_stop_notification";
    public static final String ACTION_RELOAD_NOTIFICATION = "action_reload_notification";
    public static final String ACTION_RELOAD_WIDGET = "action_reload_widget";
    private FusedLocationProviderClient fusedLocationClient;
    private AppPreferences preferences;
    private BroadcastReceiver timeTickReceiver;
    /**
     * Returned to bound clients, which reach this instance through getService.
     */
    private LocalBinder binder = new LocalBinder();
    /**
     * Latest current conditions of a type 0 location, read by the notification and the warning. It
     * stays null until the first such result.
     */
    private CurrentCondition currentWeather;
    /**
     * First entry of the latest non-empty hourly list of a type 0 location, used for the warning.
     */
    private HourlyForecast firstHourlyForecast;
    private LocationManager locationManager;
    private LocationListener locationListener;
    private NotificationHelper notificationHelper;
    /**
     * Location of the round in progress. When auto-detect resolves it in updateLocation, the
     * resolved model with id current_location replaces it.
     */
    private LocationModel locationModel;
    /**
     * Readiness flags for one load round. loadWeatherData and updateLocation clear all three, and
     * each loader callback sets its own, so a callback can see whether the other results are in.
     */
    private boolean currentReady = false;
    private boolean dailyReady = false;
    private boolean hourlyReady = false;
    /**
     * Marks that an IP lookup was already started or chosen during this fetch, so updateLocation's
     * onFailed will not start another.
     */
    private boolean ipFallbackUsed = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        preferences = AppPreferences.getInstance();
        // The minute-tick receiver is only needed while the ongoing notification is enabled or at
        // least one widget exists.
        if (preferences.getBoolean("enable_notification", false) || hasActiveWidgets()) {
            registerTimeTickReceiver();
        }
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Listener for requestNetworkLocation. On a non-null fix it starts a load round and
        // unregisters itself, so one fix is used per request. A null fix or a disabled provider
        // falls back to the IP lookup.
        locationListener = new LocationListener() {
            public void onLocationChanged(Location location) {
                DebugLog.logError("xxxxxxx", "onLocationChanged");
                if (location != null) {
                    LocationModel locationModel = new LocationModel(location.getLatitude(), location.getLongitude());
                    updateLocation(locationModel);
                    locationManager.removeUpdates(this);
                } else {
                    requestIpLocation();
                }
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
                DebugLog.logError("xxxxxxx", "onStatusChanged");
            }

            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
                DebugLog.logError("xxxxxxx", "onProviderDisabled");
                requestIpLocation();
            }
        };
        notificationHelper = new NotificationHelper(this);
        // The start hour is read from warning_time_of_day, default 7. scheduleAlarm moves it
        // forward by whole intervals to the next future slot.
        if (preferences.getBoolean("enable_warning_notification", true)) {
            AlarmReceiver.scheduleAlarm(this.getApplicationContext(),
                    preferences.getInt("warning_time_of_day", 7));
        }
    }

    private void registerTimeTickReceiver() {
        // onCreate, several actions and every widget redraw call this method. The null check keeps
        // a single receiver registered.
        if (timeTickReceiver == null) {
            timeTickReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Reload data at most every 30 minutes, refresh widget clocks every tick
                    long sinceLastUpdate = System.currentTimeMillis() -
                            preferences.getLong("last_time_update", 0L);
                    // Example: a last update 31 minutes ago gives 1,860,000 ≥ 1,800,000, so data
                    // reloads. At 29 minutes only the clocks refresh. A missing value reads as 0,
                    // so the first tick reloads.
                    if (sinceLastUpdate >= 1800000L) {
                        reloadNotificationAndWidget(true);
                        preferences.putLong("last_time_update", System.currentTimeMillis());
                    }
                    refreshWidgets();
                }
            };
            // ACTION_TIME_TICK is delivered once a minute, and only to receivers registered in
            // code.
            registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        }
    }

    /**
     * From Android O, a service started with startForegroundService must call startForeground.
     * Without the ongoing notification, this shows a placeholder for one second. With it enabled,
     * this step is skipped.
     */
    private void startTemporaryForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                !preferences.getBoolean("enable_notification", false)) {
            startForeground(1234, notificationHelper.createForegroundNotification());
            // stopForeground(true) also removes the placeholder notification.
            new Handler().postDelayed(() -> stopForeground(true), 1000);
        }
    }

    private void unregisterTimeTickReceiver() {
        // Unregistering a receiver that isn't registered throws. The exception is only logged, so
        // teardown in onDestroy still continues.
        try {
            if (timeTickReceiver != null) {
                unregisterReceiver(timeTickReceiver);
                timeTickReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky service restarted by the system gets a null intent, and no action runs then.
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case ACTION_NOTIFY_WARNING:
                    startTemporaryForeground();
                    preferences.putLong("last_time_get_home_location",
                            System.currentTimeMillis() - 120000L);
                    // This opens a two-minute window. showWarningNotification shows the warning
                    // only if data arrives within 120,000 ms of this time, then clears the value.
                    preferences.putLong("time_notify_warning", System.currentTimeMillis());
                    reloadNotificationAndWidget(true);
                    // Recording the time here keeps the tick receiver from reloading again for 30
                    // minutes.
                    preferences.putLong("last_time_update", System.currentTimeMillis());

                    break;
                case ACTION_RELOAD_DATA:
                    startTemporaryForeground();
                    reloadNotificationAndWidget(false);
                    break;
                case ACTION_RELOAD_NOTIFICATION:
                    // The notification is rebuilt with forceReload first, so it changes at once,
                    // before fresh data is requested.
                    updateNotification(true);
                    reloadNotificationAndWidget(false);
                    break;
                case ACTION_START_NOTIFICATION:
                    // Posting the notification makes the service foreground, and the tick receiver
                    // keeps it current.
                    updateNotification(false);
                    registerTimeTickReceiver();
                    break;
                case ACTION_STOP_NOTIFICATION:
                    // Widgets still need minute ticks, so the receiver stays while any exist.
                    if (!hasActiveWidgets()) {
                        unregisterTimeTickReceiver();
                    }
                    stopForegroundNotification();
                    break;
                case ACTION_RELOAD_WIDGET:
                    // Widgets redraw at once with forceReload, then fresh data is requested.
                    updateAllWidgets(true);
                    startTemporaryForeground();
                    reloadNotificationAndWidget(false);
                    break;
                case ACTION_WEATHER_HOME:
                    // Loads a home location passed by the caller without touching the
                    // current-location fields. A missing extra is ignored.
                    LocationModel homeLocationModel = intent.getParcelableExtra("LocationModel");
                    if (homeLocationModel != null) {
                        loadWeatherData(homeLocationModel);
                    }
                    break;
                case ACTION_REGISTER_TIME_TICK_RECEIVER:
                    startTemporaryForeground();
                    registerTimeTickReceiver();
                    break;
                case ACTION_UNREGISTER_TIME_TICK_RECEIVER:
                    startTemporaryForeground();
                    // Same condition as in onCreate: ticks stop only when neither the notification
                    // nor any widget needs them.
                    if (!preferences.getBoolean("enable_notification", false) &&
                            !hasActiveWidgets()) {
                        unregisterTimeTickReceiver();
                    }
                    break;
                default:
                    break;
            }
        }
        // The system may recreate the service after killing it, then delivers a null intent.
        return START_STICKY;
    }

    /**
     * True only when both the hourly and daily home files exist. updateLocation uses this to skip
     * daily loads when home data is already on disk.
     */
    private boolean hasHomeCache() {
        File hourlyFile = new File(DateFormatter.getDataDir(getApplicationContext()), "home_hourly.json");
        File dailyFile = new File(DateFormatter.getDataDir(getApplicationContext()), "home_daily.json");
        return hourlyFile.exists() && dailyFile.exists();
    }

    @SuppressLint("StaticFieldLeak")
    private static class IpLocationTask extends AsyncTask<Void, Void, String> {
        private final WeakReference<WeatherService> serviceRef;

        IpLocationTask(WeatherService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Runs on a pool thread. The JSON body, or null on failure, goes to parseIpLocation on
            // the main thread.
            return HttpUtils.get("http://ip-api.com/json");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            WeatherService service = serviceRef.get();
            if (service != null) {
                service.parseIpLocation(result);
            }
        }
    }

    private void requestIpLocation() {
        // The thread pool executor runs the task in parallel rather than queued behind other
        // AsyncTasks on the default serial executor.
        new IpLocationTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Requests network-provider fixes every 2 seconds with no minimum distance, and the listener
     * stops them after the first non-null fix. From Marshmallow a denied fine-location permission
     * goes straight to the IP lookup. Any exception from the request sets the fallback flag and
     * uses the IP lookup.
     */
    private void requestNetworkLocation() {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    DebugLog.logError("xxxxxxxx", "getLocationFromLocationManager");
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                            2000, 0, locationListener);
                } else {
                    requestIpLocation();
                }
            } else {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        2000, 0, locationListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ipFallbackUsed = true;
            requestIpLocation();
        }
    }

    /**
     * True if any of the seven widget providers has at least one instance. refreshWidgets redraws
     * only the first five of them.
     */
    private boolean hasActiveWidgets() {
        Context context = getApplicationContext();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] ids4x1 = appWidgetManager.getAppWidgetIds(new ComponentName(context, WeatherWidget4x1.class));
        int[] ids4x2 = appWidgetManager.getAppWidgetIds(new ComponentName(context, WeatherWidget4x2.class));
        int[] ids4x4 = appWidgetManager.getAppWidgetIds(new ComponentName(context, WeatherWidget4x4.class));
        int[] idsBg1 = appWidgetManager.getAppWidgetIds(new ComponentName(context, WeatherWidgetBg1.class));
        int[] idsBg2 = appWidgetManager.getAppWidgetIds(new ComponentName(context, WeatherWidgetBg2.class));
        int[] idsDaily = appWidgetManager.getAppWidgetIds(new ComponentName(context, WeatherWidgetDaily.class));
        int[] idsHourly = appWidgetManager.getAppWidgetIds(new ComponentName(context, WeatherWidgetHourly.class));
        return ids4x1.length > 0 || ids4x2.length > 0 || ids4x4.length > 0 || idsBg1.length > 0 || idsBg2.length > 0
                || idsDaily.length > 0 || idsHourly.length > 0;
    }

    /**
     * Shows the warning only within two minutes of an ACTION_NOTIFY_WARNING request. Example: data
     * arriving 90 s after the request gives 90,000 ≤ 120,000, so it shows. Resetting the time to 0
     * makes later results in the same session fall far outside the window.
     */
    public void showWarningNotification() {
        long sinceWarningRequest = System.currentTimeMillis() - preferences.getLong("time_notify_warning", 0L);
        if (sinceWarningRequest <= 120000L) {
            notificationHelper.showWarning(currentWeather, firstHourlyForecast);
            preferences.putLong("time_notify_warning", 0L);
        }
    }

    public void stopForegroundNotification() {
        stopForeground(true);
    }

    /**
     * Cache-mode home load. The loads run only if a home model has been saved in preferences, but
     * they use the model passed in, not the saved string.
     */
    private void loadHomeWeatherFromCache(LocationModel homeLocationModel) {
        DebugLog.logError("xxxxxxxxxxx", "loadHomeWeatherDataFromCache");
        Context context = getApplicationContext();
        String homeModelString = preferences.getString("home_location_model",
                null);
        if (!TextUtils.isEmpty(homeModelString)) {
            WeatherSubscriptions.getInstance().register(WeatherService.this, homeLocationModel.getId());
            CurrentWeatherLoader.load(context, homeLocationModel);
            HourlyForecastLoader.load(context, homeLocationModel,
                    MyApplication.forecastOptions);
            DailyForecastLoader.load(context, homeLocationModel,
                    MyApplication.forecastOptions);
        }
    }

    /**
     * Loads weather for a home location. Without a location key, LocationLoader resolves it first,
     * and the resolved model is saved as JSON before the loads start. If resolving fails,
     * MainActivity's handler, when present, receives HANDLER_HOME_LOCATION. With a key, all three
     * loaders start at once.
     */
    private void loadWeatherData(LocationModel homeLocationModel) {
        Context context = getApplicationContext();
        // The flags are cleared before any loader starts, so this round's callbacks don't see
        // readiness left from earlier results.
        currentReady = false;
        hourlyReady = false;
        dailyReady = false;
        if (homeLocationModel.cacheMode == 1) {
            loadHomeWeatherFromCache(homeLocationModel);
        } else {
            DebugLog.logError("xxxxxxxxxxx", "loadWeatherData");
            if (TextUtils.isEmpty(homeLocationModel.getLocationKey())) {
                LocationLoader.load(context, homeLocationModel,
                        new LocationLoader.Callback() {
                            @Override
                            public void onLoaded(LocationModel locationModel) {
                                preferences.putLong("last_time_update",
                                        System.currentTimeMillis());
                                try {
                                    preferences.putString("home_location_model", LocationUtils.toJson(locationModel));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Subscribing before the loads start ensures this service is
                                // registered for the id when the results come back.
                                WeatherSubscriptions.getInstance().register(WeatherService.this, locationModel.getId());
                                CurrentWeatherLoader.load(context, locationModel);
                                HourlyForecastLoader.load(context, locationModel,
                                        MyApplication.forecastOptions);
                                DailyForecastLoader.load(context, locationModel,
                                        MyApplication.forecastOptions);
                            }

                            @Override
                            public void onFailed() {
                                Handler handler = MainActivity.messageHandler;
                                if (handler != null) {
                                    handler.sendEmptyMessage(MainActivity.HANDLER_HOME_LOCATION);
                                }
                            }
                        });
            } else {

                WeatherSubscriptions.getInstance().register(WeatherService.this, homeLocationModel.getId());
                CurrentWeatherLoader.load(context, homeLocationModel);
                HourlyForecastLoader.load(context, homeLocationModel,
                        MyApplication.forecastOptions);
                DailyForecastLoader.load(context, homeLocationModel,
                        MyApplication.forecastOptions);

            }
        }

    }

    /**
     * Starts a load round for a device location, filling in a missing address from the
     * coordinates. With auto-detect on, LocationLoader resolves the model first, and a resolve
     * failure goes to the IP fallback or a redraw. Otherwise the given model is loaded directly.
     */
    private void updateLocation(LocationModel newLocationModel) {
        currentReady = false;
        hourlyReady = false;
        dailyReady = false;
        this.locationModel = newLocationModel;
        if (locationModel.address == null) {
            locationModel.address = LocationUtils.getAddress(this,
                    locationModel.getLatitude(), locationModel.getLongitude());
        }
        Context context = getApplicationContext();
        boolean autoDetect = LocationUtils.isAutoDetectLocation();
        if (autoDetect) {
            LocationLoader.load(context, newLocationModel,
                    new LocationLoader.Callback() {
                @Override
                public void onLoaded(LocationModel resolvedModel) {
                    preferences.putLong("last_time_update",
                            System.currentTimeMillis());
                    WeatherService.this.locationModel = resolvedModel;
                    // A fixed id gives every auto-detected location the same subscription key.
                    WeatherService.this.locationModel.setId("current_location");
                    WeatherSubscriptions.getInstance().register(WeatherService.this
                            , WeatherService.this.locationModel.getId());
                    CurrentWeatherLoader.load(context, WeatherService.this.locationModel);

                    HourlyForecastLoader.load(context, WeatherService.this.locationModel,
                            MyApplication.forecastOptions);

                    // Daily data is fetched only when a widget or the notification shows it or no
                    // home cache exists. Otherwise dailyReady stays false for this load.
                    if (hasActiveWidgets() || !hasHomeCache()
                            || preferences.getBoolean("enable_notification", false)) {
                        DailyForecastLoader.load(context, WeatherService.this.locationModel,
                                MyApplication.forecastOptions);
                    }
                }

                @Override
                public void onFailed() {
                    // The IP lookup is tried at most once per fetch. fetchCurrentLocation resets
                    // ipFallbackUsed, and every other fallback path sets it. After that, widgets
                    // and notification are redrawn with the data already held.
                    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                            && !ipFallbackUsed) {
                        ipFallbackUsed = true;
                        requestIpLocation();
                    } else {
                        updateNotification(false);
                        updateAllWidgets(false);
                    }
                }
            });
        } else {
            WeatherSubscriptions.getInstance().register(WeatherService.this, locationModel.getId());
            CurrentWeatherLoader.load(context, locationModel);

            HourlyForecastLoader.load(context, locationModel,
                    MyApplication.forecastOptions);

            // Without auto-detect the home-cache check isn't made, so daily data loads only for
            // widgets or the notification.
            if (hasActiveWidgets() || preferences.getBoolean("enable_notification", false)) {
                DailyForecastLoader.load(context, locationModel,
                        MyApplication.forecastOptions);
            }
        }

    }

    /**
     * With MainActivity's handler present and detection on, the refresh goes to the activity,
     * forced or not. Otherwise this service fetches the location itself when the network is up.
     */
    private void reloadNotificationAndWidget(boolean forceReload) {
        DebugLog.logError("xxxxxxx", "reloadNotificationAndWidget");
        if (MainActivity.messageHandler != null &&
                MainActivity.detectEnabled) {
            if (forceReload) {
                MainActivity.messageHandler.sendEmptyMessage(MainActivity.HANDLER_REFRESH_WEATHER_FORCE);
            } else {
                MainActivity.messageHandler.sendEmptyMessage(MainActivity.HANDLER_REFRESH_WEATHER);
            }
        } else {
            if (LocationUtils.isNetworkAvailable(getApplicationContext())) {
                fetchCurrentLocation();
            }
        }
        // This check is separate from the branch above, so the offline toast and redraw also
        // happen when MainActivity took the request. The redraw uses data already held and does
        // not force a reload.
        if (!LocationUtils.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), R.string.network_not_found, Toast.LENGTH_SHORT).show();
            if (preferences.getBoolean("enable_notification", false)) {
                updateNotification(false);
            }
            updateAllWidgets(false);
        }
    }

    /**
     * Each call below skips a provider that has no instances.
     */
    private void updateAllWidgets(boolean forceReload) {
        updateWidget(WeatherWidget4x1.class, R.layout.weather_widget4x1, forceReload);
        updateWidget(WeatherWidget4x2.class, R.layout.weather_widget4x2, forceReload);
        updateWidget(WeatherWidget4x4.class, R.layout.weather_widget4x4, forceReload);
        updateWidget(WeatherWidgetBg1.class, R.layout.weather_widget_bg_1, forceReload);
        updateWidget(WeatherWidgetBg2.class, R.layout.weather_widget_bg_2, forceReload);
        updateWidget(WeatherWidgetDaily.class, R.layout.weather_widget_daily, forceReload);
        updateWidget(WeatherWidgetHourly.class, R.layout.weather_widget_hourly, forceReload);

    }

    /**
     * Chooses the location source. Home data under a minute old only triggers a redraw after 500
     * ms. With auto-detect on and GPS or network enabled, the fused last location is tried first.
     * With both off, the IP lookup runs at once. With auto-detect off, the saved default location
     * is loaded as type 0, and nothing happens if none is saved.
     */
    @SuppressLint("MissingPermission")
    public void fetchCurrentLocation() {
        File homeFile = new File(DateFormatter.getDataDir(getApplicationContext()),
                "home_current.json");
        // Cached data younger than one minute is reused instead of fetching again
        if (homeFile.exists() &&
                System.currentTimeMillis() - homeFile.lastModified() <= 60000) {
            // Example: a file written 45 s ago gives 45,000 ≤ 60,000, so widgets, notification and
            // warning use the data already held.
            new Handler().postDelayed(() -> {
                updateAllWidgets(false);
                updateNotification(false);
                showWarningNotification();

            }, 500);
        } else {
            boolean autoDetect = LocationUtils.isAutoDetectLocation();
            if (autoDetect) {
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    // A new fetch makes the IP fallback available again.
                    ipFallbackUsed = false;
                    // getLastLocation may yield null when no cached fix exists. That case falls
                    // through to a live network request, and a failure goes to the IP lookup.
                    fusedLocationClient.getLastLocation().addOnSuccessListener(location -> {
                        DebugLog.logError("xxxxxxxx", "addOnSuccessListener");
                        if (location != null) {
                            DebugLog.logError("xxxxxxx", "getLastLocation " + location.getLatitude() +
                                    ", " + location.getLongitude());
                            LocationModel locationModel = new LocationModel(location.getLatitude(), location.getLongitude());
                            updateLocation(locationModel);
                        } else {
                            requestNetworkLocation();
                        }
                    }).addOnFailureListener(e -> {
                        DebugLog.logError("xxxxxxxx", "addOnFailureListener");
                        requestIpLocation();
                    });
                } else {
                    ipFallbackUsed = true;
                    requestIpLocation();
                }
            } else {
                DebugLog.logError("xxxxxxxxx", "getDefaultLocation");
                try {
                    String locationString = preferences.getString("default_location_model", null);
                    if (!TextUtils.isEmpty(locationString)) {
                        LocationModel locationModel = LocationUtils.parseLocation(locationString);
                        // Type 0 is the type whose results the callbacks use to update this
                        // service's fields, widgets and notification.
                        locationModel.setType(0);
                        updateLocation(locationModel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only type 0 locations update the fields and the notification. The notification follows
     * notification_position: at 0 or 1 it updates right away, at 3 once hourly data is in, at 2
     * once daily data is in. The forecast callbacks cover the other arrival order.
     */
    @Override
    public void onCurrentWeather(CurrentCondition currentWeather, LocationModel locationModel) {
        if (locationModel.getType() == 0) {
            this.currentWeather = currentWeather;
            if (!TextUtils.isEmpty(locationModel.address)) {
                preferences.putString("cur_location_name", locationModel.address);
            }
            // The default position 2 ties the notification to the arrival of daily data.
            int notificationPosition = AppPreferences.getInstance().getInt("notification_position", 2);
            if (preferences.getBoolean("enable_notification", false)) {
                if (notificationPosition == 0 || notificationPosition == 1) {
                    updateNotification(false);
                }
            }
            if (hourlyReady) {
                showWarningNotification();
                if (notificationPosition == 3) {
                    updateNotification(false);
                }
            }
            Log.d("zzzzzzzzz", "333333333333");
            if (dailyReady) {
                if (notificationPosition == 2) {
                    Log.d("zzzzzzzzz", "4444444444");
                    updateNotification(false);
                }
            }


        }
        // Set for every location type, so any current-conditions result counts toward this round's
        // readiness.
        currentReady = true;
        if (locationModel.getType() == 0) {
            // Example: if current conditions arrive first, !dailyReady || !hourlyReady is true and
            // widgets force-reload. The last of the three results passes false.
            updateAllWidgets(!dailyReady || !hourlyReady);
        }
        // Every result is forwarded to the subscriber under "home" plus the location id, if one
        // exists, whatever the type.
        WeatherUpdateListener listener = WeatherSubscriptions.getInstance().getListener("home" + locationModel.getId());
        if (listener != null) {
            listener.onCurrentWeather(currentWeather, locationModel);
        }

    }

    /**
     * Daily counterpart of onCurrentWeather. Widgets force-reload while current or hourly data is
     * missing. At position 2 the notification redraws once current data is also in.
     */
    @Override
    public void onDailyForecast(List<DailyForecast> dailyForecasts, LocationModel locationModel) {
        dailyReady = true;
        if (locationModel.getType() == 0) {
            updateAllWidgets(!currentReady || !hourlyReady);
            if (currentReady) {
                if (AppPreferences.getInstance().getInt("notification_position", 2) == 2) {
                    updateNotification(false);
                }
            }
        }
        WeatherUpdateListener listener = WeatherSubscriptions.getInstance().getListener("home" + locationModel.getId());
        if (listener != null) {
            listener.onDailyForecast(dailyForecasts, locationModel);
        }
    }

    /**
     * Hourly counterpart. Once current conditions are in, it tries the warning and redraws the
     * notification at position 3.
     */
    @Override
    public void onHourlyForecast(List<HourlyForecast> hourlyForecasts, LocationModel locationModel) {
        hourlyReady = true;
        if (locationModel.getType() == 0) {
            // An empty list keeps the previous firstHourlyForecast, which showWarningNotification still
            // uses.
            if (!hourlyForecasts.isEmpty()) {
                this.firstHourlyForecast = hourlyForecasts.get(0);
            }
            updateAllWidgets(!currentReady || !dailyReady);
            if (currentReady) {
                showWarningNotification();
                if (AppPreferences.getInstance().getInt("notification_position", 2) == 3) {
                    updateNotification(false);
                }
            }
        }

        WeatherUpdateListener listener = WeatherSubscriptions.getInstance().getListener("home" + locationModel.getId());
        if (listener != null) {
            listener.onHourlyForecast(hourlyForecasts, locationModel);
        }

    }

    /**
     * Tick-driven redraw of five providers without forced reload. Daily and hourly widgets are
     * left out. timeTickUpdate is set for each provider and cleared after all broadcasts are sent.
     */
    private void refreshWidgets() {
        updateWidgetWithBackground(WeatherWidget4x1.class, R.layout.weather_widget4x1);
        updateWidgetWithBackground(WeatherWidget4x2.class, R.layout.weather_widget4x2);
        updateWidgetWithBackground(WeatherWidget4x4.class, R.layout.weather_widget4x4);
        updateWidgetWithBackground(WeatherWidgetBg1.class, R.layout.weather_widget_bg_1);
        updateWidgetWithBackground(WeatherWidgetBg2.class, R.layout.weather_widget_bg_2);
        BaseWidget.timeTickUpdate = false;
    }

    /**
     * Runs only with the notification enabled. startForeground with id 111 posts or replaces the
     * ongoing notification and keeps the service foreground.
     */
    public void updateNotification(boolean forceReload) {
        if (preferences.getBoolean("enable_notification", false)) {
            startForeground(111,
                    notificationHelper.createNotification(currentWeather, forceReload));
        }
    }

    /**
     * Redraws one provider: sets BaseWidget's static flags, pushes an empty RemoteViews of the
     * layout, then broadcasts ACTION_APPWIDGET_UPDATE with every instance id. A provider with no
     * instances is skipped.
     */
    private void updateWidget(Class<?> clazz, int layoutId, boolean forceReload) {
        Context context = getApplicationContext();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, clazz);
        int[] ids = appWidgetManager.getAppWidgetIds(componentName);
        if (ids.length > 0) {
            BaseWidget.forceReload = forceReload;
            BaseWidget.timeTickUpdate = false;
            RemoteViews views = new RemoteViews(getPackageName(), layoutId);
            ComponentName theWidget = new ComponentName(this, clazz);
            AppWidgetManager manager = AppWidgetManager.getInstance(this);
            manager.updateAppWidget(theWidget, views);
            Intent intent = new Intent(this, clazz);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            this.sendBroadcast(intent);
            // Any live widget needs minute ticks, so the receiver is ensured here as well.
            registerTimeTickReceiver();
        }
    }

    /**
     * Tick variant of updateWidget: the same steps, with forceReload false and timeTickUpdate
     * true.
     */
    private void updateWidgetWithBackground(Class<?> clazz, int layoutId) {
        Context context = getApplicationContext();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, clazz);
        int[] ids = appWidgetManager.getAppWidgetIds(componentName);
        if (ids.length > 0) {
            BaseWidget.forceReload = false;
            BaseWidget.timeTickUpdate = true;

            RemoteViews views = new RemoteViews(getPackageName(), layoutId);
            ComponentName theWidget = new ComponentName(this, clazz);
            AppWidgetManager manager = AppWidgetManager.getInstance(this);
            manager.updateAppWidget(theWidget, views);
            Intent intent = new Intent(this, clazz);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            this.sendBroadcast(intent);
            registerTimeTickReceiver();
        }
    }

    /**
     * Null or empty input from a failed request only redraws with the data held. Otherwise the
     * address is set before updateLocation, so no address lookup runs there. A body missing lat,
     * lon, city or country throws JSONException, which is only logged, and the display stays as it
     * was.
     */
    private void parseIpLocation(String ipLocationJson) {
        if (TextUtils.isEmpty(ipLocationJson)) {
            updateNotification(false);
            updateAllWidgets(false);
        } else {
            try {
                JSONObject ipInfo = new JSONObject(ipLocationJson);
                double lat = ipInfo.getDouble("lat");
                double lon = ipInfo.getDouble("lon");
                LocationModel locationModel = new LocationModel(lat, lon);
                locationModel.address = ipInfo.getString("city") + ", "
                        + ipInfo.getString("country");
                updateLocation(locationModel);
                preferences
                        .putString("cur_city_name", ipInfo.getString("city"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the tick receiver and any pending network-provider updates, so neither outlives the
     * service.
     */
    @Override
    public void onDestroy() {
        unregisterTimeTickReceiver();
        locationManager.removeUpdates(locationListener);
        super.onDestroy();
    }

    /**
     * Binder for clients in the same process, which cast the IBinder to this type and call
     * getService.
     */
    public class LocalBinder extends Binder {
        public WeatherService getService() {
            return WeatherService.this;
        }
    }


}
