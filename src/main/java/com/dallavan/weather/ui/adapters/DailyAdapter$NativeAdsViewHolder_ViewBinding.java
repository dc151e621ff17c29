/*
 * Extends the daily row binding for ad rows: the parent constructor binds the five forecast views
 * first, then this one binds the ad view into the same holder, and unbind clears the ad view
 * before handing over to the parent, which clears the rest.
 */
package com.dallavan.weather.ui.adapters;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.weether.ferecest.eccerete.R;

public class DailyAdapter$NativeAdsViewHolder_ViewBinding extends DailyAdapter$DailyViewHolder_ViewBinding {
  private DailyAdapter.NativeAdsViewHolder target;

  @UiThread
  public DailyAdapter$NativeAdsViewHolder_ViewBinding(DailyAdapter.NativeAdsViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.adView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'adView'", UnifiedNativeAdView.class);
  }

  @Override
  public void unbind() {
    DailyAdapter.NativeAdsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adView = null;

    super.unbind();
  }
}
