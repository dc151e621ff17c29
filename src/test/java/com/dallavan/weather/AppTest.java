package com.dallavan.weather;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.dallavan.weather.services.WeatherService;
import com.dallavan.weather.ui.MainActivity;
import com.weether.ferecest.eccerete.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import app.core.network.utils.HttpUtils;
import stubs.server.WeatherStubServer;

/**
 * Runs the app as a user would: the stand-in servers on loopback behind the JVM proxy setting,
 * location permission granted and both providers on, then MainActivity with a device fix.
 */
@Config(shadows = AppTest.DeviceGeocoder.class)
public abstract class AppTest {
    /** The device's geocoder: names the stand-in server's nearest place. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws Exception {
            JSONObject place = new JSONObject(HttpUtils.get("http://weather-api.example/locations/geo?lat="
                    + latitude + "&lon=" + longitude));
            Address address = new Address(Locale.getDefault());
            address.setLocality(place.getString("name"));
            address.setCountryName(place.getString("country"));
            return Collections.singletonList(address);
        }
    }

    protected Application app;
    protected LocationManager locationManager;
    /**
     * Static so every idle call in a test reuses one service instance; stopServers clears it
     * between tests.
     */
    protected static ServiceController<WeatherService> service;

    @Before
    public void startServers() throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(WeatherStubServer.start(0)));
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Acquiring and closing a client for the app's lifecycle-process authority gets that
        // provider created before MainActivity starts.
        app.getContentResolver().acquireContentProviderClient(app.getPackageName() + ".lifecycle-process").close();
    }

    @After
    public void stopServers() {
        service = null;
        WeatherStubServer.stop();
        // Test purchases are reset so one test's purchase state does not carry into the next.
        BillingClient.setTestPurchases(Collections.emptyList());
    }

    /** Starts MainActivity, hands it a device fix and waits until the place's weather shows. */
    protected MainActivity launch(double lat, double lon) throws InterruptedException {
        // setup() takes the activity through create, start and resume and makes it visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> {
            // The fix is sent again on every poll, so a location listener that the app registers
            // later in startup still receives one.
            fix(lat, lon);
            return loaded(activity);
        });
        return activity;
    }

    protected void fix(double lat, double lon) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // A current time keeps the fix from looking stale.
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(location);
    }

    protected static boolean loaded(MainActivity activity) {
        TextView temperature = activity.findViewById(R.id.text_temp);
        return temperature != null && temperature.getText().length() > 0;
    }

    /** The pager's page fragment, under the tag FragmentPagerAdapter gives it. */
    protected static Fragment page(MainActivity activity, int position) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.layout_main)
                .getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
    }

    protected static ViewPager pager(MainActivity activity) {
        return activity.findViewById(R.id.view_pager);
    }

    /** Runs the main looper while background work finishes, up to 10 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 400 rounds of 25 ms. waitFor returns silently on timeout, so callers check the outcome
        // with their own assertions.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idle(25);
        }
    }

    /** Idles the main looper and, as Android would, runs the WeatherService starts it asked for. */
    protected static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // The sleep lets worker threads finish their requests and post their results to the main
        // looper.
        Thread.sleep(millis);
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Robolectric only records startService calls, so each recorded intent is run here;
            // the first one builds and creates the service.
            if (service == null) {
                service = Robolectric.buildService(WeatherService.class).create();
            }
            service.withIntent(intent).startCommand(0, 1);
        }
        // A second idle delivers what the service posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
