/*
 * Converts metric weather values to the units stored in AppPreferences, reading the setting afresh
 * on every call, so a changed unit shows on the next format with no cache to clear. Temperatures
 * go through parseTemperature, which wraps convertTemperature and turns empty or unreadable text
 * into the -999 marker that formatTemperature shows as "--". The other formatters take doubles,
 * pick a factor and suffix from their preference, and share one US-locale DecimalFormat helper.
 */
package com.dallavan.weather.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Turns the library's metric values (°C, mm, km, km/h, hPa) into the units chosen in the unit
 * settings. Temperatures are whole numbers; the other values carry their unit text.
 */
public class NumberParser {

    /**
     * Returned by parseTemperature for a missing or unreadable value.
     */
    private static final int MISSING_TEMPERATURE = -999;

    /**
     * The temperature in the chosen unit, rounded, or -999 when celsius is null, empty or not a
     * number.
     */
    public static int parseTemperature(String celsius) {
        // TextUtils.isEmpty is true for null as well, so null never reaches trim in
        // convertTemperature, where it would throw NullPointerException instead of the
        // NumberFormatException caught below.
        if (TextUtils.isEmpty(celsius)) {
            return MISSING_TEMPERATURE;
        }
        try {
            return convertTemperature(celsius);
        } catch (NumberFormatException e) {
            return MISSING_TEMPERATURE;
        }
    }

    /**
     * The temperature in the chosen unit, rounded, e.g. "12.4" gives 12 (°C) or 54 (°F).
     *
     * @throws NumberFormatException when celsius is not a number
     */
    public static int convertTemperature(String celsius) {
        double value = Double.parseDouble(celsius.trim());
        // Fahrenheit is the default: the conversion runs unless is_celsius_unit is stored as true.
        if (!AppPreferences.getInstance().getBoolean("is_celsius_unit", false)) {
            // The conversion comes before rounding, so 12.4 gives 54.32 and then 54, not a rounded
            // 12 converted to 53.6.
            value = value * 9 / 5 + 32;
        }
        // Math.round rounds halves toward positive infinity: 2.5 gives 3 and -2.5 gives -2.
        return (int) Math.round(value);
    }

    /**
     * The number shown before "°"; "--" when the value is missing.
     */
    public static String formatTemperature(String celsius) {
        int value = parseTemperature(celsius);
        return value == MISSING_TEMPERATURE ? "--" : String.valueOf(value);
    }

    /**
     * unit_precipitation 1 means inches, any other value millimetres; 12.7 mm gives "0.5 in" or
     * "12.7 mm".
     */
    public static String formatPrecipitation(double mm) {
        if (AppPreferences.getInstance().getInt("unit_precipitation", 0) == 1) {
            return format(mm / 25.4, "0.##") + " in";
        }
        return format(mm, "0.#") + " mm";
    }

    /**
     * unit_distance 1 means miles, any other value kilometres, one decimal at most; 10 km gives
     * "6.2 mi" (6.21371) or "10 km".
     */
    public static String formatVisibility(double km) {
        if (AppPreferences.getInstance().getInt("unit_distance", 0) == 1) {
            return format(km * 0.621371, "0.#") + " mi";
        }
        return format(km, "0.#") + " km";
    }

    /**
     * unit_speed 1 is whole mph, 2 is m/s with one decimal, anything else whole km/h; 20 km/h
     * gives "12 mph" (12.43), "5.6 m/s" (5.556) or "20 km/h".
     */
    public static String formatWindSpeed(double kmh) {
        switch (AppPreferences.getInstance().getInt("unit_speed", 0)) {
            case 1:
                return format(kmh * 0.621371, "0") + " mph";
            case 2:
                return format(kmh / 3.6, "0.#") + " m/s";
            default:
                return format(kmh, "0") + " km/h";
        }
    }

    /**
     * unit_pressure 1 is inHg to two decimals, 2 is whole mmHg, anything else whole hPa; 1013 hPa
     * gives "29.91 inHg" (29.914), "760 mmHg" (759.81) or "1013 hPa".
     */
    public static String formatPressure(double hPa) {
        switch (AppPreferences.getInstance().getInt("unit_pressure", 0)) {
            case 1:
                return format(hPa * 0.02953, "0.##") + " inHg";
            case 2:
                return format(hPa * 0.750062, "0") + " mmHg";
            default:
                return format(hPa, "0") + " hPa";
        }
    }

    /**
     * US symbols keep "." as the decimal mark in every device locale, and a fresh formatter per
     * call means none is shared between threads. A "#" digit drops trailing zeros, so 12.0 with
     * "0.#" prints "12".
     */
    private static String format(double value, String pattern) {
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }
}
