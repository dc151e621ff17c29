package com.dallavan.weather.ui.views.chart;

/**
 * One point of the hourly chart: its position in the list, the temperature in the chosen unit
 * and the time label of the hour.
 */
public class ChartPoint {
    private final int index;
    private final int value;
    private final String label;

    public ChartPoint(int index, int value, String label) {
        this.index = index;
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return value;
    }
}
