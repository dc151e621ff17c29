/*
 * Binds a ManagerLocationFragment's toolbar, list, current-location text and icon, and connects
 * three click targets to its handler methods through debouncing listeners. The clickable views are
 * kept in private fields so unbind can detach their listeners and clear the fragment's fields.
 * unbind throws if it is called a second time.
 */
package com.dallavan.weather.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weether.ferecest.eccerete.R;

public class ManagerLocationFragment_ViewBinding implements Unbinder {
  private ManagerLocationFragment target;

  private View viewTextCurLocation;

  private View viewAddLocation;

  private View viewMore;

  @UiThread
  public ManagerLocationFragment_ViewBinding(final ManagerLocationFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rvLocation = Utils.findRequiredViewAsType(source, R.id.rv_location, "field 'rvLocation'", RecyclerView.class);
    View view;
    // The current-location text is both a field and a click target, so it is found once and then
    // cast to TextView for the field.
    view = Utils.findRequiredView(source, R.id.text_cur_location, "field 'textCurLocation' and method 'onCurrentLocationClick'");
    target.textCurLocation = Utils.castView(view, R.id.text_cur_location, "field 'textCurLocation'", TextView.class);
    viewTextCurLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCurrentLocationClick();
      }
    });
    target.ivLocation = Utils.findRequiredViewAsType(source, R.id.iv_location, "field 'ivLocation'", ImageView.class);
    // The add row has no fragment field. Only viewAddLocation keeps it, so its listener can be
    // removed.
    view = Utils.findRequiredView(source, R.id.ll_add_location, "method 'onAddLocation'");
    viewAddLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddLocation();
      }
    });
    // The clicked view is passed to onCurLocationMoreClick so the popup menu can be anchored to
    // it.
    view = Utils.findRequiredView(source, R.id.btn_more, "method 'onCurLocationMoreClick'");
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCurLocationMoreClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ManagerLocationFragment target = this.target;
    // A repeated unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rvLocation = null;
    target.textCurLocation = null;
    target.ivLocation = null;

    // Each listener is removed before its field is cleared, so the views no longer hold listeners
    // that refer to the fragment.
    viewTextCurLocation.setOnClickListener(null);
    viewTextCurLocation = null;
    viewAddLocation.setOnClickListener(null);
    viewAddLocation = null;
    viewMore.setOnClickListener(null);
    viewMore = null;
  }
}
