/*
 * Binds saved locations to rows and routes three actions to LocationItemListener: a tap on the
 * row, and set-default or delete from a popup menu on the row's more button. Every action passes
 * the holder's adapter position as read when the action happens, so the listener indexes the same
 * list that the caller owns.
 */
package com.dallavan.weather.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bstech.weatherlib.models.LocationModel;
import com.weether.ferecest.eccerete.R;

import java.util.List;

/**
 * Shows the saved locations. The list is the caller's own instance, so the caller notifies this
 * adapter after changing it. Positions handed to the listener are read when the row is clicked.
 */
public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder> {

    private final Context context;
    private final List<LocationModel> locations;
    private final LocationItemListener listener;
    /**
     * True hides each row's more button, so rows can only be tapped.
     */
    private final boolean selectOnly;

    /**
     * locations is kept as given, not copied.
     */
    public LocationAdapter(Context context, List<LocationModel> locations, LocationItemListener listener, boolean selectOnly) {
        this.context = context;
        this.locations = locations;
        this.listener = listener;
        this.selectOnly = selectOnly;
    }

    @NonNull
    @Override
    public LocationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the adapter's context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.item_location, parent, false);
        return new LocationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LocationViewHolder holder, int position) {
        holder.textAddress.setText(locations.get(position).address);
        holder.btnMore.setVisibility(selectOnly ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> {
            // Read at click time so that taps after inserts or removals still reach the right
            // entry, and NO_POSITION is ignored.
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                listener.onLocationClick(pos);
            }
        });
        // Attached even in select-only mode, but a GONE button cannot be tapped, so it never fires
        // there.
        holder.btnMore.setOnClickListener(v -> showMenu(v, holder));
    }

    /**
     * The row's menu: make it the default location, or delete it (after the listener confirms).
     */
    private void showMenu(View anchor, LocationViewHolder holder) {
        // Built anew on each tap, so the menu keeps no state between taps.
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        popupMenu.inflate(R.menu.menu_location_more);
        popupMenu.setOnMenuItemClickListener(item -> {
            // Read when an item is chosen, since rows may move while the menu is open; if the row
            // is gone, the click is reported as unhandled.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return false;
            }
            if (item.getItemId() == R.id.action_set_default) {
                listener.setDefaultLocation(pos);
                return true;
            } else if (item.getItemId() == R.id.action_delete) {
                listener.confirmDelete(pos);
                return true;
            }
            // Any other menu item is left unhandled.
            return false;
        });
        popupMenu.show();
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    static class LocationViewHolder extends RecyclerView.ViewHolder {
        final TextView textAddress;
        final ImageView btnMore;

        LocationViewHolder(View itemView) {
            super(itemView);
            textAddress = itemView.findViewById(R.id.text_address);
            btnMore = itemView.findViewById(R.id.btn_more);
        }
    }

    /**
     * Positions refer to the caller's list. Delete goes through confirmDelete, so the removal and
     * the notify that must follow it belong to the caller.
     */
    public interface LocationItemListener {
        void onLocationClick(int position);

        void confirmDelete(int position);

        void setDefaultLocation(int position);
    }
}
