/*
 * Static helpers for the weather data's time strings, icons and cache folder. Times are parsed
 * with their own offset and formatted in a zone picked by getTimeZoneId. That method accepts
 * either a zone id or an ISO time, taking the offset from the time. Every call builds a new
 * SimpleDateFormat, so no formatter is shared between threads.
 */
package weather.data.core.util;

import android.content.Context;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats the ISO-8601 times of the weather data and finds the weather icons and the folder the
 * weather cache files live in.
 */
public class DateFormatter {
    /**
     * XXX accepts both "Z" and offsets such as "+01:00".
     */
    private static final String ISO_PATTERN = "yyyy-MM-dd'T'HH:mm:ssXXX";

    /**
     * The instant of an ISO-8601 time with offset, e.g. "2026-12-15T07:00:00+01:00".
     */
    public static Date parse(String isoTime) throws ParseException {
        return new SimpleDateFormat(ISO_PATTERN, Locale.US).parse(isoTime);
    }

    /**
     * The time shown in the given zone with the given pattern, or "" when the time cannot be read.
     */
    public static String formatTime(String timeZoneId, String isoTime, String pattern) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            format.setTimeZone(TimeZone.getTimeZone(timeZoneId));
            return format.format(parse(isoTime));
        } catch (Exception e) {
            // Any failure, from a bad pattern as well as from an unreadable time, gives the empty
            // string.
            return "";
        }
    }

    /**
     * The weekday name of the time, in its own offset, e.g. "Monday".
     */
    public static String formatDay(String isoTime) {
        return formatTime(getTimeZoneId(isoTime), isoTime, "EEEE");
    }

    /**
     * A zone id: the given one when it is a zone id, "GMT+01:00" style from an ISO time's offset,
     * or the device's zone.
     */
    public static String getTimeZoneId(String value) {
        if (value == null || value.isEmpty()) {
            return TimeZone.getDefault().getID();
        }
        if (value.matches("\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}.+")) {
            // The first 19 characters are the date and the time to the second, so the rest is the
            // offset: "+01:00" gives "GMT+01:00", and "Z" gives "GMT".
            String offset = value.substring(19);
            return "Z".equals(offset) ? "GMT" : "GMT" + offset;
        }
        // Values that are not ISO times, such as "Europe/Paris", pass through unchanged.
        return value;
    }

    /**
     * The drawable ic_weather_&lt;code&gt;, 0 when there is none. There is no night art, so night
     * changes nothing.
     */
    public static int getWeatherIconRes(Context context, int iconCode, boolean night) {
        return context.getResources().getIdentifier("ic_weather_" + iconCode,
                "drawable", context.getPackageName());
    }

    /**
     * The folder of the weather cache files, created when missing.
     */
    public static File getDataDir(Context context) {
        File dir = new File(context.getFilesDir(), "weather_data");
        // mkdirs runs on every call and its result is not checked; an existing folder is left as
        // it is.
        dir.mkdirs();
        return dir;
    }
}
