/*
 * Opts into the wallpaper and keeps the default clock, so every full redraw sets iv_wallpaper from
 * wallpaper_number.
 */
package com.dallavan.weather.widget;

import com.weether.ferecest.eccerete.R;

/**
 * Widget drawn over the chosen wallpaper with a large clock and the current weather.
 */
public class WeatherWidgetBg1 extends BaseWidget {
    @Override
    protected int getLayoutId() {
        return R.layout.weather_widget_bg_1;
    }

    @Override
    protected boolean hasWallpaper() {
        return true;
    }
}
