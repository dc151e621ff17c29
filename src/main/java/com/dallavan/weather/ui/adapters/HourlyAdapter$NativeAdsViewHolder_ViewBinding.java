package com.dallavan.weather.ui.adapters;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.weether.ferecest.eccerete.R;

public class HourlyAdapter$NativeAdsViewHolder_ViewBinding extends HourlyAdapter$HourlyViewHolder_ViewBinding {
  private HourlyAdapter.NativeAdsViewHolder target3;

  @UiThread
  public HourlyAdapter$NativeAdsViewHolder_ViewBinding(HourlyAdapter.NativeAdsViewHolder target3,
      View source) {
    // The base hourly views are bound before adView, so a missing hourly id fails first.
    super(target3, source);

    this.target3 = target3;

    target3.adView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'adView'", UnifiedNativeAdView.class);
  }

  @Override
  public void unbind() {
    HourlyAdapter.NativeAdsViewHolder target3 = this.target3;
    if (target3 == null) throw new IllegalStateException("Bindings already cleared.");
    this.target3 = null;

    target3.adView = null;

    // adView is cleared before the base check, so a double unbind throws in this class first.
    super.unbind();
  }
}
