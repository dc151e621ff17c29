/*
 * Builds a RemoteViews tree for home-screen widgets from the cached home-location weather and
 * hands it to AppWidgetManager. onUpdate narrows the broadcast's ids to this provider's own, then
 * either redraws only the clock with a partial update or rebuilds everything in buildViews.
 * buildViews reads the current, daily and hourly caches and fills the sections the subclass hooks
 * ask for. The static flags are shared by every widget kind in the process, so their values at
 * broadcast time decide the spinner and the clock-only path. onEnabled and onDisabled send
 * WeatherService the actions that add or drop its time-tick receiver.
 */
package com.dallavan.weather.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.bstech.weatherlib.models.CurrentCondition;
import com.bstech.weatherlib.models.DailyForecast;
import com.bstech.weatherlib.models.HourlyForecast;
import com.dallavan.weather.services.WeatherService;
import com.dallavan.weather.ui.adapters.WallpaperAdapter;
import com.dallavan.weather.ui.MainActivity;
import com.dallavan.weather.utils.AppConstants;
import com.dallavan.weather.utils.AppPreferences;
import com.dallavan.weather.utils.LocationUtils;
import com.dallavan.weather.utils.NumberParser;
import com.weether.ferecest.eccerete.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import weather.data.core.loader.CurrentWeatherLoader;
import weather.data.core.loader.DailyForecastLoader;
import weather.data.core.loader.HourlyForecastLoader;
import weather.data.core.util.DateFormatter;

/**
 * Draws the home location's weather from the home cache files. WeatherService sets the two flags
 * before each update broadcast: forceReload while new data is still on its way (the refresh button
 * gives way to a spinner), timeTickUpdate for a clock tick, which redraws only the time and date.
 * Subclasses name their layout and what it shows.
 */
public abstract class BaseWidget extends AppWidgetProvider {
    /**
     * Static, so one value serves every widget kind and instance, and it stays as last set until
     * WeatherService changes it.
     */
    public static boolean forceReload;
    public static boolean timeTickUpdate;

    /**
     * Weekday, two-digit day and short month name, formatted in the device's default locale.
     */
    private static final String DATE_PATTERN = "EEE, dd MMM";
    /**
     * hasEnded adds these lengths to a forecast's start time to find when the hour or the day is
     * over.
     */
    private static final long HOUR_MS = 60 * 60 * 1000L;
    private static final long DAY_MS = 24 * HOUR_MS;

    /**
     * Inflated for both the full rebuild and the clock-only partial update.
     */
    protected abstract int getLayoutId();

    /**
     * The widgets with text_time and text_date.
     */
    protected boolean hasClock() {
        // When false, drawClock never runs and a time tick triggers a full rebuild instead of a
        // partial one.
        return true;
    }

    /**
     * The widgets drawn over the chosen wallpaper (iv_wallpaper).
     */
    protected boolean hasWallpaper() {
        // Only when true does buildViews set iv_wallpaper.
        return false;
    }

    /**
     * Coming days listed in layout_days; 0 when the layout has none.
     */
    protected int getDayCount() {
        // Also the cap on day rows; at 0 layout_days is never cleared or filled, though today's
        // range is still set.
        return 0;
    }

    /**
     * Coming hours listed in layout_hours; 0 when the layout has none.
     */
    protected int getHourCount() {
        // At 0 the hourly cache is still read, but layout_hours is left untouched.
        return 0;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Only this provider's own widgets are drawn: an update broadcast that reaches every
        // provider would otherwise put this layout on the other kinds' widgets.
        int[] ownIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
        // Sized for the case where every id is owned, then trimmed to count with copyOf. A
        // broadcast for ids 4, 7 and 9 where this provider owns 7 and 9 draws only 7 and 9; an id
        // listed twice is kept twice.
        int[] ids = new int[appWidgetIds.length];
        int count = 0;
        for (int id : appWidgetIds) {
            for (int ownId : ownIds) {
                if (id == ownId) {
                    ids[count++] = id;
                }
            }
        }
        // None of the ids belong to this kind, so nothing is sent to the manager.
        if (count == 0) {
            return;
        }
        ids = Arrays.copyOf(ids, count);
        // Both conditions must hold: a tick reaching a widget without a clock falls through to the
        // full rebuild.
        if (timeTickUpdate && hasClock()) {
            // A tick changes only the time and date; the rest of the widget is kept.
            RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId());
            drawClock(views);
            // The partial update merges the two texts into the views already shown; a widget that
            // has never had a full update ignores it.
            appWidgetManager.partiallyUpdateAppWidget(ids, views);
        } else {
            // A full update replaces the whole view tree, so buildViews must set every section
            // again; anything it skips reverts to the layout's defaults.
            appWidgetManager.updateAppWidget(ids, buildViews(context));
        }
    }

    /**
     * The first widget of this kind is placed: the service keeps its time-tick receiver for it.
     */
    @Override
    public void onEnabled(Context context) {
        startService(context, WeatherService.ACTION_REGISTER_TIME_TICK_RECEIVER);
    }

    /**
     * The last widget of this kind is gone: the service drops the receiver unless something else
     * still needs it.
     */
    @Override
    public void onDisabled(Context context) {
        startService(context, WeatherService.ACTION_UNREGISTER_TIME_TICK_RECEIVER);
    }

    /**
     * On Android O and later the service is started as a foreground service, which then has to
     * call startForeground within a few seconds.
     */
    private static void startService(Context context, String action) {
        Intent intent = new Intent(context, WeatherService.class);
        intent.setAction(action);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * One RemoteViews serves every id of this kind, so all of them show the same home-location
     * data. A cache that is absent leaves its section at the layout's defaults.
     */
    private RemoteViews buildViews(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId());
        if (hasClock()) {
            drawClock(views);
        }
        if (hasWallpaper()) {
            drawWallpaper(context, views);
        }
        // The location name comes from preferences, not the cache files, and is blank when none is
        // stored.
        views.setTextViewText(R.id.text_location,
                AppPreferences.getInstance().getString("cur_location_name", ""));

        // Null when the home cache holds no current weather; the icon, temperature and summary
        // then keep their layout defaults.
        CurrentCondition current = CurrentWeatherLoader.readCache(context, AppConstants.HOME_LOCATION_KEY);
        if (current != null) {
            views.setImageViewResource(R.id.iv_weather,
                    DateFormatter.getWeatherIconRes(context, current.icon, false));
            // formatTemperature yields "--" for a missing value, so the text reads "--°".
            views.setTextViewText(R.id.text_temperature, NumberParser.formatTemperature(current.temperature) + "°");
            views.setTextViewText(R.id.text_summary, current.summary);
        }

        List<DailyForecast> days = DailyForecastLoader.readCache(context, AppConstants.HOME_LOCATION_KEY);
        if (days != null) {
            // One timestamp for the whole loop, so every day is judged against the same moment.
            long now = System.currentTimeMillis();
            if (getDayCount() > 0) {
                // Empties layout_days before rows are added, so rows never pile up across redraws.
                views.removeAllViews(R.id.layout_days);
            }
            int count = 0;
            for (DailyForecast day : days) {
                // A day counts as coming until its start plus DAY_MS is reached, so today stays
                // first all day.
                if (hasEnded(day.time, DAY_MS, now)) {
                    continue;
                }
                // The first coming day is today: its range goes beside the current weather.
                if (count == 0) {
                    views.setTextViewText(R.id.text_high_low, formatHighLow(day));
                }
                // Post-increment: a row is added only while count was below getDayCount(). With 5
                // and seven coming days, rows 0 to 4 are added and the sixth day breaks; with 0,
                // the first day still fills text_high_low and then breaks.
                if (count++ >= getDayCount()) {
                    break;
                }
                RemoteViews item = new RemoteViews(context.getPackageName(), R.layout.item_widget_day);
                item.setTextViewText(R.id.text_day,
                        DateFormatter.formatTime(DateFormatter.getTimeZoneId(day.time), day.time, "EEE"));
                item.setImageViewResource(R.id.iv_day_weather,
                        DateFormatter.getWeatherIconRes(context, day.icon, false));
                item.setTextViewText(R.id.text_day_temperature, formatHighLow(day));
                views.addView(R.id.layout_days, item);
            }
        }

        List<HourlyForecast> hours = HourlyForecastLoader.readCache(context, AppConstants.HOME_LOCATION_KEY);
        if (hours != null && getHourCount() > 0) {
            long now = System.currentTimeMillis();
            // The same setting drawClock uses for text_time, read once for all hour rows.
            String timeFormat = LocationUtils.getTimeFormat();
            views.removeAllViews(R.id.layout_hours);
            int count = 0;
            for (HourlyForecast hour : hours) {
                // Day headers carry no forecast of their own.
                if (hour.isHeader || hasEnded(hour.time, HOUR_MS, now)) {
                    continue;
                }
                // Same post-increment cap as the days: at most getHourCount() rows, with past
                // hours and headers not counted.
                if (count++ >= getHourCount()) {
                    break;
                }
                RemoteViews item = new RemoteViews(context.getPackageName(), R.layout.item_widget_hour);
                item.setTextViewText(R.id.text_hour,
                        DateFormatter.formatTime(DateFormatter.getTimeZoneId(hour.time), hour.time, timeFormat));
                item.setImageViewResource(R.id.iv_hour_weather,
                        DateFormatter.getWeatherIconRes(context, hour.icon, false));
                item.setTextViewText(R.id.text_hour_temperature, NumberParser.formatTemperature(hour.temperature) + "°");
                views.addView(R.id.layout_hours, item);
            }
        }

        // Exactly one of the refresh icon and the spinner is visible; while forceReload is true
        // the icon is gone, so its reload intent cannot be tapped.
        views.setViewVisibility(R.id.iv_refresh, forceReload ? View.GONE : View.VISIBLE);
        views.setViewVisibility(R.id.progress_refresh, forceReload ? View.VISIBLE : View.GONE);

        // FLAG_UPDATE_CURRENT lets a redraw refresh an existing PendingIntent instead of creating
        // another, and FLAG_IMMUTABLE stops the sender from filling in the intent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // A tap anywhere on layout_widget opens MainActivity.
        views.setOnClickPendingIntent(R.id.layout_widget,
                PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), flags));
        Intent reloadIntent = new Intent(context, WeatherService.class);
        reloadIntent.setAction(WeatherService.ACTION_RELOAD_WIDGET);
        PendingIntent reload;
        // Matches startService above: from O on, the reload starts WeatherService as a foreground
        // service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            reload = PendingIntent.getForegroundService(context, 0, reloadIntent, flags);
        } else {
            reload = PendingIntent.getService(context, 0, reloadIntent, flags);
        }
        views.setOnClickPendingIntent(R.id.iv_refresh, reload);
        return views;
    }

    /**
     * Uses the device's clock and default time zone, not the home location's; both the tick path
     * and buildViews call it.
     */
    private static void drawClock(RemoteViews views) {
        Date now = new Date(System.currentTimeMillis());
        views.setTextViewText(R.id.text_time,
                new SimpleDateFormat(LocationUtils.getTimeFormat(), Locale.getDefault()).format(now));
        views.setTextViewText(R.id.text_date,
                new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(now));
    }

    private static void drawWallpaper(Context context, RemoteViews views) {
        // wallpaper_number 0 to 13 is a built-in wallpaper; -1 is the user's image and -2 none.
        int number = AppPreferences.getInstance().getInt("wallpaper_number", 0);
        if (number >= 0) {
            views.setImageViewResource(R.id.iv_wallpaper, WallpaperAdapter.WALLPAPERS[number]);
        } else if (number == -1) {
            // A saved image that cannot be read leaves the widget without a wallpaper.
            views.setImageViewBitmap(R.id.iv_wallpaper, LocationUtils.loadCustomWallpaper(context));
        } else {
            // Resource 0 clears the image view.
            views.setImageViewResource(R.id.iv_wallpaper, 0);
        }
    }

    /**
     * Max before min, e.g. "21° / 12°", or "--° / --°" when both are missing.
     */
    private static String formatHighLow(DailyForecast day) {
        return NumberParser.formatTemperature(day.maxTemperature) + "° / "
                + NumberParser.formatTemperature(day.minTemperature) + "°";
    }

    /**
     * Whether the period of the given length that starts at isoTime is over. A time that cannot
     * be read counts as coming.
     */
    private static boolean hasEnded(String isoTime, long length, long now) {
        try {
            // The period ends at start plus length, and reaching that moment counts as over: a
            // start of 0 with HOUR_MS has ended once now is 3,600,000.
            return DateFormatter.parse(isoTime).getTime() + length <= now;
        } catch (Exception e) {
            // Any exception, including a NullPointerException from a null time or parse result,
            // keeps the entry.
            return false;
        }
    }
}
