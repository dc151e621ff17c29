/*
 * Builds one switch for each entry of the two parallel arrays, shows each stored boolean and
 * writes it back on every change. A change goes straight to AppPreferences and then to the
 * listener given in newInstance, so that listener must exist before the user can toggle anything.
 */
package com.dallavan.weather.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.dallavan.weather.utils.AppPreferences;
import com.weether.ferecest.eccerete.R;

/**
 * Chooses which details the Today page shows. Each switch writes its preference (default true)
 * as soon as it changes and calls back, so the page re-reads the choice.
 */
public class FeatureSettingFragment extends BackgroundFragment {

    /**
     * Switch ids and the preferences they write, at the same indexes.
     */
    private static final int[] SWITCH_IDS = new int[] {
            R.id.switch_feature_wind, R.id.switch_feature_pressure, R.id.switch_feature_visibility,
            R.id.switch_feature_precipitation, R.id.switch_feature_humidity,
    };
    private static final String[] FEATURE_KEYS = new String[] {
            "feature_wind", "feature_pressure", "feature_visibility",
            "feature_precipitation", "feature_humidity",
    };

    /**
     * Set only in newInstance, and every switch change calls it.
     */
    private OnFeaturesChangedListener listener;

    public static FeatureSettingFragment newInstance(OnFeaturesChangedListener listener) {
        FeatureSettingFragment fragment = new FeatureSettingFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feature_setting, container, false);

        // Both inherited fields are assigned before applyWallpaper runs.
        settings = AppPreferences.getInstance();
        backgroundView = view.findViewById(R.id.iv_wallpaper);
        applyWallpaper();

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> goBack());

        // SWITCH_IDS and FEATURE_KEYS must keep the same length and order. A shorter FEATURE_KEYS
        // throws ArrayIndexOutOfBoundsException, and a swapped pair would show one feature's state
        // on another feature's switch.
        for (int i = 0; i < SWITCH_IDS.length; i++) {
            SwitchCompat switchFeature = view.findViewById(SWITCH_IDS[i]);
            // Copied to a local so each lambda captures its own key.
            String key = FEATURE_KEYS[i];
            // Set before the listener, so restoring the stored state calls nothing back.
            switchFeature.setChecked(settings.getBoolean(key, true));
            switchFeature.setOnCheckedChangeListener((compoundButton, checked) -> {
                // Written before the callback, so whoever reads the preference in
                // onFeaturesChanged sees the new value.
                settings.putBoolean(key, checked);
                listener.onFeaturesChanged();
            });
        }
        return view;
    }

    /**
     * Tells the owner that some feature preference changed, without saying which one.
     */
    public interface OnFeaturesChangedListener {
        void onFeaturesChanged();
    }
}
