/*
 * Holds one hourly forecast row as public fields. Each row carries its own timeZone, and isHeader
 * marks the rows a list uses to start a new day.
 */
package com.bstech.weatherlib.models;

/**
 * One hour of forecast. A header row (isHeader) opens a new day in the list; it carries the
 * values of that day's first hour.
 */
public class HourlyForecast {
    public String time;
    public String timeZone;
    public String temperature;
    public int icon;
    public String summary;
    /** mm. */
    public double precipitation;
    /** km. */
    public double visibility;
    public int precipitationProbability;
    /** km/h. */
    public double windSpeed;
    public int humidity;
    public boolean isHeader;
}
