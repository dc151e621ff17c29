/*
 * Ties a text box, a query loader and a list together. Each edit calls search, which either
 * empties results or asks LocationLoader for matches, and the callback refills results and
 * refreshes ResultAdapter, which reads the same list. A row tap comes back through onResultClick
 * with the position read at click time. edtSearch is nulled in onDestroyView and the callback
 * checks it, so answers that arrive after the view is gone are ignored.
 */
package com.dallavan.weather.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bstech.weatherlib.models.LocationModel;
import com.dallavan.weather.utils.AppConstants;
import com.dallavan.weather.utils.AppPreferences;
import com.weether.ferecest.eccerete.R;

import java.util.ArrayList;
import java.util.List;

import weather.data.core.loader.LocationLoader;

/**
 * Searches places by name. A query is sent once the box holds at least
 * AppConstants.MIN_SEARCH_CHARS characters; results of a query that is no longer in the box are
 * dropped. Choosing a place hands it to the listener and closes this screen.
 */
public class SearchLocationFragment extends BackgroundFragment {

    /**
     * Set only by newInstance, and onResultClick tolerates null.
     */
    private OnLocationSelectListener listener;
    private EditText edtSearch;
    /**
     * Shared by search, the callback and the adapter. It is refilled in place and never replaced,
     * so the adapter always reads the current list.
     */
    private final List<LocationModel> results = new ArrayList<>();
    private ResultAdapter adapter;

    public static SearchLocationFragment newInstance(OnLocationSelectListener listener) {
        SearchLocationFragment f = new SearchLocationFragment();
        f.listener = listener;
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_location, container, false);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        settings = AppPreferences.getInstance();
        if (settings.getInt("wallpaper_number", 0) == -2) {
            toolbar.setBackgroundResource(R.color.colorPrimary);
        }
        backgroundView = view.findViewById(R.id.iv_wallpaper);
        applyWallpaper();

        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> goBack());

        RecyclerView rvResult = view.findViewById(R.id.rv_search_result);
        adapter = new ResultAdapter();
        rvResult.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvResult.setAdapter(adapter);

        edtSearch = view.findViewById(R.id.edt_search);
        // Only afterTextChanged does any work; TextWatcher requires the other two callbacks.
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed so that surrounding spaces do not count toward the minimum length.
                search(s.toString().trim());
            }
        });
        return view;
    }

    private void search(String query) {
        // Below the minimum the list is emptied at once, so deleting back to a short query also
        // clears the earlier results.
        if (query.length() < AppConstants.MIN_SEARCH_CHARS) {
            results.clear();
            adapter.notifyDataSetChanged();
            return;
        }
        LocationLoader.search(requireContext(), query, new LocationLoader.SearchCallback() {
            @Override
            public void onResult(List<LocationModel> locations) {
                // Drops stale answers. If typing "Lon" and then "Lond" starts two searches and the
                // "Lon" answer arrives after the box reads "Lond", the trimmed texts differ and
                // that answer is ignored. A null edtSearch means the view was destroyed.
                if (edtSearch == null || !query.equals(edtSearch.getText().toString().trim())) {
                    return;
                }
                // Cleared and refilled before a single notify, so the adapter never counts a
                // half-filled list.
                results.clear();
                results.addAll(locations);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void onResultClick(int position) {
        LocationModel location = results.get(position);
        // The keyboard is hidden before leaving, using the search box's window token.
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
        if (listener != null) {
            listener.addLocation(location);
        }
        // goBack runs even when there is no listener, so a tap always closes the screen.
        goBack();
    }

    @Override
    public void onDestroyView() {
        // Lets a pending search callback see that the view is gone.
        edtSearch = null;
        super.onDestroyView();
    }

    public interface OnLocationSelectListener {
        void addLocation(LocationModel location);
    }

    /**
     * An inner class rather than a static one, so it can read results and call onResultClick of
     * its fragment.
     */
    private class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_location, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.textAddress.setText(results.get(position).address);
            holder.itemView.setOnClickListener(v -> {
                // The position is read at click time because the list may have changed since
                // binding, and NO_POSITION, as during an update, ignores the tap.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    onResultClick(pos);
                }
            });
        }

        @Override
        public int getItemCount() {
            return results.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView textAddress;

            ViewHolder(View itemView) {
                super(itemView);
                textAddress = itemView.findViewById(R.id.text_address);
            }
        }
    }
}
