/*
 * Same hooks as WeatherWidgetBg1, differing only in layout: wallpaper on, clock kept, no hour or
 * day rows.
 */
package com.dallavan.weather.widget;

import com.weether.ferecest.eccerete.R;

/**
 * Widget drawn over the chosen wallpaper with the clock beside the current weather and
 * today's range.
 */
public class WeatherWidgetBg2 extends BaseWidget {
    @Override
    protected int getLayoutId() {
        return R.layout.weather_widget_bg_2;
    }

    @Override
    protected boolean hasWallpaper() {
        return true;
    }
}
