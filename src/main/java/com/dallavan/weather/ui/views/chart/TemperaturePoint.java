package com.dallavan.weather.ui.views.chart;

/**
 * One day of the daily chart: its position in the list, the high and low in the chosen unit and
 * the weather icon code.
 */
public class TemperaturePoint {
    private final int index;
    private final int high;
    private final int low;
    private final int icon;

    public TemperaturePoint(int index, int high, int low, int icon) {
        this.index = index;
        this.high = high;
        this.low = low;
        this.icon = icon;
    }

    public int getHigh() {
        return high;
    }

    public int getLow() {
        return low;
    }
}
