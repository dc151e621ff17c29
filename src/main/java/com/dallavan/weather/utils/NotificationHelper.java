/*
 * Builds the app's notifications with NotificationCompat and RemoteViews. createNotification picks
 * one of four custom layouts by the saved style and fills it from the passed condition or from the
 * loaders' home-location caches. It returns the notification for the caller to post. showWarning
 * builds a text of up to two lines and posts the notification itself. All paths share createViews
 * for the location title, createItemViews for forecast cells and createOpenAppIntent for taps, and
 * they read settings through AppPreferences.
 */
package com.dallavan.weather.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import weather.data.core.loader.CurrentWeatherLoader;
import weather.data.core.loader.DailyForecastLoader;
import weather.data.core.loader.HourlyForecastLoader;
import weather.data.core.util.DateFormatter;

import com.dallavan.weather.ui.MainActivity;
import com.bstech.weatherlib.models.CurrentCondition;
import com.bstech.weatherlib.models.DailyForecast;
import com.bstech.weatherlib.models.HourlyForecast;
import com.weether.ferecest.eccerete.R;

import java.util.List;

/**
 * Builds the short foreground notification, the ongoing weather notification that WeatherService
 * posts under id 111, and the weather warning. Every notification opens MainActivity when tapped.
 */
public class NotificationHelper {

    private static final String CHANNEL_WEATHER = "weather";
    private static final String CHANNEL_WARNING = "weather_warning";
    /**
     * A fixed id, so a new warning replaces the one already shown instead of adding another.
     */
    private static final int WARNING_NOTIFICATION_ID = 112;
    /**
     * Days or hours shown by the forecast styles 2 and 3.
     */
    private static final int FORECAST_ITEM_COUNT = 5;

    private final Context context;
    private final NotificationManager notificationManager;

    public NotificationHelper(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating an existing channel again keeps the settings
        // the user changed on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance: the ongoing notification is redrawn often and makes no sound.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_WEATHER,
                    context.getString(R.string.settings_channel_weather), NotificationManager.IMPORTANCE_LOW));
        }
    }

    /**
     * Uses the same low-importance weather channel as the ongoing notification, so it makes no
     * sound.
     */
    public Notification createForegroundNotification() {
        return new NotificationCompat.Builder(context, CHANNEL_WEATHER)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.settings_updating_weather))
                .setContentIntent(createOpenAppIntent())
                .build();
    }

    /**
     * Draws the style chosen in "notification_position": 0 and 1 show the current condition, 2 the
     * home daily forecast and 3 the home hourly forecast, both read from the home cache. Without a
     * held condition, or when forceReload is set, the cached home condition is used if there is one.
     */
    public Notification createNotification(CurrentCondition currentCondition, boolean forceReload) {
        // Example: a null condition with no cache stays null, and styles 0 and 1 then show the
        // no-data text.
        if (currentCondition == null || forceReload) {
            CurrentCondition cached = CurrentWeatherLoader.readCache(context, AppConstants.HOME_LOCATION_KEY);
            if (cached != null) {
                currentCondition = cached;
            }
        }
        RemoteViews views;
        // A missing setting gives 2. Both 2 and any unknown value fall to the daily layout.
        switch (AppPreferences.getInstance().getInt("notification_position", 2)) {
            case 0:
                views = createCurrentViews(R.layout.notification_style_0, currentCondition);
                break;
            case 1:
                views = createCurrentViews(R.layout.notification_style_1, currentCondition);
                break;
            case 3:
                views = createHourlyViews();
                break;
            default:
                views = createDailyViews();
                break;
        }
        // Ongoing keeps it from being swiped away, alert-once keeps rebuilds from alerting again,
        // and setShowWhen(false) hides the system timestamp.
        return new NotificationCompat.Builder(context, CHANNEL_WEATHER)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setCustomContentView(views)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .setContentIntent(createOpenAppIntent())
                .build();
    }

    /**
     * Posts the warning with the current condition and the coming hour; either one missing is
     * read from the home cache. Nothing is posted when neither can be found.
     */
    public void showWarning(CurrentCondition currentCondition, HourlyForecast hourlyForecast) {
        if (currentCondition == null) {
            // The cache can be empty as well, leaving the condition null.
            currentCondition = CurrentWeatherLoader.readCache(context, AppConstants.HOME_LOCATION_KEY);
        }
        if (hourlyForecast == null) {
            List<HourlyForecast> hourlyForecasts = HourlyForecastLoader.readCache(context, AppConstants.HOME_LOCATION_KEY);
            if (hourlyForecasts != null) {
                // Takes the first non-header entry in list order.
                for (HourlyForecast hourly : hourlyForecasts) {
                    if (!hourly.isHeader) {
                        hourlyForecast = hourly;
                        break;
                    }
                }
            }
        }
        if (currentCondition == null && hourlyForecast == null) {
            return;
        }

        StringBuilder text = new StringBuilder();
        if (currentCondition != null) {
            text.append(context.getString(R.string.settings_warning_now,
                    formatTemperature(currentCondition.temperature), currentCondition.summary));
        }
        if (hourlyForecast != null) {
            // The newline goes in only between two parts, so a single part has no empty line.
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(context.getString(R.string.settings_warning_next, formatTime(hourlyForecast.time),
                    hourlyForecast.precipitationProbability, hourlyForecast.summary));
        }
        // A missing or empty location name falls back to the app name as title.
        String title = AppPreferences.getInstance().getString("cur_location_name", "");
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.app_name);
        }

        boolean vibrate = AppPreferences.getInstance().getBoolean("enable_notification_vibrate", true);
        boolean ringtone = AppPreferences.getInstance().getBoolean("enable_notification_ringtone", true);
        // From API 26 sound and vibration belong to the channel and cannot change once it exists,
        // so each combination has a channel of its own.
        String channelId = CHANNEL_WARNING + (vibrate ? "_vibrate" : "") + (ringtone ? "_sound" : "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getString(R.string.settings_channel_warning), NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(vibrate);
            if (!ringtone) {
                // setSound(null, null) makes the channel silent. Otherwise it keeps the default
                // sound.
                channel.setSound(null, null);
            }
            notificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults((vibrate ? Notification.DEFAULT_VIBRATE : 0)
                        | (ringtone ? Notification.DEFAULT_SOUND : 0))
                .setAutoCancel(true)
                .setContentIntent(createOpenAppIntent());
        notificationManager.notify(WARNING_NOTIFICATION_ID, builder.build());
    }

    /**
     * Styles 0 and 1 share the view ids; only style 1 has the humidity and wind line.
     */
    private RemoteViews createCurrentViews(int layoutId, CurrentCondition currentCondition) {
        RemoteViews views = createViews(layoutId);
        // Without a condition only the summary is set, to the no-data text. The other views keep
        // their layout values.
        if (currentCondition == null) {
            views.setTextViewText(R.id.notification_summary, context.getString(R.string.msg_no_data));
            return views;
        }
        views.setImageViewResource(R.id.notification_icon,
                DateFormatter.getWeatherIconRes(context, currentCondition.icon, false));
        views.setTextViewText(R.id.notification_temp, formatTemperature(currentCondition.temperature));
        views.setTextViewText(R.id.notification_summary, currentCondition.summary);
        views.setTextViewText(R.id.notification_time, formatTime(currentCondition.time));
        // The layout id decides whether the details line is filled; only style 1 gets it.
        if (layoutId == R.layout.notification_style_1) {
            views.setTextViewText(R.id.notification_details, context.getString(R.string.settings_notification_details,
                    currentCondition.humidity, NumberParser.formatWindSpeed(currentCondition.windSpeed)));
        }
        return views;
    }

    private RemoteViews createDailyViews() {
        RemoteViews views = createViews(R.layout.notification_style_2);
        List<DailyForecast> dailyForecasts = DailyForecastLoader.readCache(context, AppConstants.HOME_LOCATION_KEY);
        if (dailyForecasts == null || dailyForecasts.isEmpty()) {
            showNoData(views);
            return views;
        }
        // At most five days are shown, fewer if the cache holds fewer. Each cell shows the weekday
        // ("EEE", e.g. "Mon") and "high / low", e.g. "24° / 15°".
        for (int i = 0; i < dailyForecasts.size() && i < FORECAST_ITEM_COUNT; i++) {
            DailyForecast daily = dailyForecasts.get(i);
            // createViews makes a new RemoteViews on every call, so appended cells do not pile up
            // across rebuilds.
            views.addView(R.id.notification_forecasts, createItemViews(
                    DateFormatter.formatTime(DateFormatter.getTimeZoneId(daily.time), daily.time, "EEE"),
                    daily.icon, formatTemperature(daily.maxTemperature) + " / " + formatTemperature(daily.minTemperature)));
        }
        return views;
    }

    private RemoteViews createHourlyViews() {
        RemoteViews views = createViews(R.layout.notification_style_3);
        List<HourlyForecast> hourlyForecasts = HourlyForecastLoader.readCache(context, AppConstants.HOME_LOCATION_KEY);
        // Counts only the rows actually added, not the headers skipped.
        int count = 0;
        if (hourlyForecasts != null) {
            for (HourlyForecast hourly : hourlyForecasts) {
                // Day-header rows carry no weather.
                if (hourly.isHeader) {
                    continue;
                }
                views.addView(R.id.notification_forecasts,
                        createItemViews(formatTime(hourly.time), hourly.icon, formatTemperature(hourly.temperature)));
                // Pre-increment, so adding the fifth row ends the loop.
                if (++count == FORECAST_ITEM_COUNT) {
                    break;
                }
            }
        }
        // count stays 0 both for a missing cache and for a list holding only headers.
        if (count == 0) {
            showNoData(views);
        }
        return views;
    }

    private RemoteViews createViews(int layoutId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
        views.setTextViewText(R.id.notification_location,
                AppPreferences.getInstance().getString("cur_location_name", ""));
        return views;
    }

    private RemoteViews createItemViews(String label, int icon, String temperature) {
        RemoteViews item = new RemoteViews(context.getPackageName(), R.layout.notification_forecast_item);
        item.setTextViewText(R.id.item_label, label);
        item.setImageViewResource(R.id.item_icon, DateFormatter.getWeatherIconRes(context, icon, false));
        item.setTextViewText(R.id.item_temp, temperature);
        return item;
    }

    private void showNoData(RemoteViews views) {
        views.setTextViewText(R.id.notification_summary, context.getString(R.string.msg_no_data));
        // Also forces the summary visible, whatever its visibility in the layout.
        views.setViewVisibility(R.id.notification_summary, View.VISIBLE);
    }

    /**
     * In the chosen unit; a missing value shows as "--°".
     */
    private static String formatTemperature(String celsius) {
        return NumberParser.formatTemperature(celsius) + "°";
    }

    /**
     * The local time of an ISO time, in the chosen 12- or 24-hour format.
     */
    private static String formatTime(String isoTime) {
        return DateFormatter.formatTime(DateFormatter.getTimeZoneId(isoTime), isoTime, LocationUtils.getTimeFormat());
    }

    private PendingIntent createOpenAppIntent() {
        // With request code 0 and FLAG_UPDATE_CURRENT, every notification here shares one
        // PendingIntent that is updated in place. FLAG_IMMUTABLE exists only from API 23, hence
        // the check.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), flags);
    }
}
