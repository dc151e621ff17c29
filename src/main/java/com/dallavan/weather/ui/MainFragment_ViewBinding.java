/*
 * Binds a MainFragment's layout to its view fields and click handlers, and undoes that binding.
 * The constructor looks up each required view by id in the source view, stores the typed ones in
 * the fragment's fields, and gives every navigation item a debouncing click listener that calls
 * the matching fragment method. Each navigation view is also kept in a private field so that
 * unbind can later detach its listener. unbind is meant to run once after construction: it clears
 * the target's fields and all listeners, and it throws on a second call.
 */
package com.dallavan.weather.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallavan.weather.ui.views.toggleswitch.ToggleSwitch;
import com.google.android.material.tabs.TabLayout;
import com.weether.ferecest.eccerete.R;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;

public class MainFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private MainFragment target;

  /**
   * Kept only so unbind can remove the click listener. For the items bound with a method alone,
   * such as the manager-location entry, this private field is the only reference to the view.
   */
  private View viewNavProVersion;

  private View viewNavMoreApp;

  private View viewNavManagerLocation;

  private View viewNavNotification;

  private View viewNavPrepare;

  private View viewNavUnitSetting;

  private View viewNavWidgets;

  private View viewNavShareApp;

  private View viewNavFeedback;

  private View viewNavChangeWallpaper;

  /**
   * The constructor must run on the UI thread. source is the root view that every id is looked up
   * in.
   */
  @UiThread
  public MainFragment_ViewBinding(MainFragment target, View source) {
    this.target = target;

    // ButterKnife's required lookups throw when the id is missing or the view has the wrong type,
    // so the layout must contain every id bound here. The quoted description is used in that error
    // message.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DuoDrawerLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.textLocation = Utils.findRequiredViewAsType(source, R.id.text_location, "field 'textLocation'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.switchTemperature = Utils.findRequiredViewAsType(source, R.id.switch_temperature, "field 'switchTemperature'", ToggleSwitch.class);
    // One local variable is reused for each clickable view found after this point.
    View view;
    // This view is bound both to a fragment field and to a click method, so the same view goes
    // into the target field and into the private field.
    view = Utils.findRequiredView(source, R.id.nav_pro_version, "field 'proVersion' and method 'onNavProVersion'");
    target.proVersion = view;
    viewNavProVersion = view;
    // The debouncing listener drops a click that comes before the previous click has been handled,
    // so a fast double tap calls onNavProVersion only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNavProVersion();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_more_app, "field 'navMoreApp' and method 'onNavMoreAppClick'");
    target.navMoreApp = view;
    viewNavMoreApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNavMoreAppClick();
      }
    });
    target.flAdBanner = Utils.findRequiredViewAsType(source, R.id.fl_ad_banner, "field 'flAdBanner'", FrameLayout.class);
    target.ivWallpaper = Utils.findRequiredViewAsType(source, R.id.iv_wallpaper, "field 'ivWallpaper'", ImageView.class);
    target.ivNavWallpaper = Utils.findRequiredViewAsType(source, R.id.iv_nav_wallpaper, "field 'ivNavWallpaper'", ImageView.class);
    // There is no fragment field for this item, so only viewNavManagerLocation keeps it for
    // unbind.
    view = Utils.findRequiredView(source, R.id.nav_manager_location, "method 'onNavManagerLocation'");
    viewNavManagerLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNavManagerLocation();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_notification, "method 'onNavNotificationClick'");
    viewNavNotification = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNavNotificationClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_prepare, "method 'onNavPrepareClick'");
    viewNavPrepare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNavPrepareClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_unit_setting, "method 'onNavUnitSettingClick'");
    viewNavUnitSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNavUnitSettingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_widgets, "method 'onNavWidgetsClick'");
    viewNavWidgets = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNavWidgetsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_share_app, "method 'onNavShareAppClick'");
    viewNavShareApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNavShareAppClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_feedback, "method 'onNavFeedback'");
    viewNavFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNavFeedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_change_wallpaper, "method 'onNavChangeWallpaper'");
    viewNavChangeWallpaper = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNavChangeWallpaper();
      }
    });
  }

  /**
   * Clears everything the constructor set. Subclasses that override it must call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    // A second call finds target already null and throws instead of clearing the same things
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference first, then works through the local copy.
    this.target = null;

    // Only the fields that the constructor assigned are nulled. The navigation views that have no
    // fragment field are handled below.
    target.drawerLayout = null;
    target.toolbar = null;
    target.textLocation = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.switchTemperature = null;
    target.proVersion = null;
    target.navMoreApp = null;
    target.flAdBanner = null;
    target.ivWallpaper = null;
    target.ivNavWallpaper = null;

    // Removing each listener breaks the link from the view to the anonymous listener, which holds
    // the fragment. Each field is nulled after its listener is removed.
    viewNavProVersion.setOnClickListener(null);
    viewNavProVersion = null;
    viewNavMoreApp.setOnClickListener(null);
    viewNavMoreApp = null;
    viewNavManagerLocation.setOnClickListener(null);
    viewNavManagerLocation = null;
    viewNavNotification.setOnClickListener(null);
    viewNavNotification = null;
    viewNavPrepare.setOnClickListener(null);
    viewNavPrepare = null;
    viewNavUnitSetting.setOnClickListener(null);
    viewNavUnitSetting = null;
    viewNavWidgets.setOnClickListener(null);
    viewNavWidgets = null;
    viewNavShareApp.setOnClickListener(null);
    viewNavShareApp = null;
    viewNavFeedback.setOnClickListener(null);
    viewNavFeedback = null;
    viewNavChangeWallpaper.setOnClickListener(null);
    viewNavChangeWallpaper = null;
  }
}
