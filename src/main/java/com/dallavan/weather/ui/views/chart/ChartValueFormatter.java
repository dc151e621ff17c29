/*
 * Turns a chart value into its label by rounding to a whole number and adding a degree sign. The
 * entry, data set index and viewport are ignored.
 */
package com.dallavan.weather.ui.views.chart;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Labels an hourly chart point with its temperature, e.g. 21 gives "21°".
 */
public class ChartValueFormatter implements IValueFormatter {

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        // Math.round on a float rounds halves upward, so 20.5 gives "21°" and -2.5 gives "-2°".
        return Math.round(value) + "°";
    }
}
