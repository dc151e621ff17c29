/*
 * Shows the built-in wallpapers in a RecyclerView, loading each image with Glide and marking the
 * tapped one with a check. The adapter holds the choice itself in selectedPosition. A tap stores
 * the holder's current position there and redraws every row, so the old check disappears and the
 * new one appears. Callers read the choice through getSelectedPosition, and that number indexes
 * WALLPAPERS directly.
 */
package com.dallavan.weather.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dallavan.weather.utils.AppConstants;
import com.weether.ferecest.eccerete.R;

/**
 * The 14 built-in wallpapers; a tap selects one. The position is the wallpaper's number.
 */
public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.ViewHolder> {

    /**
     * The built-in wallpapers by number; the widgets draw them from here too.
     */
    public static final int[] WALLPAPERS = new int[] {
            R.drawable.wallpaper0, R.drawable.wallpaper1, R.drawable.wallpaper2, R.drawable.wallpaper3,
            R.drawable.wallpaper4, R.drawable.wallpaper5, R.drawable.wallpaper6, R.drawable.wallpaper7,
            R.drawable.wallpaper8, R.drawable.wallpaper9, R.drawable.wallpaper10, R.drawable.wallpaper11,
            R.drawable.wallpaper12, R.drawable.wallpaper13,
    };

    private Context context;
    /**
     * Starts at NO_SELECTION, so no row shows the check until the first tap. Nothing here restores
     * an earlier choice.
     */
    private int selectedPosition = AppConstants.NO_SELECTION;

    public WallpaperAdapter(Context context) {
        this.context = context;
    }

    /**
     * The selected wallpaper, -1 while none is chosen.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_wallpaper, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Glide.with(context).load(WALLPAPERS[position]).into(holder.ivWallpaper);
        // Set both ways on every bind, because a recycled row keeps the check visibility of the
        // row it showed before.
        holder.ivCheck.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // The position is read from the holder when the tap happens, not captured at bind
            // time. notifyDataSetChanged then rebinds all rows, which is what hides the check on
            // the previous choice.
            selectedPosition = holder.getAdapterPosition();
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return WALLPAPERS.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivWallpaper;
        ImageView ivCheck;

        ViewHolder(View view) {
            super(view);
            ivWallpaper = view.findViewById(R.id.image_wallpaper);
            ivCheck = view.findViewById(R.id.image_check);
        }
    }
}
