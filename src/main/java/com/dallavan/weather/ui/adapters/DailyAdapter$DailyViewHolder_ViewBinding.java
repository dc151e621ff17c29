/*
 * Wires a DailyAdapter.DailyViewHolder to its row views: the constructor finds five views in the
 * row by id and stores them in the holder's fields, and unbind later clears those fields along
 * with the link to the holder.
 */
package com.dallavan.weather.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.weether.ferecest.eccerete.R;

public class DailyAdapter$DailyViewHolder_ViewBinding implements Unbinder {
  private DailyAdapter.DailyViewHolder target;

  @UiThread
  public DailyAdapter$DailyViewHolder_ViewBinding(DailyAdapter.DailyViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the row lacks the id or the view has
    // a different type.
    target.textDate = Utils.findRequiredViewAsType(source, R.id.text_date, "field 'textDate'", TextView.class);
    target.textWeather = Utils.findRequiredViewAsType(source, R.id.text_weather, "field 'textWeather'", TextView.class);
    target.textTempMin = Utils.findRequiredViewAsType(source, R.id.text_temp_min, "field 'textTempMin'", TextView.class);
    target.textTempMax = Utils.findRequiredViewAsType(source, R.id.text_temp_max, "field 'textTempMax'", TextView.class);
    target.iconWeather = Utils.findRequiredViewAsType(source, R.id.icon_weather, "field 'iconWeather'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DailyAdapter.DailyViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textDate = null;
    target.textWeather = null;
    target.textTempMin = null;
    target.textTempMax = null;
    target.iconWeather = null;
  }
}
