/*
 * Checks the notification and alarm settings end to end. Each test starts the app at a Paris fix
 * and opens the notification settings. It clicks their switches and pickers, then reads back what
 * NotificationManager and AlarmManager hold. Id 111 is the ongoing notification, whose RemoteViews
 * texts are read through shown; id 112 is the warning posted when the alarm fires. alarms checks
 * that exactly one alarm is set, at the chosen hour or one of its repeats.
 */
package com.dallavan.weather.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bstech.weatherlib.models.LocationModel;
import com.dallavan.weather.AppTest;
import com.dallavan.weather.ui.MainActivity;
import com.dallavan.weather.utils.AppPreferences;
import com.dallavan.weather.utils.LocationUtils;
import com.weether.ferecest.eccerete.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;

import weather.data.core.util.DateFormatter;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends AppTest {
    private MainActivity activity;

    /** Starts the app and opens the notification settings from the drawer; gives the Today temperature. */
    private String settings() throws Exception {
        activity = launch(48.85, 2.35);
        String temp = ((TextView) activity.findViewById(R.id.text_temp)).getText().toString();
        activity.findViewById(R.id.nav_notification).performClick();
        idle(50);
        return temp;
    }

    private void click(int id) throws Exception {
        activity.findViewById(id).performClick();
        idle(50);
    }

    private NotificationManager manager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification posted(int id) {
        return shadowOf(manager()).getNotification(id);
    }

    /** The texts the ongoing notification shows, each followed by "|". */
    private String shown() {
        // Applying the RemoteViews to a throwaway FrameLayout and joining its texts lets each
        // layout be checked with one regular expression.
        return texts(posted(111).contentView.apply(app, new FrameLayout(app)));
    }

    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        String s = "";
        // Views that are neither TextView nor ViewGroup add nothing, so images do not disturb the
        // pattern.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += texts(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }

    @Test
    public void switchPostsAndRemovesNotification() throws Exception {
        AppPreferences.getInstance().putInt("notification_position", 0);
        String temp = settings();
        click(R.id.switch_notification);
        // The ongoing notification starts with the same temperature the Today page showed.
        assertTrue(shown().startsWith(temp));
        click(R.id.switch_notification);
        // The second click turns the switch off, and id 111 is gone.
        assertNull(posted(111));
    }

    @Test
    public void reloadRedrawsTheDailyNotification() throws Exception {
        settings();
        click(R.id.switch_notification);
        Notification drawn = posted(111);
        MainActivity.messageHandler = null;
        // The delete must succeed, which shows that the launch wrote the home cache.
        assertTrue(new File(DateFormatter.getDataDir(app), "home_current.json").delete());
        app.startService(new Intent(app, WeatherService.class).setAction(WeatherService.ACTION_RELOAD_DATA));
        waitFor(() -> {
            fix(48.85, 2.35);
            // The comparison is by identity, so only a newly built notification ends the wait.
            return posted(111) != drawn;
        });
        assertNotSame(drawn, posted(111));
    }

    @Test
    public void eachStyleShowsItsContent() throws Exception {
        String temp = settings();
        AppPreferences.getInstance().putBoolean("enable_notification", true);
        // One pattern per style, in style order. Style 0 is the temperature, one text, the place
        // and an HH:mm time. Style 1 adds humidity and wind. Style 2 is five days of high / low.
        // Style 3 is five hours with a temperature each. Styles 2 and 3 have an empty text after
        // the place.
        String[] shows = {temp + "\\|[^|]+\\|Paris, France\\|\\d\\d:\\d\\d\\|", "Paris.*\\|Humidity \\d+% · Wind .*",
                "Paris[^|]*\\|\\|(\\w{3}\\|-?\\d+° / -?\\d+°\\|){5}", "Paris[^|]*\\|\\|(\\d\\d:00\\|-?\\d+°\\|){5}"};
        for (int style = 0; style < 4; style++) {
            AppPreferences.getInstance().putInt("notification_position", style);
            app.startService(new Intent(app, WeatherService.class).setAction(WeatherService.ACTION_RELOAD_NOTIFICATION));
            idle(50);
            // shown() is the failure message, so a mismatch prints the actual texts.
            assertTrue(shown(), shown().matches(shows[style]));
        }
    }

    @Test
    public void alarmFiresWarningWithFreshData() throws Exception {
        AppPreferences.getInstance().putInt("warning_time_of_day", 9);
        String temp = settings();
        ShadowAlarmManager alarms = alarms(9, 24);
        File home = new File(DateFormatter.getDataDir(app), "home_current.json");
        assertTrue(home.delete());
        assertNull(posted(112));
        // These clicks turn vibration and sound off, as the channel checks at the end require.
        click(R.id.switch_vibrate);
        click(R.id.switch_sound);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        waitFor(() -> {
            fix(48.85, 2.35);
            return posted(112) != null;
        });
        // The recreated home file shows that the fired alarm fetched fresh data instead of relying
        // on the deleted cache.
        assertTrue(home.exists());
        assertTrue(posted(112).extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Now " + temp));
        // Firing early books the next 9:00, which can be more than a day away, so the window is
        // two days.
        alarms(9, 24, 24 + 24);
        NotificationChannel channel = manager().getNotificationChannel(posted(112).getChannelId());
        assertFalse(channel.shouldVibrate());
        assertNull(channel.getSound());
    }

    @Test
    public void hourAndRepeatMoveTheAlarm() throws Exception {
        settings();
        alarms(7, 24);
        click(R.id.time_notification_layout);
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.btn_up).performClick();
        picker.findViewById(R.id.btn_up).performClick();
        picker.findViewById(R.id.btn_yes).performClick();
        idle(50);
        // 7 is the starting hour and each btn_up adds one hour, so two presses give 9.
        assertEquals(" 9:00 AM", ((TextView) activity.findViewById(R.id.time_notification)).getText());
        alarms(9, 24);
        click(R.id.time_repeat_layout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        idle(50);
        ShadowAlarmManager alarms = alarms(9, 4);
        // Fired, the alarm books its next repeat; that hour can still be picked as the new one.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle(50);
        int booked = AppPreferences.getInstance().getInt("alarm_time_of_day", 7);
        click(R.id.time_notification_layout);
        picker = ShadowDialog.getLatestDialog();
        // Presses up from 9 until the picker reaches the booked hour, wrapping from 23 to 0; for
        // example, booked 13 takes four presses.
        for (int hour = 9; hour != booked; hour = (hour + 1) % 24) {
            picker.findViewById(R.id.btn_up).performClick();
        }
        picker.findViewById(R.id.btn_yes).performClick();
        idle(50);
        assertEquals(booked, AppPreferences.getInstance().getInt("warning_time_of_day", 7));
        alarms(booked, 4);
    }

    @Test
    public void bootReloadsWeather() throws Exception {
        MainActivity.messageHandler = null;
        LocationModel paris = new LocationModel(48.85, 2.35);
        paris.setId("paris");
        paris.setLocationKey("paris");
        paris.address = "Paris, France";
        AppPreferences.getInstance().putString("default_location_model", LocationUtils.toJson(paris));
        AppPreferences.getInstance().putBoolean("enable_notification", true);
        AppPreferences.getInstance().putInt("notification_position", 0);
        // No activity is started here, so the notification and alarm come from the boot broadcast
        // alone, using the stored default location.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitFor(() -> posted(111) != null);
        assertTrue(shown().contains("Paris"));
        // With no hour set, the alarm falls on 7 and repeats daily.
        alarms(7, 24);
    }

    /** The one alarm set: on hour or one of its repeats, in the future and within a day. */
    private ShadowAlarmManager alarms(int hour, int repeat) {
        return alarms(hour, repeat, 24);
    }

    /** The same, within the given hours: a day and one repeat once a test fires an alarm early. */
    private ShadowAlarmManager alarms(int hour, int repeat, int withinHours) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        long at = alarms.peekNextScheduledAlarm().triggerAtTime;
        long now = System.currentTimeMillis();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(at);
        // Both terms are non-negative, so the sum is 0 only on the hour itself or on one of its
        // repeats; the +24 keeps the difference positive. For hour 9 and repeat 4, 13:00 gives 28
        // % 4 = 0 and passes, 14:00 gives 1 and fails, and 1:00 gives 16 % 4 = 0.
        assertEquals(0, (time.get(Calendar.HOUR_OF_DAY) + 24 - hour) % repeat + time.get(Calendar.MINUTE));
        assertTrue(at > now && at <= now + withinHours * 3600000L);
        return alarms;
    }
}
