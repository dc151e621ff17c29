/*
 * Binds UnitSettingFragment's toolbar and six ToggleSwitch fields to views found under a given
 * source view, and clears them again in unbind. The constructor does every lookup at once, so the
 * layout must contain all seven ids. unbind may run only once per binding.
 */
package com.dallavan.weather.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.weather.ui.views.toggleswitch.ToggleSwitch;
import com.weether.ferecest.eccerete.R;

public class UnitSettingFragment_ViewBinding implements Unbinder {
  private UnitSettingFragment target;

  @UiThread
  public UnitSettingFragment_ViewBinding(UnitSettingFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, and the
    // quoted field name appears in the error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.switchTemperature = Utils.findRequiredViewAsType(source, R.id.switch_temperature, "field 'switchTemperature'", ToggleSwitch.class);
    target.switchTimeFormat = Utils.findRequiredViewAsType(source, R.id.switch_time_format, "field 'switchTimeFormat'", ToggleSwitch.class);
    target.switchDistance = Utils.findRequiredViewAsType(source, R.id.switch_distance, "field 'switchDistance'", ToggleSwitch.class);
    target.switchSpeed = Utils.findRequiredViewAsType(source, R.id.switch_speed, "field 'switchSpeed'", ToggleSwitch.class);
    target.switchPressure = Utils.findRequiredViewAsType(source, R.id.switch_pressure, "field 'switchPressure'", ToggleSwitch.class);
    target.switchPrecipitation = Utils.findRequiredViewAsType(source, R.id.switch_precipitation, "field 'switchPrecipitation'", ToggleSwitch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target to a local first, because the field is cleared before the views are.
    UnitSettingFragment target = this.target;
    // A second unbind finds target already null and fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views after its view hierarchy is gone.
    target.toolbar = null;
    target.switchTemperature = null;
    target.switchTimeFormat = null;
    target.switchDistance = null;
    target.switchSpeed = null;
    target.switchPressure = null;
    target.switchPrecipitation = null;
  }
}
