/*
 * Supplies only its layout, so it keeps every BaseWidget default: clock, no wallpaper, no rows.
 */
package com.dallavan.weather.widget;

import com.weether.ferecest.eccerete.R;

/**
 * 4x1 widget with the time and date over the current weather.
 */
public class WeatherWidget4x1 extends BaseWidget {
    @Override
    protected int getLayoutId() {
        return R.layout.weather_widget4x1;
    }
}
