/*
 * Shows the notification styles as preview rows, numbered from 1, and marks the one in use. The
 * constructor reads the saved state once: while "enable_notification" is on, the mark goes on
 * "notification_position"; otherwise no row is marked. Taps go to the OnWidgetClickListener
 * unchanged. The mark moves only when the caller then calls setSelectedPosition, which redraws
 * every row. The default of 2 matches the one NotificationHelper uses when it picks the layout.
 */
package com.dallavan.weather.ui.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dallavan.weather.utils.AppConstants;
import com.dallavan.weather.utils.AppPreferences;
import com.weether.ferecest.eccerete.R;

import java.util.Arrays;
import java.util.List;

/**
 * The notification styles 0–3 with their previews. The style in use, while the notification is
 * on, is marked.
 */
public class WidgetsAdapter extends RecyclerView.Adapter<WidgetsAdapter.ViewHolder> {

    private final List<Integer> previewImages = Arrays.asList(
            R.drawable.preview_notification_0, R.drawable.preview_notification_1,
            R.drawable.preview_notification_2, R.drawable.preview_notification_3);

    private Activity activity;
    private OnWidgetClickListener listener;
    /**
     * Either a style index 0–3 or NO_SELECTION. Any other value matches no position, so every row
     * is unmarked.
     */
    private int selectedPosition;

    public WidgetsAdapter(Activity activity, OnWidgetClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        AppPreferences preferences = AppPreferences.getInstance();
        // Example: with the notification on and no saved position this gives 2, so the third row
        // is marked. With the notification off it gives NO_SELECTION, whatever position is stored.
        selectedPosition = preferences.getBoolean("enable_notification", false)
                ? preferences.getInt("notification_position", 2) : AppConstants.NO_SELECTION;
    }

    /**
     * Drawable resource ids, one for each style.
     */
    public List<Integer> getPreviewImages() {
        return previewImages;
    }

    /**
     * Only the mark changes; nothing is written to the preferences here.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = activity.getLayoutInflater().inflate(R.layout.item_notification_style, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Glide.with(activity).load(previewImages.get(position)).into(holder.ivPreview);
        // The shown number is position + 1, so position 0 reads as style 1.
        holder.textName.setText(activity.getString(R.string.notification_style, position + 1));
        holder.ivSelected.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        // The holder's position is read at tap time and handed to the listener. This call does not
        // move the mark.
        holder.itemView.setOnClickListener(v -> listener.onWidgetClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return previewImages.size();
    }

    public interface OnWidgetClickListener {
        void onWidgetClick(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPreview;
        ImageView ivSelected;
        TextView textName;

        ViewHolder(View view) {
            super(view);
            ivPreview = view.findViewById(R.id.iv_preview);
            ivSelected = view.findViewById(R.id.iv_selected);
            textName = view.findViewById(R.id.text_name);
        }
    }
}
