/*
 * Holds one forecast day as public fields. The rain, snow and precipitation chances are whole
 * numbers, while the high and low stay text.
 */
package com.bstech.weatherlib.models;

/**
 * One day of forecast. time is the start of the day, ISO-8601 with the place's offset;
 * temperatures are in degrees Celsius as text.
 */
public class DailyForecast {
    public String time;
    public String maxTemperature;
    public String minTemperature;
    public int icon;
    public String summary;
    public int rainChance;
    public int snowChance;
    public int precipitationProbability;
}
