/*
 * Overrides only the layout; BaseWidget's defaults give it the clock and no wallpaper, hours or
 * days.
 */
package com.dallavan.weather.widget;

import com.weether.ferecest.eccerete.R;

/**
 * 4x2 widget with a large clock, the date, and the current weather with today's range.
 */
public class WeatherWidget4x2 extends BaseWidget {
    @Override
    protected int getLayoutId() {
        return R.layout.weather_widget4x2;
    }
}
