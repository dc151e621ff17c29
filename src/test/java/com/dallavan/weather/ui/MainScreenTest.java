/*
 * Checks what the main screen renders from loaded weather: the Today, Hourly and Daily pages,
 * their lists, charts and detail dialogs, the unit toggle and the drawer. Setup launches at 48.85,
 * 2.35 and waits until both forecast lists have rows. It then reads the current, hourly and daily
 * caches under "home", and each test compares the screen with those values. Two tests instead push
 * hand-made forecasts into MainFragment's callbacks to check missing values and day headers, while
 * deg, row and chart turn values and views into comparable strings and data sets.
 */
package com.dallavan.weather.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bstech.weatherlib.models.*;
import com.dallavan.weather.AppTest;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.weether.ferecest.eccerete.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.*;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;
import weather.data.core.loader.*;

/** The main screen as a user meets it: the place's weather on the Today, Hourly and Daily pages. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {
    private MainActivity a;
    private CurrentCondition now;
    private List<HourlyForecast> hours;
    private List<DailyForecast> days;

    @Before
    public void open() throws Exception {
        a = launch(48.85, 2.35);
        // The product is non-zero only when both lists are filled, at which point the caches read
        // next hold the shown data.
        waitFor(() -> list(1, R.id.rv_hourly).getAdapter().getItemCount() * list(2, R.id.rv_daily).getAdapter().getItemCount() > 0);
        now = CurrentWeatherLoader.readCache(app, "home");
        hours = HourlyForecastLoader.readCache(app, "home");
        days = DailyForecastLoader.readCache(app, "home");
    }

    @Test
    public void toolbarNamesPlaceAndTodayShowsTemperature() {
        assertEquals("Paris, France", text(a.findViewById(R.id.toolbar), R.id.text_location));
        assertEquals(deg(now.temperature, true), text(page(a, 0).getView(), R.id.text_temp));
        // The max label carries text before the value, such as "High ", so only its ending is
        // compared.
        assertTrue(text(page(a, 0).getView(), R.id.text_temp_max).endsWith(deg(days.get(0).maxTemperature, true)));
    }

    @Test
    public void hourlyPageListsHoursWithDayHeadersAndChart() throws Exception {
        RecyclerView list = list(1, R.id.rv_hourly);
        assertEquals(hours.size(), list.getAdapter().getItemCount());
        // The current hour is told in the place's own time.
        assertEquals(OffsetDateTime.parse(hours.get(0).time).format(DateTimeFormatter.ofPattern("HH:mm dd/MM/yyyy")),
                text(page(a, 1).getView(), R.id.text_time));
        int headers = 0;
        for (int i = 0; i < hours.size(); i++) {
            View row = row(list, i);
            TextView header = row.findViewById(R.id.text_header);
            assertEquals(hours.get(i).isHeader, header != null);
            if (header != null) {
                headers++;
                assertTrue(header.getText().toString().startsWith(OffsetDateTime.parse(hours.get(i).time)
                        .getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.getDefault())));
            }
        }
        // One header exactly when the hours reach into the next day.
        assertEquals(hours.get(hours.size() - 1).time.startsWith(hours.get(0).time.substring(0, 10)) ? 0 : 1, headers);
        // The short list and the chart take at most 24 hours, while the full list takes them all.
        int shown = Math.min(hours.size(), 24);
        assertEquals(shown, list(1, R.id.rv_hourly_short).getAdapter().getItemCount());
        ILineDataSet line = chart(1, R.id.chart_hourly).get(0);
        assertEquals(shown, line.getEntryCount());
        // The chart point is rounded the same way deg rounds the cached value, so both read the
        // same whole degrees.
        assertEquals(deg(hours.get(1).temperature, true), Math.round(line.getEntryForIndex(1).getY()) + "°");
    }

    @Test
    public void dailyPageListsDaysAndHighLowChart() throws Exception {
        assertEquals(days.size(), list(2, R.id.rv_daily).getAdapter().getItemCount());
        assertEquals(days.size(), list(2, R.id.rv_daily_short).getAdapter().getItemCount());
        List<ILineDataSet> sets = chart(2, R.id.chart_daily);
        for (int i = 0; i < days.size(); i++) {
            assertEquals(deg(days.get(i).maxTemperature, true), Math.round(sets.get(0).getEntryForIndex(i).getY()) + "°");
            // Set 0 carries the highs and set 1 the lows, and each day's high must lie strictly
            // above its low.
            assertTrue(sets.get(0).getEntryForIndex(i).getY() > sets.get(1).getEntryForIndex(i).getY());
        }
    }

    @Test
    public void tappingAnHourOrADayOpensItsDetails() throws Exception {
        // If row 1 is a day header, the next row is tapped instead.
        int hour = hours.get(1).isHeader ? 2 : 1;
        row(list(1, R.id.rv_hourly), hour).findViewById(R.id.item_hour).performClick();
        // The detail dialogs live in the page's child fragment manager under the tags given.
        assertEquals(deg(hours.get(hour).temperature, true), text(dialog(1, "DialogHourlyDetail"), R.id.text_temp));
        row(list(2, R.id.rv_daily), 1).performClick();
        assertEquals(deg(days.get(1).minTemperature, true), text(dialog(2, "DialogDailyDetail"), R.id.text_temp_min));
    }

    @Test
    public void temperatureToggleConvertsEveryShownTemperature() throws Exception {
        ViewGroup toggle = a.findViewById(R.id.switch_temperature);
        // Child 0 of the toggle selects Celsius and child 1 Fahrenheit, matching the deg flag;
        // after each tap exactly one child must be selected.
        for (int unit : new int[] {0, 1}) {
            toggle.getChildAt(unit).performClick();
            idle(50);
            boolean f = unit == 1;
            assertTrue(toggle.getChildAt(unit).isSelected() && !toggle.getChildAt(1 - unit).isSelected());
            assertEquals(deg(now.temperature, f), text(page(a, 0).getView(), R.id.text_temp));
            assertEquals(deg(hours.get(0).temperature, f), text(page(a, 1).getView(), R.id.text_temp));
            assertEquals(deg(hours.get(1).temperature, f), text(row(list(1, R.id.rv_hourly_short), 1), R.id.text_temp));
            // Today, the hourly header, both hourly lists, the daily list and the daily chart are
            // all checked, so no view keeps the old unit.
            assertEquals(deg(hours.get(2).temperature, f), text(row(list(1, R.id.rv_hourly), 2), R.id.text_temp));
            assertEquals(deg(days.get(1).maxTemperature, f), text(row(list(2, R.id.rv_daily), 1), R.id.text_temp_max));
            assertEquals(deg(days.get(1).minTemperature, f),
                    Math.round(chart(2, R.id.chart_daily).get(1).getEntryForIndex(1).getY()) + "°");
        }
    }

    @Test
    public void backClosesTheOpenDrawerFirst() throws Exception {
        DuoDrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        Toolbar bar = a.findViewById(R.id.toolbar);
        // Tapping toolbar child 1 opens the drawer; settle lets the slide run until the drawer
        // reports open and the icon has turned to ic_back.
        bar.getChildAt(1).performClick();
        settle(a);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(R.drawable.ic_back, shadowOf(bar.getNavigationIcon()).getCreatedFromResId());
        a.onBackPressed();
        settle(a);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The first back only closes the drawer, with no dialog yet; the second back shows one.
        assertNull(ShadowDialog.getLatestDialog());
        a.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void missingDailyTemperaturesTakeTheOtherBoundOrZero() throws Exception {
        // Day 0 lacks a high, day 1 has an empty low and day 2 has neither bound.
        main().onDailyForecast(Arrays.asList(day(null, "10", 40), day("20", "", 0), day(null, null, 0)), null);
        idle(50);
        // Here 10 °C and 20 °C plot as 50 and 68, so the charts are in Fahrenheit. Day 0's missing
        // high takes the low (10 × 9/5 + 32 = 50), day 1's empty low takes the high (20 → 68), and
        // day 2 plots 0; both sets share these values.
        int[] expected = {50, 68, 0};
        for (ILineDataSet set : chart(2, R.id.chart_daily)) {
            for (int i = 0; i < 3; i++) assertEquals(expected[i], set.getEntryForIndex(i).getY(), 0);
        }
        // The text does not borrow the other bound: the missing high shows as "--", while the low
        // shows its own 50°.
        assertEquals("High --", text(page(a, 0).getView(), R.id.text_temp_max));
        assertEquals("Low 50°", text(page(a, 0).getView(), R.id.text_temp_min));
        assertEquals("--°", text(row(list(2, R.id.rv_daily), 0), R.id.text_temp_max));
        assertEquals("40%", text(row(list(2, R.id.rv_daily_short), 0), R.id.text_chance));
    }

    @Test
    public void hourlyRowsPutDayHeadersBeforeAdSlots() throws Exception {
        List<HourlyForecast> list = new ArrayList<>();
        for (int i = 0; i < 16; i++) {
            HourlyForecast h = new HourlyForecast();
            // Indices 0 to 6 fall on the first date and 7 to 15 on the next, with hours given by i
            // % 7 and only index 7 flagged as a header.
            h.time = "2026-12-1" + (i < 7 ? 5 : 6) + "T0" + i % 7 + ":00:00+01:00";
            h.timeZone = "Europe/Paris";
            h.temperature = "" + i;
            h.isHeader = i == 7;
            list.add(h);
        }
        main().onHourlyForecast(list, null);
        idle(50);
        // The header at index 7 names the second date by weekday, month and day.
        assertEquals("Wednesday, December 16", text(row(list(1, R.id.rv_hourly), 7), R.id.text_header));
        View ad = row(list(1, R.id.rv_hourly), 15);
        // Row 15 is an ad slot whose ad_view stays gone while the row still shows its hour: 15 °C
        // reads 15 × 9/5 + 32 = 59°.
        assertEquals(View.GONE, ad.findViewById(R.id.ad_view).getVisibility());
        assertEquals("59°", text(ad, R.id.text_temp));
        // In the short list the header hour shows its weekday abbreviation instead of a clock
        // time.
        assertEquals("Wed", text(row(list(1, R.id.rv_hourly_short), 7), R.id.text_time));
        // All 16 hours are charted, since the 24-entry cap is not reached.
        assertEquals(16, chart(1, R.id.chart_hourly).get(0).getEntryCount());
    }

    private MainFragment main() {
        return (MainFragment) a.getSupportFragmentManager().findFragmentById(R.id.layout_main);
    }

    /**
     * Only time, temperatures and rain chance are set, and every day built here shares the same
     * time.
     */
    private static DailyForecast day(String max, String min, int rain) {
        DailyForecast d = new DailyForecast();
        d.time = "2026-12-15T00:00:00+01:00";
        d.maxTemperature = max;
        d.minTemperature = min;
        d.rainChance = rain;
        return d;
    }

    /** Runs the drawer's slide as frames would: time passes and the view is drawn. */
    private static void settle(MainActivity a) {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Twenty steps of 50 ms, each followed by a draw into a 1×1 bitmap, cover one second
            // of slide.
            a.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        }
    }

    private static String deg(String celsius, boolean f) {
        double c = Double.parseDouble(celsius);
        // Math.round rounds half up to whole degrees; for example, "20" with f true gives 20 × 9/5
        // + 32 = 68, shown as "68°".
        return Math.round(f ? c * 9 / 5 + 32 : c) + "°";
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private RecyclerView list(int page, int id) {
        return view(page, id);
    }

    private <T extends View> T view(int page, int id) {
        return page(a, page).getView().findViewById(id);
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling alone does not bind the row; measuring and laying out with a 10000-pixel
        // height makes the holder for the position exist before it is looked up.
        list.scrollToPosition(position);
        list.measure(0, 0);
        list.layout(0, 0, list.getWidth(), 10000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<ILineDataSet> chart(int page, int id) {
        LineChart chart = view(page, id);
        return chart.getLineData().getDataSets();
    }

    private View dialog(int page, String tag) throws Exception {
        idle(50);
        // The fragment is looked up only after idle(50), so the dialog has had time to be
        // committed and shown.
        DialogFragment dialog = (DialogFragment) page(a, page).getChildFragmentManager().findFragmentByTag(tag);
        assertTrue(dialog.getDialog().isShowing());
        return dialog.getDialog().getWindow().getDecorView();
    }
}
