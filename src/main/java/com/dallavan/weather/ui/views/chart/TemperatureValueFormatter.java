package com.dallavan.weather.ui.views.chart;

/**
 * Labels a daily high or low with its temperature, e.g. -3 gives "-3°".
 */
public class TemperatureValueFormatter extends ChartValueFormatter {
}
