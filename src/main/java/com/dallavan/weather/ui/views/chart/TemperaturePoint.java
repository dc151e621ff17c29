package com.dallavan.weather.ui.views.chart;

/**
 * One day of the daily chart: the high and low in the chosen unit. The position and the weather
 * icon code that callers pass are not kept.
 */
public class TemperaturePoint {
    private final int high;
    private final int low;

    public TemperaturePoint(int index, int high, int low, int icon) {
        this.high = high;
        this.low = low;
    }

    public int getHigh() {
        return high;
    }

    public int getLow() {
        return low;
    }
}
