/*
 * Lists the widgets as rows of a preview and a name, and passes a tapped row's position to the
 * OnWidgetClickListener given at construction. PREVIEWS and NAMES are parallel arrays read with
 * the same index. getItemCount takes its size from PREVIEWS alone, so both arrays must keep the
 * same length and order. Mapping the position to a widget or to the other-app entry is left to the
 * listener.
 */
package com.dallavan.weather.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weether.ferecest.eccerete.R;

/**
 * The widgets with their previews, in the order of WidgetsFragment's widget classes (positions
 * 0–6), and last the item that opens another app (position 7).
 */
public class WidgetListAdapter extends RecyclerView.Adapter<WidgetListAdapter.ViewHolder> {

    /**
     * Entry i pairs with NAMES[i]. If NAMES were shorter, binding the extra row would throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] PREVIEWS = new int[] {
            R.drawable.preview_widget_1, R.drawable.preview_widget_2, R.drawable.preview_widget_3,
            R.drawable.preview_widget_4, R.drawable.preview_widget_5, R.drawable.preview_widget_6,
            R.drawable.preview_widget_7, R.drawable.preview_more_app
    };

    private static final int[] NAMES = new int[] {
            R.string.widget_name_4x1, R.string.widget_name_4x2, R.string.widget_name_hourly,
            R.string.widget_name_daily, R.string.widget_name_4x4, R.string.widget_name_bg_2,
            R.string.widget_name_bg_1, R.string.main_nav_more_app
    };

    private Context context;
    private OnWidgetClickListener listener;

    public WidgetListAdapter(Context context, OnWidgetClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_widget, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.ivPreview.setImageResource(PREVIEWS[position]);
        holder.textName.setText(NAMES[position]);
        // The listener is called without a null check, so the constructor must receive one. The
        // position is read from the holder at tap time, so the listener gets the row's current
        // place.
        holder.itemView.setOnClickListener(v -> listener.onWidgetSelected(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return PREVIEWS.length;
    }

    public interface OnWidgetClickListener {
        void onWidgetSelected(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPreview;
        TextView textName;

        ViewHolder(View view) {
            super(view);
            ivPreview = view.findViewById(R.id.iv_preview);
            textName = view.findViewById(R.id.text_name);
        }
    }
}
