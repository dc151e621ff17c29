/*
 * Exercises the location screen, reached from the drawer or the toolbar: searching, adding places,
 * tapping one to view its weather, setting a default and deleting. Every test starts from launch
 * at the Singapore coordinates, and most build on addParis, which saves Paris as row 0 of the
 * list. The small helpers open screens, fire popup actions and confirm dialogs, then idle so the
 * UI catches up. showsWeatherOf compares the screen with the cached current conditions under a
 * place's key, so a pass means the right data was both loaded and shown.
 */
package com.dallavan.weather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.weather.AppTest;
import com.dallavan.weather.utils.AppConstants;
import com.dallavan.weather.utils.AppPreferences;
import com.dallavan.weather.utils.LocationUtils;
import com.dallavan.weather.utils.NumberParser;
import com.weether.ferecest.eccerete.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.time.Duration;

import weather.data.core.loader.CurrentWeatherLoader;
import weather.data.core.util.DateFormatter;

@RunWith(RobolectricTestRunner.class)
public class LocationsTest extends AppTest {
    /** The device is in Singapore, far warmer than Paris. */
    private static final double LAT = 1.35, LON = 103.82;
    /**
     * Names the app shows for the device's place and for the first search result of "Par".
     */
    private static final String HOME = "Singapore, Singapore", PARIS = "Paris, France";

    @Test
    public void placeListedAfterRestartShowsItsWeatherButLeavesHome() throws Exception {
        addParis();
        // A second launch stands for a restart; the list saved through the first activity must
        // still hold Paris.
        MainActivity b = launch(LAT, LON);
        assertEquals(PARIS, text(row(openManager(b), 0)));
        row(b, 0).performClick();
        waitFor(() -> showsWeatherOf(b, "paris"));
        assertEquals(PARIS, name(b));
        // The widgets and the notification show what the home location's weather left.
        assertEquals(HOME, AppPreferences.getInstance().getString("cur_location_name", null));
        // Because Singapore is far warmer than Paris, equal home and singapore temperatures show
        // that viewing Paris did not overwrite the home cache.
        assertEquals(CurrentWeatherLoader.readCache(app, "singapore").temperature,
                CurrentWeatherLoader.readCache(app, "home").temperature);
    }

    @Test
    public void tappedPlaceShowsItsWeatherAndName() throws Exception {
        MainActivity a = addParis();
        row(a, 0).performClick();
        waitFor(() -> showsWeatherOf(a, "paris"));
        assertTrue(showsWeatherOf(a, "paris"));
        assertEquals(PARIS, name(a));
    }

    @Test
    public void defaultPlaceIsWhereTheAppStarts() throws Exception {
        MainActivity a = addParis();
        more(row(openManager(a), 0), R.id.action_set_default);
        // This activity gets no fix, so only the saved default can make it show Paris.
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        later();
        waitFor(() -> showsWeatherOf(b, "paris"));
        assertTrue(showsWeatherOf(b, "paris"));
        assertEquals(PARIS, name(b));
    }

    @Test
    public void deletedPlaceLosesItsCacheAfterConfirm() throws Exception {
        MainActivity a = addParis();
        row(a, 0).performClick();
        waitFor(() -> showsWeatherOf(a, "paris"));
        more(row(openManager(a), 0), R.id.action_delete);
        // The delete action only asks; the row stays until the dialog is confirmed.
        assertEquals(1, list(a).getAdapter().getItemCount());
        confirm();
        assertEquals(0, list(a).getAdapter().getItemCount());
        assertTrue(LocationUtils.loadLocations(app).isEmpty());
        // Each of the place's three cache files, paris_current.json, paris_hourly.json and
        // paris_daily.json, must be gone from the data directory.
        for (String kind : new String[]{"current", "hourly", "daily"}) {
            assertFalse(kind, new File(DateFormatter.getDataDir(app), "paris_" + kind + ".json").exists());
        }
        // Leaving the screen after deleting the place on show goes back to the detected one.
        a.onBackPressed();
        backHome(a);
    }

    @Test
    public void currentLocationRowReturnsToDetectedPlace() throws Exception {
        MainActivity a = addParis();
        row(a, 0).performClick();
        waitFor(() -> PARIS.equals(name(a)));
        // The current-location row in the manager sends the main screen back to the detected
        // place.
        openManager(a).findViewById(R.id.text_cur_location).performClick();
        backHome(a);
    }

    @Test
    public void searchStartsAtMinimumLength() throws Exception {
        MainActivity a = launch(LAT, LON);
        a.findViewById(R.id.nav_manager_location).performClick();
        idle(100);
        // One letter short: were it sent, "P" would list Paris within the wait.
        RecyclerView results = search(a, "Paris".substring(0, AppConstants.MIN_SEARCH_CHARS - 1));
        // Twenty idle(25) rounds give a search sent too early time to list its results before the
        // count is checked.
        for (int i = 0; i < 20; i++) {
            idle(25);
        }
        assertEquals(0, results.getAdapter().getItemCount());
        ((EditText) a.findViewById(R.id.edt_search)).setText("Paris".substring(0, AppConstants.MIN_SEARCH_CHARS));
        waitFor(() -> results.getAdapter().getItemCount() > 0);
        // Exactly one match is expected, so the query at minimum length must list Paris alone.
        assertEquals(1, results.getAdapter().getItemCount());
    }

    @Test
    public void listedPlaceIsNotAddedTwiceAndDeletedDefaultIsDropped() throws Exception {
        // Tokyo is added after Paris, so it sits at row 1 when it is made the default.
        MainActivity a = add(addParis(), "Tok");
        more(row(a, 1), R.id.action_set_default);
        add(openManager(a), "Par");
        // Searching for Paris again leaves two rows, because a place already listed is not added
        // twice.
        assertEquals(2, list(a).getAdapter().getItemCount());
        // Deleting Paris moves the default, Tokyo, up to row 0 with it.
        more(row(a, 0), R.id.action_delete);
        confirm();
        // The second delete removes Tokyo, the default, so no default is left for the restart to
        // use.
        more(row(a, 0), R.id.action_delete);
        confirm();
        // Restarted, it detects its place again (the weather may race the service's IP lookup).
        MainActivity b = launch(LAT, LON);
        later();
        assertEquals(HOME, name(b));
    }

    /** Launches at home, searches "Par" from the drawer's location screen and adds the first place. */
    private MainActivity addParis() throws Exception {
        MainActivity a = launch(LAT, LON);
        a.findViewById(R.id.nav_manager_location).performClick();
        idle(100);
        return add(a, "Par");
    }

    private static MainActivity add(MainActivity a, String query) throws Exception {
        RecyclerView results = search(a, query);
        // Results arrive asynchronously, and the first row's holder exists only once the list has
        // bound it.
        waitFor(() -> results.findViewHolderForAdapterPosition(0) != null);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(100);
        return a;
    }

    /** Opens the search screen from the location screen and types the query. */
    private static RecyclerView search(MainActivity a, String query) throws Exception {
        a.findViewById(R.id.ll_add_location).performClick();
        idle(100);
        ((EditText) a.findViewById(R.id.edt_search)).setText(query);
        return a.findViewById(R.id.rv_search_result);
    }

    /** Waits, with the device at home, until the main screen shows home's name and weather. */
    private void backHome(MainActivity a) throws Exception {
        later();
        waitFor(() -> {
            // Sending the fix every round keeps the home position available however late the app
            // asks for it.
            fix(LAT, LON);
            return HOME.equals(name(a)) && showsWeatherOf(a, "singapore");
        });
        assertEquals(HOME, name(a));
        assertTrue(showsWeatherOf(a, "singapore"));
    }

    /** Lets the app's delayed steps run, as time passing on a device would. */
    private static void later() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        idle(100);
    }

    /** Opens the location screen with the toolbar's location action. */
    private static MainActivity openManager(MainActivity a) throws Exception {
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_location, 0);
        idle(100);
        return a;
    }

    private static RecyclerView list(MainActivity a) {
        return a.findViewById(R.id.rv_location);
    }

    private static View row(MainActivity a, int position) throws Exception {
        // findViewHolderForAdapterPosition returns null until the row has been laid out, hence the
        // wait.
        waitFor(() -> list(a).findViewHolderForAdapterPosition(position) != null);
        return list(a).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void more(View row, int action) throws Exception {
        row.findViewById(R.id.btn_more).performClick();
        // btn_more opens a popup menu, and the action is fired by its id on the most recent popup.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(action, 0);
        idle(100);
    }

    private static void confirm() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.text_address)).getText().toString();
    }

    private static String name(MainActivity a) {
        return ((TextView) a.findViewById(R.id.text_location)).getText().toString();
    }

    private boolean showsWeatherOf(MainActivity a, String key) {
        TextView temp = a.findViewById(R.id.text_temp);
        // A place with no cache counts as not shown instead of failing; otherwise the screen must
        // show the cached temperature as NumberParser formats it, plus a degree sign.
        return CurrentWeatherLoader.readCache(app, key) != null && temp.getText().toString()
                .equals(NumberParser.formatTemperature(CurrentWeatherLoader.readCache(app, key).temperature) + "°");
    }
}
