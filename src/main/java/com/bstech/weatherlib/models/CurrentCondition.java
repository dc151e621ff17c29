/*
 * Holds the weather at one place and time as plain public fields, filled by the weather code and
 * read by the Today page. Every value but time, temperature and summary is already numeric.
 */
package com.bstech.weatherlib.models;

/**
 * The weather now at a place. time is ISO-8601 with the place's offset, temperature is in
 * degrees Celsius as text.
 */
public class CurrentCondition {
    public String time;
    public String temperature;
    public String summary;
    public int icon;
    /** Relative humidity in percent. */
    public int humidity;
    /** km/h. */
    public double windSpeed;
    /** hPa. */
    public double pressure;
    /** km. */
    public double visibility;
    /** mm. */
    public double precipitation;
}
