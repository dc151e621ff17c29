/*
 * With the clock off, every update, a time tick included, is a full rebuild; up to five coming
 * days are listed.
 */
package com.dallavan.weather.widget;

import com.weether.ferecest.eccerete.R;

/**
 * Widget with the current weather and the coming days; it has no clock.
 */
public class WeatherWidgetDaily extends BaseWidget {
    @Override
    protected int getLayoutId() {
        return R.layout.weather_widget_daily;
    }

    @Override
    protected boolean hasClock() {
        return false;
    }

    @Override
    protected int getDayCount() {
        return 5;
    }
}
