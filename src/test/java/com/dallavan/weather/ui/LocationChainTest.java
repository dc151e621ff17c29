/*
 * Drives the app's location fallbacks end to end under Robolectric and checks which place name and
 * weather the main screen ends up showing. Each test sets up the device state it needs: location
 * providers, permission, a saved default, network and the weather stub server. It then launches
 * MainActivity or sends the weather service a reload, feeding fixes through the shared fix helper.
 * The helpers at the bottom repeat fixes and advance the main looper until the screen settles,
 * because detection, lookup and loading all finish asynchronously.
 */
package com.dallavan.weather.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bstech.weatherlib.models.LocationModel;
import com.dallavan.weather.AppTest;
import com.dallavan.weather.services.WeatherService;
import com.dallavan.weather.utils.AppPreferences;
import com.dallavan.weather.utils.LocationUtils;
import com.karumi.dexter.DexterActivity;
import com.weether.ferecest.eccerete.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.server.WeatherStubServer;
import weather.data.core.loader.CurrentWeatherLoader;

/** Finding where the user is: device fix, IP lookup, saved default, recent home, offline. */
@RunWith(RobolectricTestRunner.class)
public class LocationChainTest extends AppTest {
    /**
     * The names the screen must show: Tokyo for a device fix at 35.68, 139.65, and Paris when the
     * app falls back to its IP lookup or is fixed at 48.85, 2.35.
     */
    private static final String TOKYO = "Tokyo, Japan", PARIS = "Paris, France";

    @Before
    public void freshProcess() {
        // Statics a new process would start with; the test JVM keeps them between tests.
        MainActivity.messageHandler = null;
        // Both flags are set to true so every test begins with detection switched on, whatever an
        // earlier test left in them.
        MainActivity.autoDetect = true;
        MainActivity.detectEnabled = true;
    }

    @Test
    public void deviceFixShowsItsPlace() throws Exception {
        assertEquals(TOKYO, place(launch(35.68, 139.65)));
        // The cached home conditions carry Tokyo's own +09:00 offset, so times are stored in the
        // place's zone rather than the test machine's.
        assertTrue(CurrentWeatherLoader.readCache(app, "home").time.endsWith("+09:00"));
    }

    @Test
    public void ipPlaceWhenLocationOffOrDenied() throws Exception {
        providers(false);
        MainActivity off = start();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The fix keeps reporting Tokyo while Paris is expected, which shows the name came from
        // the IP lookup and not from the device.
        expect(off, PARIS, 35.68, 139.65);

        providers(true);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity denied = start();
        // Permission requests go through DexterActivity; it is built from the intent the app
        // started and handed a denial, -1 being PackageManager.PERMISSION_DENIED.
        Robolectric.buildActivity(DexterActivity.class, shadowOf(app).getNextStartedActivity()).setup().get()
                .onRequestPermissionsResult(42, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{-1});
        expect(denied, PARIS, 35.68, 139.65);
    }

    @Test
    public void savedDefaultShownWithoutFix() throws Exception {
        LocationModel berlin = new LocationModel(52.52, 13.405);
        berlin.setId("berlin");
        berlin.setLocationKey("berlin");
        berlin.address = "Berlin, Germany";
        AppPreferences.getInstance().putString("default_location_model", LocationUtils.toJson(berlin));
        // The saved default wins over a Tokyo fix, and the next check shows the fix was not even
        // looked up, since nothing was cached under tokyo.
        expect(start(), berlin.address, 35.68, 139.65);
        assertNull(CurrentWeatherLoader.readCache(app, "tokyo"));
    }

    @Test
    public void recentHomeReusedForSixtySeconds() throws Exception {
        MainActivity activity = launch(35.68, 139.65);
        // The first fix is a far move, which starts no window; a second one at the same place does.
        reload();
        // Fixes are repeated until the service stamps last_time_get_home_location, which is when
        // the sixty-second window opens.
        waitFor(() -> {
            fix(35.68, 139.65);
            return AppPreferences.getInstance().getLong("last_time_get_home_location", 0) > 0;
        });
        reload();
        // Twenty rounds of a Paris fix with 100 ms of looper time each, 2 s in all, stay well
        // inside the window, so Tokyo must still be shown.
        for (int i = 0; i < 20; i++) {
            fix(48.85, 2.35);
            advance();
        }
        assertEquals(TOKYO, place(activity));
        // Back-dating the stamp by 61 s puts it just past the sixty-second window, so the next
        // reload takes the Paris fix.
        AppPreferences.getInstance().putLong("last_time_get_home_location", System.currentTimeMillis() - 61000);
        reload();
        expect(activity, PARIS, 48.85, 2.35);
    }

    @Test
    public void offlineShowsCachedPlaceAndNetworkDialog() throws Exception {
        MainActivity online = launch(35.68, 139.65);
        // The product is non-zero only when both the hourly list on page 1 and the daily list on
        // page 2 have rows.
        waitFor(() -> rows(online, 1, R.id.rv_hourly) * rows(online, 2, R.id.rv_daily) > 0);
        String temperature = text(online, R.id.text_temp);
        WeatherStubServer.stop();
        offline();
        MainActivity cached = start();
        // Offline, a Paris fix must not replace the cached Tokyo place, and the temperature must
        // match what the online screen showed.
        expect(cached, TOKYO, 48.85, 2.35);
        assertEquals(temperature, text(cached, R.id.text_temp));
        waitFor(() -> rows(cached, 1, R.id.rv_hourly) * rows(cached, 2, R.id.rv_daily) > 0);
        assertTrue(rows(cached, 1, R.id.rv_hourly) * rows(cached, 2, R.id.rv_daily) > 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.msg_network_not_found),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void noNetworkNoDataShowsToast() throws Exception {
        WeatherStubServer.stop();
        start();
        waitFor(() -> {
            fix(35.68, 139.65);
            shadowOf(Looper.getMainLooper()).idle();
            // Stops while the found place is still on its way to the service.
            return shadowOf(app).getAllStartedServices().stream()
                    .anyMatch(i -> WeatherService.ACTION_WEATHER_HOME.equals(i.getAction()));
        });
        // Cutting location and network at this point leaves no cached data to show, so the app
        // must fall back to a toast; it uses network_not_found, a different string from the
        // dialog's msg_network_not_found.
        providers(false);
        offline();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.network_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serviceReloadWithoutActivityUsesIpPlace() throws Exception {
        // No activity is started and no fix is sent, so the service must take the IP place for
        // both the home cache and the stored name.
        reload();
        waitFor(() -> CurrentWeatherLoader.readCache(app, "home") != null);
        assertEquals(PARIS, AppPreferences.getInstance().getString("cur_location_name", null));
        assertNotNull(CurrentWeatherLoader.readCache(app, "paris"));
    }

    /**
     * Builds and sets up MainActivity with no coordinates given, so location comes only from what
     * the test arranged.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** What a widget or the alarm sends the service. */
    private void reload() throws InterruptedException {
        app.startService(new Intent(app, WeatherService.class).setAction(WeatherService.ACTION_RELOAD_DATA));
        idle(50);
    }

    private void advance() throws InterruptedException {
        // Moves the main looper 100 ms forward and then calls idle(25);
        // recentHomeReusedForSixtySeconds counts these steps to stay inside its window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        idle(25);
    }

    /** Waits, with the device at lat/lon, until activity shows place and weather for it. */
    private void expect(MainActivity activity, String place, double lat, double lon) throws InterruptedException {
        waitFor(() -> {
            // The fix is re-sent every round so that a location request the app makes late in the
            // wait still receives one.
            fix(lat, lon);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return loaded(activity) && place.equals(place(activity));
        });
        assertEquals(place, place(activity));
        assertTrue(loaded(activity));
    }

    private static String place(MainActivity activity) {
        return text(activity, R.id.text_location);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int rows(MainActivity activity, int page, int id) {
        return ((RecyclerView) page(activity, page).getView().findViewById(id)).getAdapter().getItemCount();
    }

    private void providers(boolean on) {
        // GPS and network providers are switched together, so location reads as fully off or fully
        // on.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    private void offline() {
        // An active network info stays in place but is marked DISCONNECTED, so a connectivity
        // check sees Wi-Fi present yet not connected.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
    }
}
