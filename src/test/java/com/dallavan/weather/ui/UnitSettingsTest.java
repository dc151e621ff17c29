/*
 * Checks the unit settings on Robolectric, both through the screens and by calling the formatting
 * code directly. open() launches at Paris's coordinates and taps a drawer item, top() gives the
 * view of the screen that then fills layout_main, and shown() turns the main pager to a page and
 * flattens its visible texts into newline-ended lines. The first test flips every unit switch,
 * then matches whole lines on the today, hourly and daily pages and compares temperatures with
 * what the loaders cached for "home". The last test reads NumberParser and LocationUtils under the
 * preference defaults, then again after writing each unit key.
 */
package com.dallavan.weather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.weather.AppTest;
import com.dallavan.weather.utils.AppPreferences;
import com.dallavan.weather.utils.LocationUtils;
import com.dallavan.weather.utils.NumberParser;
import com.weether.ferecest.eccerete.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weather.data.core.loader.CurrentWeatherLoader;
import weather.data.core.loader.DailyForecastLoader;
import weather.data.core.loader.HourlyForecastLoader;

@RunWith(RobolectricTestRunner.class)
public class UnitSettingsTest extends AppTest {

    @Test
    public void otherUnitsShowOnEveryPage() throws Exception {
        MainActivity a = open(R.id.nav_unit_setting);
        View screen = top(a);
        // The order matters: index 0 must stay the temperature switch, since the loop below clicks
        // child 0 only there and child 1 on every other switch.
        int[] ids = {R.id.switch_temperature, R.id.switch_time_format, R.id.switch_distance,
                R.id.switch_speed, R.id.switch_pressure, R.id.switch_precipitation};
        for (int i = 0; i < ids.length; i++) {
            // °F is the first-run unit, so °C (0) is the other choice; the rest start on 0.
            ((ViewGroup) screen.findViewById(ids[i])).getChildAt(i == 0 ? 0 : 1).performClick();
        }
        a.onBackPressed();
        idle(100);
        String today = shown(a, 0);
        String hourly = shown(a, 1);
        String daily = shown(a, 2);
        // (?s) lets . cross newlines, so this finds a line anywhere that starts with a 12-hour
        // time followed by a newline or space: "\n7:05 PM\n" matches, while "\n19:05\n" does not,
        // having no AM or PM.
        String time = "(?s).*\n\\d{1,2}:\\d\\d [AP]M[\n ].*";
        // The leading space and trailing newline make each unit end a text, so " in\n" is not
        // satisfied by "29.92 inHg\n".
        for (String unit : new String[]{" mph\n", " inHg\n", " mi\n", " in\n"}) {
            assertTrue(unit + today, today.contains(unit));
        }
        assertTrue(today, today.matches(time) && hourly.matches(time));
        assertTrue(hourly, hourly.contains(" mi\n") && hourly.contains(" in\n"));
        // Cached values are Celsius, as the parser test shows, so a cached "12.4" must appear as
        // the line "12°" after the switch to °C.
        assertTrue(today, today.contains(celsius(CurrentWeatherLoader.readCache(app, "home").temperature)));
        assertTrue(hourly, hourly.contains(celsius(HourlyForecastLoader.readCache(app, "home").get(0).temperature)));
        assertTrue(daily, daily.contains(celsius(DailyForecastLoader.readCache(app, "home").get(0).maxTemperature)));
    }

    @Test
    public void detailTurnedOffLeavesTheTodayPage() throws Exception {
        MainActivity a = open(R.id.nav_prepare);
        top(a).findViewById(R.id.switch_feature_wind).performClick();
        a.onBackPressed();
        idle(100);
        // Only the row turned off is gone; pressure, left on, still shows.
        assertEquals(View.GONE, a.findViewById(R.id.row_wind).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.row_pressure).getVisibility());
    }

    @Test
    public void numberParserConvertsToTheChosenUnits() {
        AppPreferences prefs = AppPreferences.getInstance();
        // Null, empty and unreadable input all give -999.
        assertEquals(-999, NumberParser.parseTemperature(null));
        assertEquals(-999, NumberParser.parseTemperature(""));
        assertEquals(-999, NumberParser.parseTemperature("n/a"));
        assertEquals("--", NumberParser.formatTemperature(null));
        // Under the default Fahrenheit unit, 12.4 °C becomes 12.4 × 9 / 5 + 32 = 54.32, shown as
        // 54.
        assertEquals(54, NumberParser.parseTemperature("12.4"));
        assertEquals(-40, NumberParser.convertTemperature("-40"));
        assertEquals("25.4 mm", NumberParser.formatPrecipitation(25.4));
        assertEquals("10 km", NumberParser.formatVisibility(10));
        assertEquals("36 km/h", NumberParser.formatWindSpeed(36));
        assertEquals("1013 hPa", NumberParser.formatPressure(1013.25));
        assertEquals("HH:mm", LocationUtils.getTimeFormat());
        prefs.putBoolean("is_celsius_unit", true);
        prefs.putInt("unit_precipitation", 1);
        prefs.putInt("unit_distance", 1);
        prefs.putInt("unit_speed", 2);
        prefs.putInt("unit_pressure", 1);
        prefs.putInt("unit_time_format", 1);
        assertEquals(12, NumberParser.parseTemperature("12.4"));
        // Rounding goes to the nearest whole number, so -2.6 gives -3, not -2.
        assertEquals("-3", NumberParser.formatTemperature("-2.6"));
        assertEquals("1 in", NumberParser.formatPrecipitation(25.4));
        // 10 km ÷ 1.609 ≈ 6.21 miles, shown with one decimal as 6.2.
        assertEquals("6.2 mi", NumberParser.formatVisibility(10));
        // Speed 2 is metres per second: 36 km/h ÷ 3.6 = 10.
        assertEquals("10 m/s", NumberParser.formatWindSpeed(36));
        // 1013.25 hPa × 0.02953 ≈ 29.92 inches of mercury.
        assertEquals("29.92 inHg", NumberParser.formatPressure(1013.25));
        assertEquals("h:mm a", LocationUtils.getTimeFormat());
        prefs.putInt("unit_speed", 1);
        prefs.putInt("unit_pressure", 2);
        // Speed 1 is miles per hour, 36 ÷ 1.609 ≈ 22.4 shown as 22; pressure 2 is mmHg, 1013.25 ×
        // 0.750 ≈ 760.
        assertEquals("22 mph", NumberParser.formatWindSpeed(36));
        assertEquals("760 mmHg", NumberParser.formatPressure(1013.25));
    }

    /** Launches in Paris and opens a drawer item's screen. */
    private MainActivity open(int navItem) throws Exception {
        MainActivity a = launch(48.85, 2.35);
        a.findViewById(navItem).performClick();
        idle(100);
        return a;
    }

    private static View top(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.layout_main).getView();
    }

    private static String celsius(String value) {
        // Math.round rounds halves up, so "21.5" gives "\n22°\n"; the newlines on both sides make
        // it a whole line, so "12°" cannot match inside "112°".
        return "\n" + Math.round(Double.parseDouble(value)) + "°\n";
    }

    /** The texts a pager page shows, each on its own line. */
    private static String shown(MainActivity a, int position) throws Exception {
        pager(a).setCurrentItem(position);
        idle(300);
        // The leading newline lets the page's first text match patterns that need a newline before
        // a line.
        return "\n" + texts(page(a, position).getView());
    }

    private static String texts(View view) {
        // A hidden view adds nothing, nor do its children, so a GONE row's units cannot satisfy a
        // check.
        if (!view.isShown()) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder s = new StringBuilder();
        // The instanceof test in the condition makes any leaf view that is not a TextView add
        // nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            s.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return s.toString();
    }
}
