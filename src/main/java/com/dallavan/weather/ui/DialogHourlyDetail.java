/*
 * Carries one HourlyForecast through the fragment arguments: newInstance writes ten values under
 * string keys, and onCreateDialog reads them back by the same keys to fill the inflated layout,
 * then wraps it in an AlertDialog with one OK button. The doubles go through putDouble and
 * getDouble, so a key missing on the read side yields 0.0 rather than failing. The dialog itself
 * adds only the degree and percent signs, and every other text comes from NumberParser and
 * DateFormatter.
 */
package com.dallavan.weather.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bstech.weatherlib.models.HourlyForecast;
import com.dallavan.weather.utils.LocationUtils;
import com.dallavan.weather.utils.NumberParser;
import com.weether.ferecest.eccerete.R;

import weather.data.core.util.DateFormatter;

/**
 * The details of one hour, in the units chosen in the unit settings. The hour's values travel in
 * the arguments, so the dialog survives being recreated.
 */
public class DialogHourlyDetail extends DialogFragment {

    /**
     * hourly must not be null. Precipitation, visibility and wind speed are stored as doubles and
     * chance and humidity as ints, matching the getters used in onCreateDialog.
     */
    public static DialogHourlyDetail newInstance(HourlyForecast hourly, String timeZoneId) {
        Bundle args = new Bundle();
        args.putString("time_zone_id", timeZoneId);
        args.putString("time", hourly.time);
        args.putString("temperature", hourly.temperature);
        args.putInt("icon", hourly.icon);
        args.putString("summary", hourly.summary);
        args.putInt("precipitation_probability", hourly.precipitationProbability);
        args.putDouble("precipitation", hourly.precipitation);
        args.putDouble("visibility", hourly.visibility);
        args.putDouble("wind_speed", hourly.windSpeed);
        args.putInt("humidity", hourly.humidity);
        DialogHourlyDetail dialog = new DialogHourlyDetail();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Lint's SetTextI18n check is silenced because several texts are values with a sign appended.
     */
    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // Null parent, because setView, not a container, attaches this view.
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_hourly_detail, null);
        // The date part is fixed and the time part is whatever LocationUtils.getTimeFormat returns
        // when the dialog is built.
        String pattern = "EEEE, MMMM dd, " + LocationUtils.getTimeFormat();
        ((TextView) view.findViewById(R.id.text_time)).setText(
                DateFormatter.formatTime(args.getString("time_zone_id"), args.getString("time"), pattern));
        ((ImageView) view.findViewById(R.id.icon_weather)).setImageResource(
                DateFormatter.getWeatherIconRes(requireContext(), args.getInt("icon"), false));
        ((TextView) view.findViewById(R.id.text_temp)).setText(
                NumberParser.formatTemperature(args.getString("temperature")) + "°");
        ((TextView) view.findViewById(R.id.text_weather)).setText(args.getString("summary"));
        ((TextView) view.findViewById(R.id.text_chance)).setText(args.getInt("precipitation_probability") + "%");
        ((TextView) view.findViewById(R.id.text_precipitation)).setText(
                NumberParser.formatPrecipitation(args.getDouble("precipitation")));
        ((TextView) view.findViewById(R.id.text_visibility)).setText(
                NumberParser.formatVisibility(args.getDouble("visibility")));
        ((TextView) view.findViewById(R.id.text_wind)).setText(
                NumberParser.formatWindSpeed(args.getDouble("wind_speed")));
        ((TextView) view.findViewById(R.id.text_humidity)).setText(args.getInt("humidity") + "%");
        // OK needs no listener, since AlertDialog dismisses itself after a button click.
        return new AlertDialog.Builder(requireContext())
                .setView(view)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
