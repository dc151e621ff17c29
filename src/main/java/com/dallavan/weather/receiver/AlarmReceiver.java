/*
 * Runs the recurring warning alarm. Each firing may start WeatherService to post the warning, then
 * books the next alarm from the stored hour plus the repeat interval. scheduleAlarm stores the
 * hour it actually scheduled under alarm_time_of_day and uses that hour as the PendingIntent
 * request code. cancelAlarm rebuilds the PendingIntent from a request code.
 */
package com.dallavan.weather.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dallavan.weather.services.WeatherService;
import com.dallavan.weather.utils.AppPreferences;
import com.dallavan.weather.utils.DebugLog;
import com.dallavan.weather.utils.LocationUtils;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The warning service starts only when LocationUtils.shouldNotifyWarning allows it. The
        // rescheduling below runs either way.
        if (LocationUtils.shouldNotifyWarning()) {
            Intent serviceIntent = new Intent(context, WeatherService.class);
            serviceIntent.setAction(WeatherService.ACTION_NOTIFY_WARNING);
            // As in BootReceiver: from API 26 an app in the background cannot call startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        }
        // Example: stored hour 7 plus a 24-hour interval gives 31, which scheduleAlarm folds to
        // 7:00 tomorrow.
        int nextHour = AppPreferences.getInstance().getInt("alarm_time_of_day", 7)
                + AppPreferences.getInstance().getInt("warning_time_repeat", 24);
        // Below Lollipop, setRepeating already repeats the alarm, so nothing is rebooked there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scheduleAlarm(context, nextHour);
        }
    }

    public static void scheduleAlarm(Context context, int hourOfDay) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        int hourlyInterval = AppPreferences.getInstance().getInt("warning_time_repeat", 24);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        if (hourOfDay >= 24) {
            hourOfDay -= 24;
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long timeInMillis = calendar.getTimeInMillis();
        // Move forward by whole intervals until the trigger time lies in the future
        while (timeInMillis < System.currentTimeMillis()) {
            // Example: a target of 7:00 today at 9:30 now, with a 6-hour interval, becomes 13:00.
            timeInMillis += hourlyInterval * 60 * 60 * 1000;
        }
        calendar.setTimeInMillis(timeInMillis);
        // The stored hour is what the next onReceive adds the interval to.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        DebugLog.logError("xxxxxxxx", "" + hour + " - " + hourlyInterval);
        AppPreferences.getInstance().putInt("alarm_time_of_day", hour);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, hour, intent, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This is a one-shot alarm that may fire during Doze, so onReceive must book the next
            // one.
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            am.set(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
        } else {
            am.setRepeating(AlarmManager.RTC_WAKEUP, timeInMillis,
                    hourlyInterval * 60 * 60 * 1000, pendingIntent);
        }
    }

    public static void cancelAlarm(Context context, int hourOfDay) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        // Below Lollipop the stored hour is used, matching the request code scheduleAlarm
        // recorded.
        int requestCode = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                ? AppPreferences.getInstance().getInt("alarm_time_of_day", 7) : hourOfDay;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, 0);
        am.cancel(pendingIntent);
    }
}
