/*
 * Packs one DailyForecast into a Bundle in newInstance and unpacks it in onCreateDialog to fill an
 * inflated layout shown in an AlertDialog. The Bundle keys are the only link between the two
 * methods, so a key renamed on one side only reads back as null for strings and 0 for ints.
 * onCreateDialog needs the arguments that newInstance sets, and a dialog made with the plain
 * constructor fails in requireArguments.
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

import com.bstech.weatherlib.models.DailyForecast;
import com.dallavan.weather.utils.NumberParser;
import com.weether.ferecest.eccerete.R;

import weather.data.core.util.DateFormatter;

/**
 * The details of one day, with its high and low in the chosen temperature unit. The day's values
 * travel in the arguments, so the dialog survives being recreated.
 */
public class DialogDailyDetail extends DialogFragment {

    /**
     * daily must not be null, since its fields are read at once, and the time zone id travels with
     * them so the date can be formatted in that zone.
     */
    public static DialogDailyDetail newInstance(DailyForecast daily, String timeZoneId) {
        Bundle args = new Bundle();
        args.putString("time_zone_id", timeZoneId);
        args.putString("time", daily.time);
        args.putString("max_temperature", daily.maxTemperature);
        args.putString("min_temperature", daily.minTemperature);
        args.putInt("icon", daily.icon);
        args.putString("summary", daily.summary);
        args.putInt("rain_chance", daily.rainChance);
        args.putInt("snow_chance", daily.snowChance);
        args.putInt("precipitation_probability", daily.precipitationProbability);
        DialogDailyDetail dialog = new DialogDailyDetail();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * SetTextI18n is suppressed because several texts are built by appending the degree or percent
     * sign to a value.
     */
    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // Inflated without a parent because the AlertDialog attaches the view through setView, not
        // a container.
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_daily_detail, null);
        ((TextView) view.findViewById(R.id.text_date)).setText(
                DateFormatter.formatTime(args.getString("time_zone_id"), args.getString("time"), "EEEE, MMMM dd"));
        ((ImageView) view.findViewById(R.id.icon_weather)).setImageResource(
                DateFormatter.getWeatherIconRes(requireContext(), args.getInt("icon"), false));
        ((TextView) view.findViewById(R.id.text_weather)).setText(args.getString("summary"));
        ((TextView) view.findViewById(R.id.text_temp_max)).setText(
                NumberParser.formatTemperature(args.getString("max_temperature")) + "°");
        ((TextView) view.findViewById(R.id.text_temp_min)).setText(
                NumberParser.formatTemperature(args.getString("min_temperature")) + "°");
        ((TextView) view.findViewById(R.id.text_rain_chance)).setText(args.getInt("rain_chance") + "%");
        ((TextView) view.findViewById(R.id.text_snow_chance)).setText(args.getInt("snow_chance") + "%");
        ((TextView) view.findViewById(R.id.text_chance)).setText(args.getInt("precipitation_probability") + "%");
        // A null listener is enough for OK, since AlertDialog dismisses itself after a button
        // click.
        return new AlertDialog.Builder(requireContext())
                .setView(view)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
