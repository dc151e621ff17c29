/*
 * Holds one hourly temperature for the chart. Only the value survives construction, and getValue
 * returns it unchanged.
 */
package com.dallavan.weather.ui.views.chart;

/**
 * One point of the hourly chart: the temperature in the chosen unit. The position and the time
 * label that callers pass are not kept.
 */
public class ChartPoint {
    private final int value;

    public ChartPoint(int index, int value, String label) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
