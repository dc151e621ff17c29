/*
 * Shows the available widget types in a two-column grid and reacts to taps passed back by
 * WidgetListAdapter. Item 7 launches another app or opens its store page. Other positions ask the
 * launcher to pin that widget where Android 8+ and the launcher allow it, and otherwise open
 * WidgetGuideFragment on top of this screen.
 */
package com.dallavan.weather.ui;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.core.AppIntents;
import com.dallavan.weather.ui.adapters.WidgetListAdapter;
import com.dallavan.weather.widget.WeatherWidget4x1;
import com.dallavan.weather.widget.WeatherWidget4x2;
import com.dallavan.weather.widget.WeatherWidget4x4;
import com.dallavan.weather.widget.WeatherWidgetBg1;
import com.dallavan.weather.widget.WeatherWidgetBg2;
import com.dallavan.weather.widget.WeatherWidgetDaily;
import com.dallavan.weather.widget.WeatherWidgetHourly;
import com.weether.ferecest.eccerete.R;

public class WidgetsFragment extends BackgroundFragment implements WidgetListAdapter.OnWidgetClickListener{


    /**
     * Adapter positions 0 to 6 index this array, so its order must match the adapter's item order;
     * position 7 is handled before the array is used.
     */
    private Class<?>[] widgetClasses = new Class[] {
            WeatherWidget4x1.class, WeatherWidget4x2.class,  WeatherWidgetHourly.class,
            WeatherWidgetDaily.class,  WeatherWidget4x4.class, WeatherWidgetBg2.class, WeatherWidgetBg1.class
    };

    @Override
    public void onWidgetSelected(int position) {
        // Item 7 opens another app instead of pinning a widget
        if (position == 7) {
            // If the app is installed but has no launch intent, the tap does nothing.
            if (AppIntents.isAppInstalled("com.trustudupp.qrcuduburcudu", requireActivity())) {
                Intent intent = requireActivity().getPackageManager()
                        .getLaunchIntentForPackage("com.trustudupp.qrcuduburcudu");
                if (intent != null) {
                    startActivity(intent);
                }
            } else {
                AppIntents.openStorePage(requireActivity(), "com.trustudupp.qrcuduburcudu");
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                AppWidgetManager.getInstance(getContext()).isRequestPinAppWidgetSupported()){
            ComponentName provider = new ComponentName(requireActivity(), widgetClasses[position]);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getContext());
            appWidgetManager.requestPinAppWidget(provider, new Bundle(), null);
        } else {
            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.ac_open_enter, R.anim.ac_open_exit,
                    R.anim.ac_close_enter, R.anim.ac_close_exit);
            // add keeps this screen under the guide, and addToBackStack lets back or the guide's
            // goBack return here.
            transaction.add(R.id.layout_main, new WidgetGuideFragment())
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_widgets, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Passes this fragment as the click listener, so taps arrive in onWidgetSelected with the
        // item position.
        WidgetListAdapter adapter = new WidgetListAdapter(getActivity(), this);

        RecyclerView rvWidgets = view.findViewById(R.id.rv_widgets);
        rvWidgets.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        rvWidgets.setAdapter(adapter);
    }

}
