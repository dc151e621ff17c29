/*
 * Connects a DailyShortAdapter.ViewHolder to the compact daily row: the constructor finds the
 * date, day, icon and chance views by id and writes them into the holder, and unbind nulls those
 * fields and the holder reference.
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

public class DailyShortAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DailyShortAdapter.ViewHolder target;

  @UiThread
  public DailyShortAdapter$ViewHolder_ViewBinding(DailyShortAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.textDate = Utils.findRequiredViewAsType(source, R.id.text_date, "field 'textDate'", TextView.class);
    target.iconWeather = Utils.findRequiredViewAsType(source, R.id.icon_weather, "field 'iconWeather'", ImageView.class);
    // ivChance and textChance receive the precipitation icon and percentage that onBindViewHolder
    // switches between rain and snow.
    target.ivChance = Utils.findRequiredViewAsType(source, R.id.iv_chance, "field 'ivChance'", ImageView.class);
    target.textChance = Utils.findRequiredViewAsType(source, R.id.text_chance, "field 'textChance'", TextView.class);
    target.textDay = Utils.findRequiredViewAsType(source, R.id.text_day, "field 'textDay'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DailyShortAdapter.ViewHolder target = this.target;
    // A repeated unbind throws here, since target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textDate = null;
    target.iconWeather = null;
    target.ivChance = null;
    target.textChance = null;
    target.textDay = null;
  }
}
