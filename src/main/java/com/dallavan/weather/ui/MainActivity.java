/*
 * Finds the device's home location and hands it to the weather screen, while also running ads,
 * in-app purchase and permission flows. Location is tried in order: a copy saved in preferences
 * from the last minute, a fused-provider fix, a platform network-provider fix, then an IP lookup
 * over HTTP. Each route ends in updateHomeWeather, which gives the shared locationModel field to
 * the MainFragment in the layout_main container, or to WeatherService when that fragment is not
 * shown. Settings and permission screens return through onActivityResult, keyed by the
 * REQUEST_CHECK_SETTINGS request codes. Other code can send HANDLER_ messages to the static
 * messageHandler to start a refresh.
 */
package com.dallavan.weather.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.core.network.utils.HttpUtils;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.dallavan.core.AdManager;
import com.dallavan.core.InterstitialAdHelper;
import com.dallavan.core.NativeAdHelper;
import com.dallavan.weather.MyApplication;
import com.dallavan.weather.billing.BillingHelper;
import com.dallavan.weather.billing.ProductUtils;
import com.dallavan.weather.services.WeatherService;
import com.dallavan.weather.utils.AppPreferences;
import com.dallavan.weather.utils.DebugLog;
import com.dallavan.weather.utils.LocationUtils;
import com.bstech.weatherlib.models.LocationModel;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.BasePermissionListener;
import com.weether.ferecest.eccerete.R;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements SetupUnitValueFragment.OnSetupNextListener {
    private static final String TAG = "WeatherApp";

    /**
     * Request codes for startActivityForResult and startResolutionForResult, routed in
     * onActivityResult: 100 from the enable-GPS dialog, 101 from promptNetworkSettings, 102 from
     * the location-settings resolution, 103 from the recheck network dialog.
     */
    private final static int REQUEST_CHECK_SETTINGS = 100;
    private final static int REQUEST_CHECK_SETTINGS_WIFI = 101;
    private final static int REQUEST_CHECK_SETTINGS_GPS_ENABLE = 102;
    private final static int REQUEST_CHECK_SETTINGS_RECHECK = 103;
    /**
     * Milliseconds for the fused LocationRequest: updates about every 10 s, never faster than
     * every 5 s.
     */
    private final static long UPDATE_INTERVAL = 10000;
    private final static long FASTEST_INTERVAL = 5000;
    /**
     * Static, so other classes can post the HANDLER_ codes below without a reference to the
     * activity. It is set in initFragmentAndPermissions and cleared in onDestroy, so senders can
     * find it null.
     */
    public static Handler messageHandler;
    public static final int HANDLER_REFRESH_WEATHER = 122;
    public static final int HANDLER_REFRESH_WEATHER_FORCE = 123;
    public static final int HANDLER_HOME_LOCATION = 124;

    /**
     * Read once, when the class loads, and not updated here; recheckLocation compares it with the
     * current setting to see whether auto-detect was turned off since then.
     */
    public static boolean autoDetect = LocationUtils.isAutoDetectLocation();
    public static boolean detectEnabled = true;

    /**
     * Clears usingIpLocation first, so HANDLER_HOME_LOCATION treats the device as the current
     * source until locateByIp sets it again.
     */
    public void startLocationUpdates() {
        usingIpLocation = false;
        showLoading();
        settingsClient.checkLocationSettings(settingsRequest)
                .addOnSuccessListener(this, (LocationSettingsResponse locationSettingsResponse) -> {
                    DebugLog.logInfo(TAG, "location setting success");
                    // Either fine or coarse permission is enough here, while hasLocationPermission
                    // checks fine only. If neither is granted the success branch does nothing.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        fusedLocationClient.requestLocationUpdates(locationRequest,
                                locationCallback, Looper.myLooper());
                    }
                })
                .addOnFailureListener(this, e -> {
                    // The status code decides the fallback. A resolvable setting shows the system
                    // dialog, whose answer comes back as REQUEST_CHECK_SETTINGS_GPS_ENABLE. If
                    // settings cannot be changed, the IP lookup is used. Any other code falls back
                    // to the platform network provider.
                    int statusCode = ((ApiException) e).getStatusCode();
                    DebugLog.logInfo(TAG, "location setting fail " + statusCode);

                    switch (statusCode) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                ResolvableApiException resolvable = (ResolvableApiException) e;
                                resolvable.startResolutionForResult(MainActivity.this, REQUEST_CHECK_SETTINGS_GPS_ENABLE);
                            } catch (IntentSender.SendIntentException | ClassCastException sie) {
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            locateByIp();
                            break;
                        default:
                            usingIpLocation = false;
                            // Minimum time 2000 ms and minimum distance 0 m, so any movement
                            // qualifies. locationListener removes itself after its first non-null
                            // fix.
                            locationManager.requestLocationUpdates(
                                    LocationManager.NETWORK_PROVIDER, 2000, 0, locationListener);
                            break;
                    }
                });
    }

    /**
     * Picks a source without the one-minute cache that fetchLocation uses: fused updates when
     * permission and a provider are present, otherwise the IP lookup. With no network it shows the
     * Wi-Fi dialog instead.
     */
    public void detectLocation() {
        DebugLog.logInfo("xxxxxxx", "detectLocation");
        if (LocationUtils.isNetworkAvailable(this)) {
            forceRefresh = false;
            if (hasLocationPermission()) {
                if (isLocationProviderEnabled()) {
                    startLocationUpdates();
                } else {
                    locateByIp();
                }
            } else {
                locateByIp();
            }
        } else {
            promptNetworkSettings();
        }
    }

    public void refreshWeather() {
        fetchLocation(false);
    }

    /**
     * When autoDetect and the current setting are both on, a forced fetch runs. If the setting has
     * been turned off since class load, detectLocation runs. With autoDetect off, the fragment
     * reloads its own location, or the network dialog opens. That dialog's result calls this
     * method again, so it repeats until there is a network or the user cancels.
     */
    public void recheckLocation() {
        if (autoDetect) {
            if (LocationUtils.isAutoDetectLocation()) {
                fetchLocation(true);
            } else {
                detectLocation();
            }
        } else {
            if (LocationUtils.isNetworkAvailable(this)) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_main);
                if (fragment instanceof MainFragment) {
                    ((MainFragment) fragment).reloadLocation(null);
                }
            } else {
                showNetworkDialog(REQUEST_CHECK_SETTINGS_RECHECK);
            }
        }
    }

    public void stopLocationUpdates() {
        // Removes the fused callback so it gets one fix per request. The completion listener does
        // nothing.
        fusedLocationClient.removeLocationUpdates(locationCallback).addOnCompleteListener(this, task -> {
        });
    }

    public void updateHomeWeather() {
        DebugLog.logInfo("xxxxxx", "updateHomeWeather");
        // Only a fresh fix (status 0) stamps the time. Cached models have status 1 and far moves
        // have status 2, so neither restarts the one-minute cache window checked in fetchLocation.
        if (locationModel.status == 0) {
            prefs.putLong("last_time_get_home_location", System.currentTimeMillis());
        }
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_main);
        if (fragment instanceof MainFragment) {
            ((MainFragment) fragment).reloadLocation(locationModel);
        } else {
            // With no MainFragment showing, the model goes to WeatherService as the
            // "LocationModel" extra under the "action_weather_home" action.
            final Intent weatherHomeIntent = new Intent(MainActivity.this, WeatherService.class);
            weatherHomeIntent.putExtra("LocationModel", locationModel);
            weatherHomeIntent.setAction("action_weather_home");
            startService(weatherHomeIntent);
        }
    }

    public void promptNetworkSettings() {
        showNetworkDialog(REQUEST_CHECK_SETTINGS_WIFI);
    }

    public void showLoading() {
    }

    public void hideLoading() {
    }

    public void onLocationUnavailable() {
    }

    /**
     * Runs the blocking HTTP GET off the main thread. It holds the activity only weakly, so a
     * pending lookup does not keep a finished activity in memory. If the activity has been
     * collected, the result is dropped.
     */
    private static class IpLocationTask extends AsyncTask<Void, Void, String> {
        private final WeakReference<MainActivity> activityRef;

        IpLocationTask(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected String doInBackground(Void... voids) {
            return HttpUtils.get("http://ip-api.com/json");
        }

        @Override
        protected void onPostExecute(String body) {
            // onPostExecute runs on the main thread, so parseIpLocation can touch views and fields
            // directly.
            super.onPostExecute(body);
            MainActivity activity = activityRef.get();
            if (activity != null) {
                activity.parseIpLocation(body);
            }
        }
    }

    private LocationManager locationManager;
    private LocationListener locationListener;
    private FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest settingsRequest;
    private LocationCallback locationCallback;
    /**
     * Last fix from the fused callback; isLocationFar compares against locationModel, not this
     * field.
     */
    private Location lastLocation;
    /**
     * Shared result of every location route and the only input to updateHomeWeather. Several
     * routes replace it with a new object, so do not hold on to an old reference.
     */
    private LocationModel locationModel;
    private InterstitialAdHelper interstitialAd;

    private BillingHelper billingHelper;
    private String premiumPrice = "";
    private String originalPrice = "";
    private AppPreferences prefs;
    private NativeAdHelper exitAd;

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when either GPS or the network provider is on. Both must be off for the IP or
     * enable-GPS fallbacks in fetchLocation to run.
     */
    public boolean isLocationProviderEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Set by HANDLER_REFRESH_WEATHER_FORCE. While true, fetchLocation leaves the refreshing
     * spinner alone and showNetworkDialog skips its dialog once. Each of those, and
     * detectLocation, clears it.
     */
    private boolean forceRefresh = false;

    /**
     * Distance in metres between the given point and the stored model. With no model it counts as
     * far. For example, a point 0.2 degrees of latitude away is about 22 km, so it returns true. A
     * point 0.1 degrees away, about 11 km, returns false.
     */
    private boolean isLocationFar(double lat, double lon) {
        if (locationModel == null) return true;
        Location newLocation = new Location("point A");
        newLocation.setLatitude(lat);
        newLocation.setLongitude(lon);
        Location storedLocation = new Location("point B");
        storedLocation.setLatitude(locationModel.getLatitude());
        storedLocation.setLongitude(locationModel.getLongitude());
        float dist = newLocation.distanceTo(storedLocation);
        DebugLog.logInfo(TAG, dist + "m");
        // 20km
        return dist > 2 * 10000;
    }

    /**
     * True while the IP lookup is the active source. HANDLER_HOME_LOCATION shows the no-data error
     * instead of trying IP again.
     */
    private boolean usingIpLocation = false;

    /**
     * Without a network this does nothing and the loading state is not changed. Using the
     * thread-pool executor lets the lookup run alongside other AsyncTasks instead of waiting in
     * the serial queue.
     */
    private void locateByIp() {
        if (LocationUtils.isNetworkAvailable(this)) {
            DebugLog.logInfo(TAG, "getLocationFromIp");

            showLoading();
            usingIpLocation = true;

            new IpLocationTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // prefs must be set before initBilling, because the purchase listener writes to it.
        prefs = AppPreferences.getInstance();

        initBilling();

        // The exit ad is built for every user with auto-load off. The interstitial below is
        // created and preloaded only for non-premium users, so interstitialAd stays null for
        // premium ones.
        exitAd = new NativeAdHelper.NativeAdBuilder(this, getString(R.string.ad_native_id),
                this::finish)
                .setPremium(MyApplication.isPremium)
                .setAutoLoad(false)
                .build();
        if (!MyApplication.isPremium) {
            interstitialAd = new InterstitialAdHelper(this)
                    .setAdUnitId(getString(R.string.admob_full_id))
                    .setShowProgress(false);
            interstitialAd.loadAd();
        }

        // Location clients and locationModel must exist before initFragmentAndPermissions, which
        // can call fetchLocation at once.
        initLocationClients();

        initFragmentAndPermissions();

        registerLocaleReceiver();
    }

    /**
     * The default model has id "current_location" and stays in use until a route replaces it.
     */
    private void initLocationClients() {
        locationModel = new LocationModel();
        locationModel.setId("current_location");

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                DebugLog.logInfo("xxxxxxx", "activity onLocationChanged");
                if (location != null) {
                    // Unlike the fused callback, this listener updates the existing model in
                    // place. A near fix keeps whatever status the model already had; only a far
                    // one sets 2.
                    if (isLocationFar(location.getLatitude(), location.getLongitude())) {
                        locationModel.status = 2;
                    }

                    locationModel.setLatitude(location.getLatitude());
                    locationModel.setLongitude(location.getLongitude());
                    // The geocoded address replaces the old one only when it is non-empty;
                    // otherwise the previous address stays with the new coordinates.
                    String addr = LocationUtils.getAddress(getApplicationContext(),
                            locationModel.getLatitude(), locationModel.getLongitude());
                    if (!TextUtils.isEmpty(addr)) {
                        locationModel.address = addr;
                    }

                    updateHomeWeather();
                    // Removing the listener after one fix makes this a one-shot request.
                    locationManager.removeUpdates(locationListener);
                } else {
                    locateByIp();
                }
            }

            @Override
            public void onProviderDisabled(String provider) {
                DebugLog.logInfo("xxxxxxx", "onProviderDisabled");
                locateByIp();
            }

            @Override
            public void onProviderEnabled(String provider) {
                DebugLog.logInfo("xxxxxxx", "onProviderEnabled");
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        };

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                DebugLog.logInfo(TAG, "onLocationResult");
                lastLocation = locationResult.getLastLocation();
                // Distance must be checked before locationModel is replaced, because isLocationFar
                // measures from the current model.
                boolean isFar = isLocationFar(lastLocation.getLatitude(),
                        lastLocation.getLongitude());
                locationModel = new LocationModel();
                if (isFar) {
                    locationModel.status = 2;
                }

                locationModel.setLatitude(lastLocation.getLatitude());
                locationModel.setLongitude(lastLocation.getLongitude());
                String addr = LocationUtils.getAddress(getApplicationContext(),
                        locationModel.getLatitude(), locationModel.getLongitude());
                if (!TextUtils.isEmpty(addr)) {
                    locationModel.address = addr;
                }
                // Auto-detect models get type 0 and keep the default id. Manual-mode models get
                // type 1 and a timestamp id in milliseconds, so each one is distinct.
                if (LocationUtils.isAutoDetectLocation()) {
                    locationModel.setType(0);
                } else {
                    locationModel.setType(1);
                    locationModel.setId("" + System.currentTimeMillis());
                }

                updateHomeWeather();

                stopLocationUpdates();
            }

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                super.onLocationAvailability(locationAvailability);
                // When the fused provider reports no location, the activity moves to the IP lookup
                // and drops the fused request.
                if (!locationAvailability.isLocationAvailable()) {
                    DebugLog.logInfo(TAG, "onLocationAvailability");
                    locateByIp();
                    stopLocationUpdates();
                }
            }
        };

        // Create the location request to start receiving updates
        locationRequest = new LocationRequest();
        // settingsRequest is built from this request, so changing priority or interval also
        // changes what checkLocationSettings asks the user to enable.
        locationRequest.setInterval(UPDATE_INTERVAL);
        locationRequest.setFastestInterval(FASTEST_INTERVAL);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // To check current settings on the device satisfy the location request you have.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        settingsRequest = builder.build();
    }

    /**
     * Called from onCreate and again from onSetupComplete. Each call replaces the main container
     * with a new MainFragment, checks the permission again and creates a new messageHandler.
     */
    @SuppressLint("HandlerLeak")
    private void initFragmentAndPermissions() {
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.ac_open_enter, R.anim.ac_open_exit, R.anim.ac_close_enter, R.anim.ac_close_exit);
        // The fragment transaction is committed before any location request, so updateHomeWeather
        // finds MainFragment once it is attached.
        ft.replace(R.id.layout_main, new MainFragment()).commit();

        if (hasLocationPermission()) {
            fetchLocation(true);
        } else {
            // Asks for fine location only. A denial falls back to IP or the network dialog; a
            // grant runs the same forced fetch as an already granted permission.
            Dexter.withContext(this)
                    .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    .withListener(new BasePermissionListener() {
                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                            super.onPermissionDenied(response);
                            if (LocationUtils.isNetworkAvailable(getApplicationContext())) {
                                locateByIp();
                            } else {
                                promptNetworkSettings();
                            }
                        }

                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            super.onPermissionGranted(response);
                            fetchLocation(true);
                        }
                    })
                    .check();
        }
        // Created with no Looper argument, so the handler is bound to the thread running this
        // method, the main thread here, and messages run there.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    case HANDLER_REFRESH_WEATHER:
                        refreshWeather();
                        break;
                    case HANDLER_REFRESH_WEATHER_FORCE:
                        forceRefresh = true;
                        refreshWeather();
                        break;
                    case HANDLER_HOME_LOCATION:
                        // If the device cannot give a fix, or IP is already the source, nothing
                        // else is tried and the no-data error is shown. Otherwise the IP lookup is
                        // tried.
                        if (!isLocationProviderEnabled() || usingIpLocation) {
                            onLocationUnavailable();
                            showNoDataError();
                        } else {
                            locateByIp();
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    private void initBilling() {
        billingHelper = new BillingHelper(this, new BillingHelper.BillingListener() {

            @Override
            public void onBillingError(String msg, int code) {
            }

            @Override
            public void onBillingReady() {
                queryProductDetails();
            }

            // Premium is reset to false before the loop, so an empty list, or one without the
            // remove-ads SKU, leaves the user non-premium. The fragment is reloaded for each
            // matching purchase.
            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {
                DebugLog.logInfo(TAG, "onPurchasesUpdated");
                MyApplication.isPremium = false;
                prefs.putBoolean("is_premium", false);
                for (Purchase purchase : purchases) {
                    String sku = purchase.getSku();
                    if ("com.top.weather.remove_ads".equals(sku)) {
                        DebugLog.logInfo(TAG, "You are Premium! Congratulations!!!");
                        MyApplication.isPremium = true;
                        prefs.putBoolean("is_premium", true);
                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_main);
                        if (fragment instanceof MainFragment) {
                            ((MainFragment) fragment).reloadAll();
                            ((MainFragment) fragment).reloadLocation(null);
                        }
                    }
                }
            }
        });
    }

    private BroadcastReceiver localeReceiver = null;

    @Override
    public void onBackPressed() {
        // Back is handled in priority order: the background picker steps back, the setup screen
        // closes the activity, and MainFragment may take the press. Only then does the exit flow
        // run.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_main);
        if (fragment instanceof BackgroundFragment) {
            ((BackgroundFragment) fragment).goBack();
            return;
        } else if (fragment instanceof SetupUnitValueFragment) {
            finish();
            return;
        } else if (fragment instanceof MainFragment && ((MainFragment) fragment).handleBackPressed()) {
            return;
        }
        // Non-premium users see the native exit dialog, and when it shows, the interstitial too.
        // Premium users finish directly when the exit dialog cannot be shown.
        if (!MyApplication.isPremium) {
            if (exitAd.showNativeExitDialog()) {
                showInterstitialAd();
            }
        } else {
            if (!exitAd.showExitDialog()) {
                finish();
            }
        }
    }

    @Override
    public void onSetupComplete() {
        initFragmentAndPermissions();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is read only for the GPS resolution. For the settings screens the state is
        // checked again, since the user may have changed it either way.
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                if (isLocationProviderEnabled()) {
                    startLocationUpdates();
                } else {
                    locateByIp();
                }
                break;
            case REQUEST_CHECK_SETTINGS_WIFI:
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_main);
                if (LocationUtils.isNetworkAvailable(this)) {
                    // Coming back with a network reloads the ads that may have failed offline,
                    // refreshes the fragment, then looks up the location again by mode.
                    if (!MyApplication.isPremium && interstitialAd != null) {
                        interstitialAd.loadAd();
                    }
                    if (fragment instanceof MainFragment) {
                        ((MainFragment) fragment).loadBannerAd();
                        ((MainFragment) fragment).refreshWeather();
                    }
                    if (LocationUtils.isAutoDetectLocation()) {
                        fetchLocation(true);
                    } else {
                        refreshWeather();
                    }
                } else {
                    if (fragment instanceof MainFragment) {
                        ((MainFragment) fragment).setAllRefreshing(false);
                    }
                    Toast.makeText(this, R.string.network_not_found, Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_CHECK_SETTINGS_GPS_ENABLE:
                // The fetch after an accepted resolution is not forced, so a location saved within
                // the last minute can still be used.
                if (resultCode == Activity.RESULT_OK) {
                    fetchLocation(false);
                } else {
                    locateByIp();
                }
                break;
            case REQUEST_CHECK_SETTINGS_RECHECK:
                recheckLocation();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The static handler is cleared so other code stops sending messages to a destroyed
        // activity.
        messageHandler = null;
        if (!MyApplication.isPremium) {
            AdManager.getInstance().release();
        }

        Log.d(TAG, "Destroying helper.");
        if (billingHelper != null) {
            billingHelper.destroy();
        }

        if (localeReceiver != null) {
            unregisterReceiver(localeReceiver);
        }
        // A fix still pending would otherwise reach this destroyed activity.
        locationManager.removeUpdates(locationListener);
        fusedLocationClient.removeLocationUpdates(locationCallback);

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts WeatherService with no action each time the activity becomes visible.
        Intent intent = new Intent(this, WeatherService.class);
        startService(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected void registerLocaleReceiver() {
        // The null check keeps a second call from registering a second receiver. A locale change
        // closes the activity.
        if (localeReceiver == null) {
            localeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(android.content.Context context, Intent intent) {
                    finish();
                }
            };
            IntentFilter intentFilter = new IntentFilter("android.intent.action.LOCALE_CHANGED");
            registerReceiver(localeReceiver, intentFilter);
        }
    }

    /**
     * Show a dialog asking the user to enable location services.
     */
    public void showEnableGpsDialog() {
        // OK opens the system location settings under REQUEST_CHECK_SETTINGS, and the result
        // re-reads the provider state. Cancel uses the IP lookup. The dialog cannot be dismissed
        // without choosing one.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialog);
        builder.setMessage(R.string.msg_enable_gps)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, id) -> {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, REQUEST_CHECK_SETTINGS);
                }).setNegativeButton(android.R.string.cancel, (dialog, id) -> locateByIp());

        builder.create().show();
    }

    @SuppressLint("SetTextI18n")
    public void showPurchaseDialog() {
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_in_app_purchase, null);
        final Dialog dialog;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        dialog = builder.create();

        TextView textPrice = (TextView) dialogView.findViewById(R.id.text_price);
        // premiumPrice and originalPrice stay empty until queryProductDetails fills them. Until
        // then the layout's own price text is kept and the old price line is hidden.
        if (!this.premiumPrice.isEmpty()) {
            textPrice.setText(this.getString(R.string.lib_rate_buy) + " " + this.premiumPrice);
        }

        TextView textPriceDef = (TextView) dialogView.findViewById(R.id.text_price_def);
        if (!this.originalPrice.isEmpty()) {
            textPriceDef.setText(this.originalPrice);
            // The original price is shown struck through next to the current price.
            textPriceDef.setPaintFlags(textPriceDef.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            textPriceDef.setVisibility(View.VISIBLE);
        } else {
            textPriceDef.setVisibility(View.GONE);
        }

        TextView textNo = (TextView) dialogView.findViewById(R.id.text_no_thank);
        textNo.setText(Html.fromHtml("<u>" + getString(R.string.lib_rate_dialog_no) + "</u>"));
        textNo.setOnClickListener((view) -> {
            // "No thanks" records the time under "last_interval_time" before closing.
            prefs.putLong("last_interval_time", System.currentTimeMillis());
            dialog.dismiss();
        });
        dialogView.findViewById(R.id.text_price).setOnClickListener((view) -> {
            // click upgrade
            purchasePremium();
            dialog.dismiss();
        });
        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        dialog.show();
    }

    /**
     * interstitialAd is null when the activity was created as premium, so the null check also
     * covers a purchase made after startup.
     */
    public void showInterstitialAd() {
        if (MyApplication.isPremium) {
            return;
        }
        if (interstitialAd != null) {
            interstitialAd.showAd();
            overridePendingTransition(R.anim.ac_open_enter, R.anim.ac_open_exit);
        }
    }

    /**
     * Set by queryProductDetails when the store returns the remove-ads SKU; purchasePremium passes
     * it on as it is.
     */
    private SkuDetails detailRemoveAds;

    private void purchasePremium() {
        billingHelper.launchPurchaseFlow(detailRemoveAds);
    }

    private void queryProductDetails() {
        // Runs once billing reports ready. One SKU gives the details to buy and its price. The
        // ".def" SKU gives only a price, shown struck through as the original. A non-OK response
        // or a null list changes nothing.
        billingHelper.querySkuDetails("inapp", ProductUtils.getSkuList(),
                (final BillingResult billingResult, final List<SkuDetails> skuDetailsList) -> {
                    if (billingResult.getResponseCode() == BillingResponseCode.OK && skuDetailsList != null) {
                        for (SkuDetails details : skuDetailsList) {
                            String idSku = details.getSku();
                            String price = details.getPrice();
                            if ("com.top.weather.remove_ads".equals(idSku)) {
                                detailRemoveAds = details;
                                this.premiumPrice = price;
                            } else if ("com.top.weather.remove_ads.def".equals(idSku)) {
                                this.originalPrice = price;
                            }
                        }
                    }
                });
    }

    private void showNoDataError() {
        // With a network the user gets a dismissable dialog; without one, a short toast.
        if (LocationUtils.isNetworkAvailable(getApplicationContext())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialog);
            builder.setTitle(R.string.title_no_data)
                    .setMessage(R.string.msg_no_data)
                    .setPositiveButton(android.R.string.ok, null);

            builder.create().show();
        } else {
            Toast.makeText(getApplicationContext(), R.string.network_not_found, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public void startNotificationService() {
        final Intent intent = new Intent(this, WeatherService.class);
        intent.setAction("action_start_notification");
        startService(intent);
    }

    /**
     * Finds the home location, from the recent cache, the device or the IP
     * address, and refreshes the weather for it.
     *
     * @param forced skip the recent cache and ask to enable location when it is off
     */
    public void fetchLocation(boolean forced) {
        // A forced refresh from the handler does not turn the spinner on.
        if (!this.forceRefresh) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_main);
            if (fragment instanceof MainFragment) {
                ((MainFragment) fragment).setAllRefreshing(true);
            }
        }
        if (LocationUtils.isAutoDetectLocation()) {
            DebugLog.logInfo(TAG, "auto detect location");
            // Status 0 marks a live lookup. If the cache is used instead, status becomes 1.
            locationModel.status = 0;
            if (LocationUtils.isNetworkAvailable(this)) {
                // The cache is used only when not forced and the last fresh fix is under 60 * 1000
                // ms old. For example, a fix saved 30 s ago is reused, while one saved 90 s ago
                // goes on to a device lookup. A cached model also needs a non-empty location key;
                // otherwise this falls through to the device lookup.
                if (!forced && (System.currentTimeMillis() - prefs.getLong("last_time_get_home_location", 0L)) < 60 * 1000) {
                    try {
                        DebugLog.logInfo(TAG, "load from cache");
                        String json = prefs.getString("home_location_model", null );
                        if (!TextUtils.isEmpty(json)) {
                            locationModel = LocationUtils.parseLocation(json);
                            locationModel.status = 1;
                            if (!TextUtils.isEmpty(locationModel.getLocationKey())) {
                                showLoading();
                                // The update runs after 500 ms on a new Handler bound to the
                                // calling thread.
                                new Handler().postDelayed(() ->
                                {
                                    updateHomeWeather();
                                }, 500);
                                return;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                this.forceRefresh = false;
                if (hasLocationPermission()) {
                    if (isLocationProviderEnabled()) {
                        startLocationUpdates();
                    } else {
                        // With permission but every provider off, a forced call asks the user to
                        // turn location on, while an unforced call quietly uses the IP lookup.
                        if (forced) {
                            showEnableGpsDialog();
                        } else {
                            locateByIp();
                        }
                    }
                } else {
                    locateByIp();
                }
            } else {
                // Offline, the saved model is shown first and then the Wi-Fi settings prompt
                // opens.
                loadCachedLocation();
                promptNetworkSettings();
            }
        } else {
            try {
                // Manual mode reads the user's saved location. If that string is empty, nothing is
                // scheduled. If it cannot be parsed, the IP lookup is used.
                String json = prefs.getString("default_location_model", null);
                if (!TextUtils.isEmpty(json)) {
                    locationModel = LocationUtils.parseLocation(json);

                    DebugLog.logInfo("xxxxxxxx 33333", locationModel.address);
                    locationModel.setType(0);
                    showLoading();
                    new Handler().postDelayed(() ->
                    {
                        // The network is checked again after the 500 ms delay, since it can drop
                        // in between.
                        if (LocationUtils.isNetworkAvailable(getApplicationContext())) {
                            this.forceRefresh = false;
                            updateHomeWeather();
                        } else {
                            loadCachedLocation();
                            promptNetworkSettings();
                        }
                    }, 500);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                locateByIp();
            }
        }
    }

    public void showNetworkDialog(int requestCode) {
        // A pending forced refresh takes the place of this one dialog; the flag is cleared so the
        // next call shows it.
        if (this.forceRefresh) {
            this.forceRefresh = false;
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this,
                R.style.AppCompatAlertDialog);
        builder.setTitle(R.string.network_not_found);
        builder.setMessage(R.string.msg_network_not_found)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, id) -> {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    // The same request code passed in comes back to onActivityResult after the
                    // Wi-Fi settings screen, so the caller decides what happens next.
                    startActivityForResult(intent, requestCode);
                }).setNegativeButton(android.R.string.cancel, (dialog, id) -> {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_main);
            if (fragment instanceof MainFragment) {
                ((MainFragment) fragment).setAllRefreshing(false);
            }
        });

        builder.create().show();
    }

    private void loadCachedLocation() {
        try {
            String json = null;
            // Reads the same key that the current mode uses in fetchLocation, marks the model as
            // cached (status 1) and shows it after 500 ms, only when it has a location key. A
            // parse failure is only printed.
            if (LocationUtils.isAutoDetectLocation()) {
                json = prefs.getString("home_location_model", null);
            } else {
                json = prefs.getString("default_location_model", null);
            }
            if (!TextUtils.isEmpty(json)) {
                locationModel = LocationUtils.parseLocation(json);
                locationModel.status = 1;
                if (!TextUtils.isEmpty(locationModel.getLocationKey())) {
                    new Handler().postDelayed(this::updateHomeWeather, 500);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseIpLocation(String body) {
        // A null body returns with no change, while an empty body reports the location as
        // unavailable.
        if (body == null) {
            return;
        }
        if (TextUtils.isEmpty(body)) {
            onLocationUnavailable();
        } else {
            try {
                JSONObject jsonObject = new JSONObject(body);
                locationModel = new LocationModel();
                locationModel.setLatitude(jsonObject.getDouble("lat"));
                locationModel.setLongitude(jsonObject.getDouble("lon"));
                // The address is built as "city, country", for example "Lyon" and "France" give
                // "Lyon, France". A missing lat, lon, city or country field throws before
                // updateHomeWeather, so no update happens.
                locationModel.address = jsonObject.getString("city")
                        + ", " + jsonObject.getString("country");
                if (LocationUtils.isAutoDetectLocation()) {
                    locationModel.setType(0);
                } else {
                    locationModel.setType(1);
                    locationModel.setId("" + System.currentTimeMillis());
                }
                updateHomeWeather();
                // The city name is saved only after the update succeeds.
                prefs.putString("cur_city_name", jsonObject.getString("city"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
