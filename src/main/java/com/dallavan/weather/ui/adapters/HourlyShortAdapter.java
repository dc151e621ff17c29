/*
 * Binds HourlyForecast entries from the caller's list into small cells, each showing a time, an
 * icon, a temperature and a precipitation chance. The number of cells is the smaller of the list
 * size and the shared maxItems, so positions past that cap are never bound.
 */
package com.dallavan.weather.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import weather.data.core.util.DateFormatter;

import com.dallavan.weather.utils.AppConstants;
import com.dallavan.weather.utils.LocationUtils;
import com.dallavan.weather.utils.NumberParser;
import com.bstech.weatherlib.models.HourlyForecast;
import com.weether.ferecest.eccerete.R;

import java.util.List;

/**
 * The horizontal row of hours under the hourly chart: one cell per chart point, at most maxItems.
 * A day-header row shows its weekday instead of the hour.
 */
public class HourlyShortAdapter extends RecyclerView.Adapter<HourlyShortAdapter.ViewHolder> {

    /**
     * The most cells the row (and the chart over it) shows. Shared by all instances; the pages
     * only ever lower it.
     */
    public static int maxItems = AppConstants.HOURS_PER_DAY;

    private final Context context;
    /**
     * The caller's list, held without copying, so the caller must notify the adapter after
     * changing it.
     */
    private final List<HourlyForecast> items;

    public HourlyShortAdapter(Context context, List<HourlyForecast> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * SetTextI18n is suppressed for the signs appended to values.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HourlyForecast hourly = items.get(position);
        // Each hour carries its own zone, so the times match the place, not the device.
        String timeZoneId = DateFormatter.getTimeZoneId(hourly.timeZone);
        // Header rows use the short weekday pattern, and other rows use whatever
        // LocationUtils.getTimeFormat returns at bind time.
        String pattern = hourly.isHeader ? "EEE" : LocationUtils.getTimeFormat();
        holder.textTime.setText(DateFormatter.formatTime(timeZoneId, hourly.time, pattern));
        holder.iconWeather.setImageResource(DateFormatter.getWeatherIconRes(context, hourly.icon, false));
        // The degree sign is appended here, after NumberParser has formatted the value.
        holder.textTemp.setText(NumberParser.formatTemperature(hourly.temperature) + "°");
        holder.textChance.setText(hourly.precipitationProbability + "%");
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hourly_short, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // With 30 hours and maxItems at 12 the row has 12 cells, and with 8 hours it has 8. A new
        // maxItems takes effect only when RecyclerView asks for the count again, for example after
        // a notify.
        return Math.min(items.size(), maxItems);
    }

    /**
     * Looks its views up once, so binding does no findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textTime;
        final ImageView iconWeather;
        final TextView textTemp;
        final TextView textChance;

        ViewHolder(View view) {
            super(view);
            textTime = view.findViewById(R.id.text_time);
            iconWeather = view.findViewById(R.id.icon_weather);
            textTemp = view.findViewById(R.id.text_temp);
            textChance = view.findViewById(R.id.text_chance);
        }
    }
}
