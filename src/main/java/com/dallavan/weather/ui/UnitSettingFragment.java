/*
 * Binds six toggle switches with ButterKnife, shows each stored unit, and on every change writes
 * the new value to AppPreferences and calls the listener from newInstance. Temperature is stored
 * as a boolean and handled inline. The other five units are ints equal to the switch position, and
 * they share setupUnitSwitch.
 */
package com.dallavan.weather.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallavan.weather.ui.views.toggleswitch.ToggleSwitch;
import com.dallavan.weather.utils.AppPreferences;
import com.weether.ferecest.eccerete.R;

/**
 * Unit settings. Each switch writes its preference as soon as it changes and tells the listener,
 * so the pages behind redraw in the new unit. Switch positions follow the unit codes: position 0
 * is the first choice of each preference (°C, 24-hour, km, km/h, hPa, mm).
 */
public class UnitSettingFragment extends BackgroundFragment {

    /**
     * ButterKnife fills these package-private fields in bind, and they are null before it runs.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.switch_temperature)
    ToggleSwitch switchTemperature;
    @BindView(R.id.switch_time_format)
    ToggleSwitch switchTimeFormat;
    @BindView(R.id.switch_distance)
    ToggleSwitch switchDistance;
    @BindView(R.id.switch_speed)
    ToggleSwitch switchSpeed;
    @BindView(R.id.switch_pressure)
    ToggleSwitch switchPressure;
    @BindView(R.id.switch_precipitation)
    ToggleSwitch switchPrecipitation;

    /**
     * Set only in newInstance, and every switch change calls it.
     */
    private UnitSettingListener listener;

    public static UnitSettingFragment newInstance(UnitSettingListener listener) {
        UnitSettingFragment fragment = new UnitSettingFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unit_setting, container, false);
        // Must run before any use of the bound fields.
        ButterKnife.bind(this, view);

        settings = AppPreferences.getInstance();
        backgroundView = view.findViewById(R.id.iv_wallpaper);
        applyWallpaper();

        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> goBack());

        // The stored positions are set before the listeners are attached, so restoring them
        // writes nothing.
        switchTemperature.setCheckedTogglePosition(settings.getBoolean("is_celsius_unit", false) ? 0 : 1);
        // Position 0 writes true and any other position writes false. With no stored value the
        // read above gives false, so the switch starts at position 1.
        switchTemperature.setOnToggleSwitchChangeListener((position, checked) -> {
            settings.putBoolean("is_celsius_unit", position == 0);
            listener.onUnitsChanged();
        });
        setupUnitSwitch(switchTimeFormat, "unit_time_format");
        setupUnitSwitch(switchDistance, "unit_distance");
        setupUnitSwitch(switchSpeed, "unit_speed");
        setupUnitSwitch(switchPressure, "unit_pressure");
        setupUnitSwitch(switchPrecipitation, "unit_precipitation");
        return view;
    }

    /**
     * For the int unit preferences, whose value is the switch position.
     */
    private void setupUnitSwitch(ToggleSwitch toggleSwitch, String key) {
        // The default 0 selects the first position when the key was never written, and a stored
        // value is passed to the switch as it is.
        toggleSwitch.setCheckedTogglePosition(settings.getInt(key, 0));
        toggleSwitch.setOnToggleSwitchChangeListener((position, checked) -> {
            // The position itself is stored, so the order of a switch's choices and the stored
            // codes must stay in step, and reordering the choices would change what the stored
            // values mean.
            settings.putInt(key, position);
            listener.onUnitsChanged();
        });
    }

    /**
     * Carries no detail of which unit changed.
     */
    public interface UnitSettingListener {
        void onUnitsChanged();
    }
}
