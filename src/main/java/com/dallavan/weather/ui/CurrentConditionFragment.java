/*
 * Shows the Today page for one location. Callers push data through showCurrentCondition,
 * setTodayForecast and setPrecipitationProbability. Each stores its values in fields and calls
 * bindViews, which draws only while a view exists, so data sent early is drawn once onViewCreated
 * runs. textTemp doubles as the marker that a view exists, and the refresh spinner stops once a
 * condition is held. Settings changes and refresh callbacks simply redraw from the held fields.
 */
package com.dallavan.weather.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bstech.weatherlib.models.CurrentCondition;
import com.dallavan.core.BannerAdHelper;
import com.dallavan.weather.MyApplication;
import com.dallavan.weather.utils.AppPreferences;
import com.dallavan.weather.utils.LocationUtils;
import com.dallavan.weather.utils.NumberParser;
import com.weether.ferecest.eccerete.R;

import weather.data.core.util.DateFormatter;

/**
 * The Today page: the current condition, today's high and low and the chance of precipitation.
 * Data handed in before the view exists is kept and drawn once it does.
 */
public class CurrentConditionFragment extends RefreshableFragment {

    /**
     * The held data survives when the view is destroyed; only the views are rebuilt.
     */
    private CurrentCondition currentCondition;
    private String timeZone;
    private String maxTemperature;
    private String minTemperature;
    private String dayLabel;
    /**
     * -1 until the hourly forecast has given one
     */
    private int precipitationProbability = -1;

    private TextView textTime;
    private ImageView iconWeather;
    private TextView textTemp;
    private TextView textWeather;
    private TextView textDay;
    private TextView textTempMax;
    private TextView textTempMin;
    private View layoutChance;
    private TextView textChance;
    private View rowWind;
    private TextView textWind;
    private View rowPressure;
    private TextView textPressure;
    private View rowVisibility;
    private TextView textVisibility;
    private View rowPrecipitation;
    private TextView textPrecipitation;
    private View rowHumidity;
    private TextView textHumidity;
    /**
     * The banner container, hidden for premium users.
     */
    private FrameLayout flAdView;

    public static CurrentConditionFragment newInstance() {
        return new CurrentConditionFragment();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_current_condition, container, false);
        textTime = view.findViewById(R.id.text_time);
        iconWeather = view.findViewById(R.id.icon_weather);
        textTemp = view.findViewById(R.id.text_temp);
        textWeather = view.findViewById(R.id.text_weather);
        textDay = view.findViewById(R.id.text_day);
        textTempMax = view.findViewById(R.id.text_temp_max);
        textTempMin = view.findViewById(R.id.text_temp_min);
        layoutChance = view.findViewById(R.id.layout_chance);
        textChance = view.findViewById(R.id.text_chance);
        rowWind = view.findViewById(R.id.row_wind);
        textWind = view.findViewById(R.id.text_wind);
        rowPressure = view.findViewById(R.id.row_pressure);
        textPressure = view.findViewById(R.id.text_pressure);
        rowVisibility = view.findViewById(R.id.row_visibility);
        textVisibility = view.findViewById(R.id.text_visibility);
        rowPrecipitation = view.findViewById(R.id.row_precipitation);
        textPrecipitation = view.findViewById(R.id.text_precipitation);
        rowHumidity = view.findViewById(R.id.row_humidity);
        textHumidity = view.findViewById(R.id.text_humidity);
        flAdView = view.findViewById(R.id.fl_ad_today);

        // Premium users get the container hidden here. Free users get a banner that fills it once
        // an ad loads.
        if (MyApplication.isPremium) {
            hideAdView();
        } else {
            BannerAdHelper.with(requireActivity(), flAdView).setAdUnitId(getString(R.string.admob_banner_id)).loadAd();
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Draws anything that arrived before the view existed.
        bindViews();
        // A condition already held means its data arrived before the view, so the spinner is
        // stopped now.
        if (currentCondition != null) {
            stopRefreshing();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // bindViews draws only while a view exists
        textTemp = null;
    }

    /**
     * @param timeZone the location's zone id; null takes the zone of the condition's own time
     */
    public void showCurrentCondition(CurrentCondition current, String timeZone) {
        this.currentCondition = current;
        this.timeZone = timeZone;
        bindViews();
        // Before the view exists the refresh layout is absent, and onViewCreated stops the spinner
        // instead.
        if (refreshLayout != null) {
            stopRefreshing();
        }
    }

    public void setPrecipitationProbability(int probability) {
        // A negative value leaves the chance row as it is, since bindViews draws the row only for
        // 0 and above.
        this.precipitationProbability = probability;
        bindViews();
    }

    /**
     * @param max today's high, °C text
     * @param min today's low, °C text
     */
    public void setTodayForecast(String max, String min, String dayLabel) {
        this.maxTemperature = max;
        this.minTemperature = min;
        this.dayLabel = dayLabel;
        bindViews();
    }

    /**
     * The detail rows follow the feature settings, so they are shown or hidden again.
     */
    public void onFeaturesChanged() {
        bindViews();
    }

    public void hideAdView() {
        // Before onCreateView there is no container, so the call does nothing.
        if (flAdView != null) {
            flAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateContent() {
        bindViews();
    }

    @Override
    public void loadContent() {
        bindViews();
    }

    /**
     * Draws what is held in the current units. Does nothing while there is no view.
     */
    private void bindViews() {
        if (textTemp == null) {
            return;
        }
        AppPreferences prefs = AppPreferences.getInstance();
        if (currentCondition != null) {
            // Without a stored zone, the zone is taken from the offset in the condition's own time
            // string.
            String zone = timeZone != null ? timeZone : DateFormatter.getTimeZoneId(currentCondition.time);
            textTime.setText(DateFormatter.formatTime(zone, currentCondition.time, LocationUtils.getTimeFormat()));
            iconWeather.setImageResource(DateFormatter.getWeatherIconRes(requireContext(), currentCondition.icon, false));
            // The Celsius text goes through NumberParser for display in the chosen units.
            textTemp.setText(NumberParser.formatTemperature(currentCondition.temperature) + "°");
            textWeather.setText(currentCondition.summary);
            textWind.setText(NumberParser.formatWindSpeed(currentCondition.windSpeed));
            textPressure.setText(NumberParser.formatPressure(currentCondition.pressure));
            textVisibility.setText(NumberParser.formatVisibility(currentCondition.visibility));
            textPrecipitation.setText(NumberParser.formatPrecipitation(currentCondition.precipitation));
            // Humidity is already a whole percent, so it needs no formatting.
            textHumidity.setText(currentCondition.humidity + "%");
            // Each detail row follows its own feature setting, and it shows when the setting has
            // never been stored.
            rowWind.setVisibility(prefs.getBoolean("feature_wind", true) ? View.VISIBLE : View.GONE);
            rowPressure.setVisibility(prefs.getBoolean("feature_pressure", true) ? View.VISIBLE : View.GONE);
            rowVisibility.setVisibility(prefs.getBoolean("feature_visibility", true) ? View.VISIBLE : View.GONE);
            rowPrecipitation.setVisibility(prefs.getBoolean("feature_precipitation", true) ? View.VISIBLE : View.GONE);
            rowHumidity.setVisibility(prefs.getBoolean("feature_humidity", true) ? View.VISIBLE : View.GONE);
        }
        // dayLabel stands for the whole today forecast, because setTodayForecast always sets all
        // three values together.
        if (dayLabel != null) {
            textDay.setText(dayLabel);
            textTempMax.setText(getString(R.string.current_high, formatBound(maxTemperature)));
            textTempMin.setText(getString(R.string.current_low, formatBound(minTemperature)));
        }
        // Once the chance row is shown, nothing here hides it again.
        if (precipitationProbability >= 0) {
            textChance.setText(getString(R.string.current_chance_of_precipitation, precipitationProbability));
            layoutChance.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A missing temperature is shown as "--".
     */
    private String formatBound(String celsius) {
        int value = NumberParser.parseTemperature(celsius);
        // -999 from parseTemperature is treated as missing, so -999 gives "--" and 21 gives "21°".
        return value == -999 ? "--" : value + "°";
    }
}
