/*
 * Turns on both lists, five rows each; the clock stays on by default, so a tick redraws only the
 * time and date.
 */
package com.dallavan.weather.widget;

import com.weether.ferecest.eccerete.R;

/**
 * 4x4 widget with the clock and the current weather above the coming hours and days.
 */
public class WeatherWidget4x4 extends BaseWidget {
    @Override
    protected int getLayoutId() {
        return R.layout.weather_widget4x4;
    }

    @Override
    protected int getHourCount() {
        return 5;
    }

    @Override
    protected int getDayCount() {
        return 5;
    }
}
