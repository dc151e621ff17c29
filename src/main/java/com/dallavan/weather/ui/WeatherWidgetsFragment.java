/*
 * Hosts the widgets screen: a toolbar whose back icon pops this fragment off the activity's back
 * stack, and a banner ad loaded only for non-premium users. It also holds a two-tab pager: one tab
 * lists widget styles (WidgetsFragment), the other lists notification styles (WidgetsFragment2).
 * The pager uses the child fragment manager, so the page fragments belong to this fragment.
 */
package com.dallavan.weather.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dallavan.core.BannerAdHelper;
import com.dallavan.weather.MyApplication;
import com.google.android.material.tabs.TabLayout;
import com.weether.ferecest.eccerete.R;

public class WeatherWidgetsFragment extends BackgroundFragment {
    @Override
    public void goBack() {
        // Removes the top back-stack entry from the activity's fragment manager; the toolbar's
        // back icon calls this.
        requireActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weather_widgets, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> goBack());

        // The banner container is filled only for non-premium users.
        if (!MyApplication.isPremium) {
            FrameLayout flAdBanner = view.findViewById(R.id.fl_ad_banner);
            BannerAdHelper.with(requireActivity(), flAdBanner)
                    .setAdUnitId(getString(R.string.admob_banner_id))
                    .loadAd();
        }

        ViewPager viewPager = view.findViewById(R.id.view_pager);
        viewPager.setAdapter(new WidgetsPagerAdapter(getChildFragmentManager()));
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        // The tabs take their labels from getPageTitle and follow the pager's selection.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Being an inner class lets it call the enclosing fragment's getString for tab titles.
     */
    private class WidgetsPagerAdapter extends FragmentPagerAdapter {
        private static final int TAB_WIDGET = 0;
        private static final int TAB_NOTIFICATION = 1;

        WidgetsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // page title
        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case TAB_WIDGET:
                    return getString(R.string.widget);
                case TAB_NOTIFICATION:
                    return getString(R.string.notification);
            }
            // getCount limits positions to 0 and 1, so this fallback is reached only for other
            // values.
            return null;
        }

        // page fragment
        @NonNull
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case TAB_WIDGET:
                    return new WidgetsFragment();
                case TAB_NOTIFICATION:
                    // Position 1 opens the notification style list, not a second widget list.
                    return new WidgetsFragment2();
            }
            return null;
        }

        // page count
        @Override
        public int getCount() {
            // Must match the number of cases handled in getItem and getPageTitle.
            return 2;
        }
    }
}
