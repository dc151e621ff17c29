/*
 * Turns daily forecasts into compact rows showing the short weekday, month/day, weather icon and
 * the larger of rain or snow chance. Rows keep their inflated width until setPoints supplies a
 * non-empty list; after that each bind sets the row width to itemWidth, so setItemWidth needs to
 * run before the points arrive. Dates use the device time zone unless setTimeZoneId replaces it.
 */
package com.dallavan.weather.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import weather.data.core.util.DateFormatter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bstech.weatherlib.models.DailyForecast;
import com.weether.ferecest.eccerete.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class DailyShortAdapter extends RecyclerView.Adapter<DailyShortAdapter.ViewHolder> {

    private Context context;
    private List<DailyForecast> items;
    private String timeZoneId;
    private OnItemClickListener listener;
    /**
     * Zero until setItemWidth runs; applied on bind only once points holds entries.
     */
    private int itemWidth = 0;
    /**
     * Only its emptiness is read in onBindViewHolder, where it switches the width step on.
     */
    private ArrayList<PointF> points = new ArrayList<>();

    public DailyShortAdapter(Context context, List<DailyForecast> items) {
        this.context = context;
        this.items = items;
        this.timeZoneId = TimeZone.getDefault().getID();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Positions outside items return early, leaving the row's views with whatever they showed
        // before.
        if (position < 0 || position >= items.size()) {
            return;
        }
        DailyForecast item = items.get(position);
        // EEE gives the short weekday name; MM/dd on the next line gives the two-digit month and
        // day.
        holder.textDate.setText(DateFormatter.formatTime(timeZoneId, item.time, "EEE"));
        holder.textDay.setText(DateFormatter.formatTime(timeZoneId, item.time, "MM/dd"));
        holder.iconWeather.setImageResource(DateFormatter.getWeatherIconRes(context, item.icon, false));

        // A tie goes to rain: 30% rain and 30% snow shows the rain icon with 30%.
        if (item.rainChance >= item.snowChance) {
            holder.ivChance.setImageResource(R.drawable.ic_chance_of_rain);
            holder.textChance.setText(item.rainChance + "%");
        } else {
            holder.ivChance.setImageResource(R.drawable.ic_chance_of_snow);
            holder.textChance.setText(item.snowChance + "%");
        }

        // With no points yet, the width stays as set by the layout inflated in onCreateViewHolder.
        if (points.size() <= 0) {
            return;
        }

        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        params.width = itemWidth;


    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily_short, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies into the adapter's own list, so later changes to newPoints do not carry over. Then rebinds
     * every row so the widths apply.
     */
    public void setPoints(ArrayList<PointF> newPoints) {
        this.points.clear();
        this.points.addAll(newPoints);
        notifyDataSetChanged();
    }


    /**
     * Declared as an inner, non-static class, so each holder keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_date)
        TextView textDate;
        @BindView(R.id.icon_weather)
        ImageView iconWeather;
        @BindView(R.id.iv_chance)
        ImageView ivChance;
        @BindView(R.id.text_chance)
        TextView textChance;
        @BindView(R.id.text_day)
        TextView textDay;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }
}
