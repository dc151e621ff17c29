/*
 * Attaches an HourlyAdapter.HourlyViewHolder to its row: the constructor binds the clickable
 * itemHour container and the time, icon, temperature, precipitation and visibility views, and
 * unbind nulls all six fields and the holder link. headerText is not among them; the holder sets
 * it itself for header rows.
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

public class HourlyAdapter$HourlyViewHolder_ViewBinding implements Unbinder {
  private HourlyAdapter.HourlyViewHolder target;

  @UiThread
  public HourlyAdapter$HourlyViewHolder_ViewBinding(HourlyAdapter.HourlyViewHolder target,
      View source) {
    this.target = target;

    // findRequiredView does no type check here because the holder keeps itemHour as a plain View.
    target.itemHour = Utils.findRequiredView(source, R.id.item_hour, "field 'itemHour'");
    target.textTime = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'textTime'", TextView.class);
    target.iconWeather = Utils.findRequiredViewAsType(source, R.id.icon_weather, "field 'iconWeather'", ImageView.class);
    target.textTemp = Utils.findRequiredViewAsType(source, R.id.text_temp, "field 'textTemp'", TextView.class);
    target.textPrecipitation = Utils.findRequiredViewAsType(source, R.id.text_precipitation, "field 'textPrecipitation'", TextView.class);
    target.textVisibility = Utils.findRequiredViewAsType(source, R.id.text_visibility, "field 'textVisibility'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HourlyAdapter.HourlyViewHolder target = this.target;
    // A binding that is already cleared cannot be cleared again; this throws instead.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemHour = null;
    target.textTime = null;
    target.iconWeather = null;
    target.textTemp = null;
    target.textPrecipitation = null;
    target.textVisibility = null;
  }
}
