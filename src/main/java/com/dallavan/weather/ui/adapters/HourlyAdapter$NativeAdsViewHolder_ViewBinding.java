/*
 * Adds the native ad view to the hourly binding for ad rows: the parent constructor binds the six
 * hourly views first, then adView is found in the same row, and unbind nulls adView before letting
 * the parent clear the remaining fields and throw on a repeat.
 */
package com.dallavan.weather.ui.adapters;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.weether.ferecest.eccerete.R;

public class HourlyAdapter$NativeAdsViewHolder_ViewBinding extends HourlyAdapter$HourlyViewHolder_ViewBinding {
  private HourlyAdapter.NativeAdsViewHolder target;

  @UiThread
  public HourlyAdapter$NativeAdsViewHolder_ViewBinding(HourlyAdapter.NativeAdsViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.adView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'adView'", UnifiedNativeAdView.class);
  }

  @Override
  public void unbind() {
    HourlyAdapter.NativeAdsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adView = null;

    super.unbind();
  }
}
