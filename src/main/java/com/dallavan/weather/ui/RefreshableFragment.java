/*
 * Base fragment for pull-to-refresh screens. onViewCreated needs a swipe_refresh_layout in the
 * view and shows the spinner at once. A swipe shows the spinner again and asks the MainActivity
 * host to recheck location. stopRefreshing hides the spinner, and subclasses supply updateContent
 * and loadContent.
 */
package com.dallavan.weather.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.weether.ferecest.eccerete.R;

public abstract class RefreshableFragment extends Fragment {

    SwipeRefreshLayout refreshLayout;

    public abstract void updateContent();

    public abstract void loadContent();

    private void onRefresh() {
        refreshLayout.setRefreshing(true);
        if (getActivity() != null) {
            ((MainActivity) getActivity()).recheckLocation();
        }
    }

    void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(Color.parseColor("#327EC6"));
        refreshLayout.setOnRefreshListener(this::onRefresh);
        // The first load looks like a refresh until stopRefreshing is called.
        refreshLayout.setRefreshing(true);
    }
}
