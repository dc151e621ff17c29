/*
 * Stores one day for the daily chart as a PointF whose x is the day index and whose y is the high.
 * The high and the low are also kept as ints. The PointF fields are public, so x and y can be
 * changed later while getHigh and getLow stay fixed.
 */
package com.dallavan.weather.ui.views.chart;

import android.graphics.PointF;

/**
 * One day of the daily chart: the point (position, high) and the low in the chosen unit. The
 * weather icon code that callers pass is not kept.
 */
public class TemperaturePoint extends PointF {
    private final int high;
    private final int low;

    public TemperaturePoint(int index, int high, int low, int icon) {
        super(index, high);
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
