/*
 * Wires a NotificationSettingFragment to its layout. The constructor looks up each view by id,
 * stores it in the fragment's fields and attaches click handlers to two row layouts, and unbind
 * undoes all of it. The fragment's fields are assigned directly, so they must not be private.
 * unbind must run at most once for each binding, because a second call throws.
 */
package com.dallavan.weather.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.weether.ferecest.eccerete.R;

/**
 * Binds NotificationSettingFragment's views and its two row clicks. Any missing id or wrong view
 * type throws in the constructor.
 */
public class NotificationSettingFragment_ViewBinding implements Unbinder {
  private NotificationSettingFragment target;

  /**
   * Kept only so that unbind can remove the click listener set on it.
   */
  private View viewTimeNotificationLayout;

  private View viewTimeRepeatLayout;

  @UiThread
  public NotificationSettingFragment_ViewBinding(final NotificationSettingFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.switchWarning = Utils.findRequiredViewAsType(source, R.id.switch_warning, "field 'switchWarning'", SwitchCompat.class);
    target.switchVibrate = Utils.findRequiredViewAsType(source, R.id.switch_vibrate, "field 'switchVibrate'", SwitchCompat.class);
    target.switchSound = Utils.findRequiredViewAsType(source, R.id.switch_sound, "field 'switchSound'", SwitchCompat.class);
    target.timeNotification = Utils.findRequiredViewAsType(source, R.id.time_notification, "field 'timeNotification'", TextView.class);
    target.textTimeRepeat = Utils.findRequiredViewAsType(source, R.id.time_repeat, "field 'textTimeRepeat'", TextView.class);
    target.switchNotification = Utils.findRequiredViewAsType(source, R.id.switch_notification, "field 'switchNotification'", SwitchCompat.class);
    View view;
    // Looked up without a type check because only setOnClickListener is needed.
    view = Utils.findRequiredView(source, R.id.time_notification_layout, "method 'onSelectTimeNotification'");
    viewTimeNotificationLayout = view;
    // The debouncing listener passes only the first of rapid repeated taps to doClick, so a double
    // tap does not call onSelectTimeNotification twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectTimeNotification();
      }
    });
    view = Utils.findRequiredView(source, R.id.time_repeat_layout, "method 'onSelectTimeRepeat'");
    viewTimeRepeatLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectTimeRepeat();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationSettingFragment target = this.target;
    // target doubles as the bound flag, and null means unbind has already run; clearing it next is
    // what makes a second call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The view fields are nulled so the fragment no longer references the old views.
    target.toolbar = null;
    target.switchWarning = null;
    target.switchVibrate = null;
    target.switchSound = null;
    target.timeNotification = null;
    target.textTimeRepeat = null;
    target.switchNotification = null;

    // The listeners are removed so the row views stop referencing the fragment through the
    // anonymous classes.
    viewTimeNotificationLayout.setOnClickListener(null);
    viewTimeNotificationLayout = null;
    viewTimeRepeatLayout.setOnClickListener(null);
    viewTimeRepeatLayout = null;
  }
}
