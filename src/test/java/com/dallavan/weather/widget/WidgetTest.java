/*
 * Tests the seven home-screen widget kinds and the widgets screen on Robolectric. place()
 * registers one widget per kind with the shadow AppWidgetManager, keeping their ids in KINDS
 * order, launches at Paris's coordinates and waits until the last widget shows the main screen's
 * temperature with its refresh icon back. view() and text() read a widget by that index, so
 * place() must run first. Those tests check the loaded weather, the minute tick and the refresh
 * tap offline and online. list() opens the widgets screen on one tab for the pinning, guide and
 * notification style tests.
 */
package com.dallavan.weather.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dallavan.weather.AppTest;
import com.dallavan.weather.ui.MainActivity;
import com.dallavan.weather.ui.WidgetGuideFragment;
import com.weether.ferecest.eccerete.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import weather.data.core.util.DateFormatter;

/**
 * The tall screen matters to the list tests, which look up view holders for positions up to 6, and
 * a holder exists only for a row that was laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class WidgetTest extends AppTest {
    /** In the widgets screen's order; 2 and 3 have no clock. */
    private static final Class<?>[] KINDS = {WeatherWidget4x1.class, WeatherWidget4x2.class, WeatherWidgetHourly.class,
            WeatherWidgetDaily.class, WeatherWidget4x4.class, WeatherWidgetBg2.class, WeatherWidgetBg1.class};
    /**
     * Filled by place() with each kind's widget id, index for index with KINDS.
     */
    private final int[] ids = new int[7];
    private ShadowAppWidgetManager widgets;
    private MainActivity activity;
    private String temp;

    /** Places one widget of each kind, then starts the app and waits until the widgets show its weather. */
    private void place() throws Exception {
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        for (int i = 0; i < 7; i++) {
            // Each widget gets the layout its own class reports, read from a throwaway instance.
            ids[i] = widgets.createWidget((Class) KINDS[i], ((BaseWidget) KINDS[i].newInstance()).getLayoutId());
        }
        activity = launch(48.85, 2.35);
        temp = ((TextView) activity.findViewById(R.id.text_temp)).getText().toString();
        // Widget 6 is placed last; the load counts as done only when its refresh icon is visible
        // again, not merely when the temperature changed.
        waitFor(() -> text(6, R.id.text_temperature).equals(temp) && view(6, R.id.iv_refresh).getVisibility() == View.VISIBLE);
    }

    private <T extends View> T view(int widget, int id) {
        return widgets.getViewFor(ids[widget]).findViewById(id);
    }

    private String text(int widget, int id) {
        return ((TextView) view(widget, id)).getText().toString();
    }

    @Test
    public void weatherLoadUpdatesEachWidget() throws Exception {
        place();
        for (int i = 0; i < 7; i++) {
            // Joining both texts checks temperature and place in one assertion per widget.
            assertEquals(temp + "Paris, France", text(i, R.id.text_temperature) + text(i, R.id.text_location));
        }
        // The hourly widget lists 5 hours and the daily widget 5 days.
        assertEquals(5, ((ViewGroup) view(2, R.id.layout_hours)).getChildCount());
        assertEquals(5, ((ViewGroup) view(3, R.id.layout_days)).getChildCount());
    }

    @Test
    public void tickRedrawsOnlyClocks() throws Exception {
        place();
        for (int i = 0; i < 7; i++) {
            ((TextView) view(i, i == 2 || i == 3 ? R.id.text_temperature : R.id.text_time)).setText("x");
        }
        // The minute is read before and after the tick: if it rolls over in between, a clock still
        // showing the earlier minute, such as 10:59 when now is 11:00, counts as showing now.
        String before = new SimpleDateFormat("HH:mm").format(new Date());
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle(0);
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        for (int i = 0; i < 7; i++) {
            String shown = text(i, i == 2 || i == 3 ? R.id.text_temperature : R.id.text_time);
            assertEquals(i == 2 || i == 3 ? "x" : now, shown.equals(before) ? now : shown);
        }
    }

    @Test
    public void refreshTapReloads() throws Exception {
        place();
        // Removing the cached current weather makes its return at the end prove a new download.
        File home = new File(DateFormatter.getDataDir(app), "home_current.json");
        assertTrue(home.delete());
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the tap must end in a toast, leaving the refresh icon visible.
        shadowOf(network).setActiveNetworkInfo(null);
        view(0, R.id.iv_refresh).performClick();
        idle(0);
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(0, R.id.iv_refresh).getVisibility());
        shadowOf(network).setActiveNetworkInfo(online);
        view(0, R.id.iv_refresh).performClick();
        idle(0);
        // Online, the tap shows the progress spinner at once.
        assertEquals(View.VISIBLE, view(0, R.id.progress_refresh).getVisibility());
        waitFor(() -> {
            // fix() with the launch coordinates is repeated on every poll until the refresh icon
            // comes back.
            fix(48.85, 2.35);
            return view(0, R.id.iv_refresh).getVisibility() == View.VISIBLE;
        });
        assertTrue(home.exists());
    }

    /** The widgets screen's list on tab 0 (widgets) or 1 (notification styles). */
    private RecyclerView list(int tab) throws Exception {
        activity = launch(48.85, 2.35);
        activity.findViewById(R.id.nav_widgets).performClick();
        idle(0);
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.layout_main);
        ((ViewPager) screen.getView().findViewById(R.id.view_pager)).setCurrentItem(tab);
        idle(0);
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
        // finds the tab's fragment by position.
        return screen.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + tab)
                .getView().findViewById(R.id.rv_widgets);
    }

    @Test
    public void tapPinsWidgetOrOpensGuide() throws Exception {
        RecyclerView list = list(0);
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // While pinning is supported each tap adds exactly one widget of its row's kind, the rows
        // following KINDS order.
        widgets.setRequestPinAppWidgetSupported(true);
        for (int i = 0; i < 7; i++) {
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
            assertEquals(1, AppWidgetManager.getInstance(app).getAppWidgetIds(new ComponentName(app, KINDS[i])).length);
        }
        // Without pinning, the first row opens the guide: three "Next" steps, then "Got it", after
        // which the guide leaves layout_main.
        widgets.setRequestPinAppWidgetSupported(false);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(0);
        TextView next = activity.findViewById(R.id.btn_next);
        String steps = "";
        for (int i = 0; i < 4; i++) {
            steps += next.getText();
            next.performClick();
            idle(0);
        }
        assertEquals("NextNextNextGot it", steps);
        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.layout_main) instanceof WidgetGuideFragment);
    }

    @Test
    public void applyingStyleTurnsNotificationOn() throws Exception {
        RecyclerView list = list(1);
        // Style row 3 must post notification_style_3 under notification id 111 and mark its row
        // selected.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        idle(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_apply).performClick();
        idle(0);
        assertEquals(R.layout.notification_style_3, shadowOf((NotificationManager) app.getSystemService(
                Context.NOTIFICATION_SERVICE)).getNotification(111).contentView.getLayoutId());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_selected).getVisibility());
    }
}
