/*
 * With the clock off, every update, a time tick included, is a full rebuild; up to five coming
 * hours are listed.
 */
package com.dallavan.weather.widget;

import com.weether.ferecest.eccerete.R;

/**
 * Widget with the current weather and the coming hours; it has no clock.
 */
public class WeatherWidgetHourly extends BaseWidget {
    @Override
    protected int getLayoutId() {
        return R.layout.weather_widget_hourly;
    }

    @Override
    protected boolean hasClock() {
        return false;
    }

    @Override
    protected int getHourCount() {
        return 5;
    }
}
