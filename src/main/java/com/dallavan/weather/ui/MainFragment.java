/*
 * Runs the main weather screen. It holds a three-tab pager of today, hourly and daily pages, a
 * side drawer of settings entries, a location title, a temperature unit switch, a wallpaper and,
 * for non-premium users, banner and native ads. Weather is requested by subscribing this fragment
 * under the key "home" plus the location id and starting WeatherService. Each
 * WeatherUpdateListener callback stores its data and posts a message to the handler, which pushes
 * the data to whichever page exists and flags that part as loaded. The activity's loading view is
 * hidden once all three parts are flagged, and every location change clears the flags first.
 * Drawer entries add overlay fragments on the activity back stack, and their results come back
 * through the unit, location and wallpaper listener interfaces.
 */
package com.dallavan.weather.ui;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dallavan.core.AdManager;
import com.dallavan.core.AppIntents;
import com.dallavan.core.BannerAdHelper;
import com.dallavan.weather.MyApplication;
import com.dallavan.weather.services.WeatherService;
import com.dallavan.weather.ui.views.toggleswitch.ToggleSwitch;
import com.dallavan.weather.utils.AppPreferences;
import com.dallavan.weather.utils.DebugLog;
import com.dallavan.weather.utils.LocationUtils;
import com.dallavan.weather.widget.WeatherWidget4x1;
import com.dallavan.weather.widget.WeatherWidget4x2;
import com.dallavan.weather.widget.WeatherWidget4x4;
import com.dallavan.weather.widget.WeatherWidgetBg1;
import com.dallavan.weather.widget.WeatherWidgetBg2;
import com.bstech.weatherlib.models.CurrentCondition;
import com.bstech.weatherlib.models.DailyForecast;
import com.bstech.weatherlib.models.HourlyForecast;
import com.bstech.weatherlib.models.LocationModel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.tabs.TabLayout;
import com.weether.ferecest.eccerete.R;

import java.util.ArrayList;
import java.util.List;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;
import nl.psdcompany.duonavigationdrawer.widgets.DuoDrawerToggle;

import weather.data.core.callback.WeatherSubscriptions;
import weather.data.core.callback.WeatherUpdateListener;
import weather.data.core.util.DateFormatter;

public class MainFragment extends Fragment implements UnitSettingFragment.UnitSettingListener, WeatherUpdateListener, ManagerLocationFragment.LocationListener, WallpaperPickerFragment.OnWallpaperChangedListener {
    /**
     * Pager positions for the three tabs. The adapter's getItem and getPageTitle switch on them,
     * and getPageFragment builds each page's tag from them.
     */
    private static final int PAGE_CURRENT = 0;
    private static final int PAGE_HOURLY = 1;
    private static final int PAGE_DAILY = 2;
    private static final int PAGE_OTHER = 3;
    /**
     * Message codes for the handler, one for each part of the weather data. REQUEST_NETWORK is the
     * request code for the Wi-Fi settings screen and is matched in onActivityResult.
     */
    private static final int MSG_CURRENT_LOADED = 11;
    private static final int MSG_HOURLY_LOADED = 12;
    private static final int MSG_DAILY_LOADED = 13;
    private static final int REQUEST_NETWORK = 14;

    /**
     * The forecast callbacks refill these lists with clear then addAll, so the same list objects
     * are passed to the pages on every update.
     */
    private List<DailyForecast> dailyForecasts = new ArrayList<>();
    private List<HourlyForecast> hourlyForecasts = new ArrayList<>();
    /**
     * Flags for the location now shown, one for each data part. The handler sets them, while
     * switchLocation and reloadLocation reset all three to false. When all three are true, the
     * activity hides its loading view.
     */
    private boolean currentLoaded = false;
    private boolean dailyLoaded = false;
    private boolean hourlyLoaded = false;

    /**
     * Captured from getActivity() in onCreateView. The drawer handlers and the location callbacks
     * call into it.
     */
    private MainActivity mainActivity;
    private AppPreferences settings;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_wallpaper)
    ImageView ivWallpaper;
    @BindView(R.id.drawer_layout)
    DuoDrawerLayout drawerLayout;
    @BindView(R.id.iv_nav_wallpaper)
    ImageView ivNavWallpaper;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.switch_temperature)
    ToggleSwitch switchTemperature;
    @BindView(R.id.text_location)
    TextView textLocation;
    @BindView(R.id.fl_ad_banner)
    FrameLayout flAdBanner;
    @BindView(R.id.nav_more_app)
    View navMoreApp;
    @BindView(R.id.nav_pro_version)
    View proVersion;

    /**
     * Location whose weather is shown. Its id forms the subscription key "home" plus id, and that
     * key is unsubscribed before a different location is subscribed.
     */
    private LocationModel location;
    /**
     * Newest current condition. It is stored here so the handler can read it when it processes
     * MSG_CURRENT_LOADED.
     */
    private CurrentCondition currentCondition;

    /**
     * Created only in setupContent, and only when the user is not premium.
     */
    private BannerAdHelper bannerAdHelper;
    /**
     * Last location deleted in the location manager screen. onBack compares it with the shown
     * location by location key.
     */
    private LocationModel pendingLocation;

    /**
     * Bundled wallpapers, indexed by the value saved under wallpaper_number. For example, 3 shows
     * wallpaper3. Negative values never index this array and are handled separately in
     * onWallpaperChanged.
     */
    private int[] wallpapers = {
            R.drawable.wallpaper0,
            R.drawable.wallpaper1,
            R.drawable.wallpaper2,
            R.drawable.wallpaper3,
            R.drawable.wallpaper4,
            R.drawable.wallpaper5,
            R.drawable.wallpaper6,
            R.drawable.wallpaper7,
            R.drawable.wallpaper8,
            R.drawable.wallpaper9,
            R.drawable.wallpaper10,
            R.drawable.wallpaper11,
            R.drawable.wallpaper12,
            R.drawable.wallpaper13
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CURRENT_LOADED:
                    // If the today page is not created yet, the data stays only in the field, but
                    // the loaded flag is still set.
                    RefreshableFragment fragment = getPageFragment(PAGE_CURRENT);
                    if (fragment instanceof CurrentConditionFragment) {
                        ((CurrentConditionFragment) fragment).showCurrentCondition(currentCondition, location.getTimeZone());
                    }
                    currentLoaded = true;
                    break;
                case MSG_HOURLY_LOADED:
                    fragment = getPageFragment(PAGE_HOURLY);
                    if (fragment instanceof HourlyFragment) {
                        ((HourlyFragment) fragment).updateHourlyList(hourlyForecasts);
                    }
                    fragment = getPageFragment(PAGE_CURRENT);
                    if (fragment instanceof CurrentConditionFragment) {
                        // The first hourly entry supplies the precipitation probability shown on
                        // the today page.
                        HourlyForecast hourlyForecast = hourlyForecasts.get(0);
                        ((CurrentConditionFragment) fragment).setPrecipitationProbability(hourlyForecast.precipitationProbability);
                    }
                    hourlyLoaded = true;
                    break;
                case MSG_DAILY_LOADED:
                    fragment = getPageFragment(PAGE_DAILY);
                    if (fragment instanceof DailyFragment) {
                        ((DailyFragment) fragment).setForecasts(dailyForecasts);
                    }
                    fragment = getPageFragment(PAGE_CURRENT);
                    if (fragment instanceof CurrentConditionFragment) {
                        // The first daily entry supplies today's maximum and minimum temperature
                        // and its formatted day label for the today page.
                        DailyForecast dailyForecast = dailyForecasts.get(0);
                        ((CurrentConditionFragment) fragment).setTodayForecast(dailyForecast.maxTemperature, dailyForecast.minTemperature, DateFormatter.formatDay(dailyForecast.time));
                    }
                    dailyLoaded = true;
                    break;
            }
            // Tell the activity once current, hourly and daily data have all arrived.
            if (currentLoaded && dailyLoaded && hourlyLoaded) {
                // The fragment may already be detached when a late message is handled, so the
                // activity is checked before it is cast.
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoading();
                }
            }
        }
    };

    /**
     * Sets the drawer icon and the home menu. The location menu action opens the same location
     * manager screen as the drawer entry and reports the click as handled.
     */
    private void setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_nav);
        toolbar.inflateMenu(R.menu.menu_home);
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_location) {
                onNavManagerLocation();
                return true;
            }
            return false;
        });
        textLocation.setSelected(true);
    }


    /**
     * Sets up the screen each time the view is created. Premium users go through reloadAll, which
     * hides the ad and upsell views. Other users get a banner, plus a native ad request when the
     * shared AdManager holds no native ads yet. After that the toolbar, drawer toggle, pager and
     * unit switch are wired.
     */
    private void setupContent() {
        if (MyApplication.isPremium) {
            reloadAll();
        } else {
            bannerAdHelper = BannerAdHelper.with(requireActivity(), flAdBanner).setAdUnitId(getString(R.string.admob_banner_id));
            bannerAdHelper.loadAd();

            if (AdManager.getInstance().getNativeAds().isEmpty()) {
                loadNativeAd();
            }
        }
        setupToolbar();

        // Swaps the navigation icon between the back arrow and the drawer glyph as the drawer
        // opens and closes. It calls super so the toggle's own state keeps working.
        DuoDrawerToggle toggleListener = new DuoDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                MainFragment.this.toolbar.setNavigationIcon(R.drawable.ic_back);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                MainFragment.this.toolbar.setNavigationIcon(R.drawable.ic_nav);
            }
        };
        drawerLayout.setDrawerListener(toggleListener);

        // Shows the saved location name before any weather arrives.
        String locationName = settings.getString("cur_location_name", "");
        DebugLog.logError("xxxxxxxxxx 1111", locationName);
        setLocationName(locationName);
        // Uses the child fragment manager, so the pages it tags are the ones getPageFragment
        // finds.
        ForecastPagerAdapter adapter = new ForecastPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);
        // With three pages, a limit of 2 keeps every page alive from any tab. Once created, each
        // page therefore stays reachable through getPageFragment.
        viewPager.setOffscreenPageLimit(2);

        switchTemperature.setTogglePadding(16, 6, 16, 6);
        // Position 0 means Celsius and position 1 the other unit. The listener below writes back
        // the same mapping: position 0 stores true.
        switchTemperature.setCheckedTogglePosition(settings.getBoolean("is_celsius_unit", false) ? 0 : 1);
        switchTemperature.setOnToggleSwitchChangeListener((position, checked) -> {
            settings.putBoolean("is_celsius_unit", position == 0);
            // Changing the unit here makes every page load its content again.
            refreshAllPages();
        });
    }

    /**
     * Requests two native ads into the shared AdManager. Only the ad that raises the stored count
     * to exactly one updates the pages: the hourly page shows its ad view and the daily page
     * rebuilds through onSettingsChanged. Later ads are only stored.
     */
    private void loadNativeAd() {
        new AdLoader.Builder(getContext(), getString(R.string.ad_native_id))
                .forUnifiedNativeAd(nativeAd -> {
                    AdManager.getInstance().addNativeAd(nativeAd);
                    if (AdManager.getInstance().getNativeAds().size() == 1) {
                        RefreshableFragment fragment = getPageFragment(PAGE_HOURLY);
                        if (fragment instanceof HourlyFragment) {
                            ((HourlyFragment) fragment).showAdView();
                        }
                        fragment = getPageFragment(PAGE_DAILY);
                        if (fragment instanceof DailyFragment) {
                            ((DailyFragment) fragment).onSettingsChanged();
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                    }
                }).build()
                .loadAds(new AdRequest.Builder().build(), 2);
    }

    /**
     * Subscribes this fragment again for the current location and asks WeatherService, with
     * action_weather_home, to fetch that location. Results come back through onCurrentWeather,
     * onHourlyForecast and onDailyForecast. The location must not be null here.
     */
    void refreshWeather() {
        WeatherSubscriptions.getInstance().subscribe(this, "home" + location.getId());
        Intent intent = new Intent(getContext(), WeatherService.class);
        intent.putExtra("LocationModel", location);
        intent.setAction("action_weather_home");
        requireActivity().startService(intent);
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. OK opens the Wi-Fi settings, and the
     * return is handled in onActivityResult. Cancel only stops the refresh spinners on all pages.
     */
    private void showNetworkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.AppCompatAlertDialog);
        builder.setTitle(R.string.network_not_found);
        builder.setMessage(R.string.msg_network_not_found).setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), REQUEST_NETWORK))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    setAllRefreshing(false);
                });
        builder.create().show();
    }

    /**
     * Asks each page to load its content again through loadContent. If notifications are enabled
     * in the settings, it also restarts the activity's notification service.
     */
    private void refreshAllPages() {
        refreshPage(PAGE_CURRENT);
        refreshPage(PAGE_DAILY);
        refreshPage(PAGE_HOURLY);
        if (settings.getBoolean("enable_notification", false)) {
            mainActivity.startNotificationService();
        }
    }

    /**
     * Refreshes each home-screen widget type, each with its own layout. It is called after the
     * units change.
     */
    private void updateWidgets() {
        updateWidget(WeatherWidget4x1.class, R.layout.weather_widget4x1);
        updateWidget(WeatherWidget4x2.class, R.layout.weather_widget4x2);
        updateWidget(WeatherWidget4x4.class, R.layout.weather_widget4x4);
        updateWidget(WeatherWidgetBg1.class, R.layout.weather_widget_bg_1);
        updateWidget(WeatherWidgetBg2.class, R.layout.weather_widget_bg_2);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.logError("xxxxxxx", "network connecting");
        // The result code from the settings screen is not used. Whether the network is reachable
        // now decides between reloading the banner and weather, or stopping the spinners and
        // showing a toast.
        if (requestCode == REQUEST_NETWORK) {
            if (LocationUtils.isNetworkAvailable(requireContext())) {
                loadBannerAd();
                refreshWeather();
            } else {
                setAllRefreshing(false);
                Toast.makeText(requireContext(), R.string.network_not_found, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters here. Views must be bound and settings assigned before setupContent, which
        // reads both.
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        ButterKnife.bind(this, view);
        mainActivity = (MainActivity) getActivity();
        settings = AppPreferences.getInstance();
        setupContent();

        // Restores the saved wallpaper choice. The default, 0, is the first bundled image.
        int selected = settings.getInt("wallpaper_number", 0);
        onWallpaperChanged(selected);
        return view;
    }

    @Override
    public void onDestroy() {
        // Setting the handler to null turns later weather callbacks into no-ops. The subscription
        // for the shown location is then dropped if a location was ever set.
        handler = null;
        if (location != null) {
            WeatherSubscriptions.getInstance().unsubscribe("home" + location.getId());
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the images on the view's image views while the fragment goes on to outlive its
        // view.
        ivNavWallpaper.setImageBitmap(null);
        ivWallpaper.setImageBitmap(null);
    }

    @OnClick(R.id.nav_change_wallpaper)
    void onNavChangeWallpaper() {
        // Like most drawer entries, this one shows an interstitial, adds an overlay fragment and
        // closes the drawer. This fragment is passed to the picker as its listener for
        // onWallpaperChanged.
        mainActivity.showInterstitialAd();
        showFragment(WallpaperPickerFragment.newInstance(this));
        drawerLayout.closeDrawer();
    }

    @OnClick(R.id.nav_feedback)
    void onNavFeedback() {
        AppIntents.sendFeedback(mainActivity, getString(R.string.app_name), "feedback@mail.example");
    }

    @OnClick(R.id.nav_manager_location)
    void onNavManagerLocation() {
        mainActivity.showInterstitialAd();
        showFragment(ManagerLocationFragment.newInstance(this));
        drawerLayout.closeDrawer();
    }

    @OnClick(R.id.nav_more_app)
    void onNavMoreAppClick() {
        // Opens the store listing for a fixed package name.
        AppIntents.openStore(requireContext(), "com.videoshow.videomaker.videoeditor.slideshow");
    }

    @OnClick(R.id.nav_notification)
    void onNavNotificationClick() {
        mainActivity.showInterstitialAd();
        showFragment(NotificationSettingFragment.newInstance());
        drawerLayout.closeDrawer();
    }

    @OnClick(R.id.nav_prepare)
    void onNavPrepareClick() {
        mainActivity.showInterstitialAd();
        // The callback tells the today page to redraw when the feature settings change.
        showFragment(FeatureSettingFragment.newInstance(() -> {
            RefreshableFragment fragment = getPageFragment(PAGE_CURRENT);
            if (fragment instanceof CurrentConditionFragment) {
                ((CurrentConditionFragment) fragment).onFeaturesChanged();
            }
        }));
        drawerLayout.closeDrawer();
    }

    @OnClick(R.id.nav_pro_version)
    void onNavProVersion() {
        // Opens the purchase dialog only while the fragment is attached.
        if (getActivity() != null)
            ((MainActivity) getActivity()).showPurchaseDialog();
    }

    @OnClick(R.id.nav_share_app)
    void onNavShareAppClick() {
        AppIntents.shareApp(mainActivity, mainActivity.getPackageName());
    }

    @OnClick(R.id.nav_unit_setting)
    void onNavUnitSettingClick() {
        mainActivity.showInterstitialAd();
        // This fragment is passed to the unit settings screen as its listener, which later calls
        // onUnitsChanged.
        showFragment(UnitSettingFragment.newInstance(this));
        drawerLayout.closeDrawer();
    }

    @OnClick(R.id.nav_widgets)
    void onNavWidgetsClick() {
        mainActivity.showInterstitialAd();
        showFragment(new WeatherWidgetsFragment());
        drawerLayout.closeDrawer();
    }

    /**
     * Makes newLocation current, clears the three loaded flags, shows its address and starts a
     * fetch. The caller must already have unsubscribed the old key, as onLocationSelected does.
     * The service is started even when there is no network, and only afterwards is the network
     * dialog shown.
     */
    private void switchLocation(@NonNull LocationModel newLocation) {
        this.location = newLocation;
        currentLoaded = false;
        dailyLoaded = false;
        hourlyLoaded = false;
        DebugLog.logError("xxxxxxxxx 2222", location.address);
        setLocationName(location.address);
        WeatherSubscriptions.getInstance().subscribe(this, "home" + location.getId());
        Intent intent = new Intent(getContext(), WeatherService.class);
        intent.putExtra("LocationModel", location);
        intent.setAction("action_weather_home");
        requireActivity().startService(intent);

        if (!LocationUtils.isNetworkAvailable(requireContext())) {
            showNetworkDialog();
        }
    }

    boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    /**
     * Back closes the open drawer first; returns false when there was none to close.
     */
    boolean handleBackPressed() {
        // Back closes the drawer only when it is open at the start edge.
        if (isDrawerOpen()) {
            drawerLayout.closeDrawer();
            return true;
        }
        return false;
    }

    /**
     * Fetches weather like switchLocation, but a null argument keeps the current location, and
     * with no location at all it returns before changing anything. It does not check the network.
     */
    void reloadLocation(LocationModel newLocation) {
        if (newLocation != null)
            location = newLocation;
        if (this.location == null) return;
        currentLoaded = false;
        dailyLoaded = false;
        hourlyLoaded = false;
        DebugLog.logError("xxxxxxxxx 2222", location.address);
        setLocationName(location.address);
        WeatherSubscriptions.getInstance().subscribe(this, "home" + location.getId());
        Intent intent = new Intent(getContext(), WeatherService.class);
        intent.putExtra("LocationModel", location);
        intent.setAction("action_weather_home");
        requireActivity().startService(intent);
    }

    void loadBannerAd() {
        // bannerAdHelper is created only for non-pro users in setupContent, and this check follows the
        // same rule.
        if (!MyApplication.isPremium) {
            bannerAdHelper.loadAd();
        }
    }

    @Override
    public void onUnitsChanged() {
        switchTemperature.setCheckedTogglePosition(settings.getBoolean("is_celsius_unit", false) ? 0 : 1);
        reloadPage(PAGE_CURRENT);
        reloadPage(PAGE_HOURLY);
        reloadPage(PAGE_DAILY);
        updateWidgets();
    }

    /**
     * Pages not created yet, or without a refresh layout, are skipped silently.
     */
    private void setPageRefreshing(int page, boolean refreshing) {
        RefreshableFragment fragment = getPageFragment(page);
        if (fragment != null && fragment.refreshLayout != null) {
            fragment.refreshLayout.setRefreshing(refreshing);
        }
    }

    /**
     * refreshPage calls loadContent and reloadPage calls updateContent. Each skips a page that
     * does not exist yet.
     */
    private void refreshPage(int page) {
        RefreshableFragment fragment = getPageFragment(page);
        if (fragment != null) {
            fragment.loadContent();
        }
    }

    private void reloadPage(int page) {
        RefreshableFragment fragment = getPageFragment(page);
        if (fragment != null) {
            fragment.updateContent();
        }
    }

    @Override
    public void onWallpaperChanged(int selected) {
        // A value of -1 loads the user's custom wallpaper, and if that bitmap cannot be loaded the
        // current images stay. Any other negative value clears both images. A non-negative value
        // must be below 14, the length of wallpapers.
        if (selected < 0) {
            // -1 stands for the user's own wallpaper image
            if (selected == -1) {
                Bitmap bitmap = LocationUtils.loadCustomWallpaper(requireContext());
                if (bitmap != null) {
                    ivWallpaper.setImageBitmap(bitmap);
                    ivNavWallpaper.setImageBitmap(bitmap);
                }
            } else {
                ivWallpaper.setImageBitmap(null);
                ivNavWallpaper.setImageBitmap(null);
            }
        } else {
            ivWallpaper.setImageResource(wallpapers[selected]);
            ivNavWallpaper.setImageResource(wallpapers[selected]);
        }
    }

    @Override
    public void onDefaultLocationChanged(LocationModel selectedLocation) {
        MainActivity.detectEnabled = true;
        setAllRefreshing(true);
        WeatherSubscriptions.getInstance().unsubscribe("home" + location.getId());
        if (selectedLocation == null) {
            mainActivity.refreshWeather();
            MainActivity.autoDetect = true;
        } else {
            MainActivity.autoDetect = false;
            reloadLocation(selectedLocation);
        }
    }

    @Override
    public void onHourlyForecast(List<HourlyForecast> forecasts, LocationModel forecastLocation) {
        if (handler != null) {
            hourlyForecasts.clear();
            hourlyForecasts.addAll(forecasts);
            handler.sendEmptyMessage(MSG_HOURLY_LOADED);
        }
    }

    /**
     * Puts the screen into its premium state. It hides the banner, the pro-version entry and the
     * more-apps entry, and removes the ad from the today page. It refreshes the hourly and daily
     * pages, then reloads weather for the shown location, which does nothing while the location is
     * null.
     */
    void reloadAll() {
        flAdBanner.setVisibility(View.GONE);
        proVersion.setVisibility(View.GONE);
        navMoreApp.setVisibility(View.GONE);
        RefreshableFragment fragment = getPageFragment(PAGE_CURRENT);
        if (fragment instanceof CurrentConditionFragment) {
            ((CurrentConditionFragment) fragment).hideAdView();
        }
        fragment = getPageFragment(PAGE_HOURLY);
        if (fragment instanceof HourlyFragment) {
            ((HourlyFragment) fragment).onRefresh();
        }
        fragment = getPageFragment(PAGE_DAILY);
        if (fragment instanceof DailyFragment) {
            ((DailyFragment) fragment).onDataChanged();
        }
        reloadLocation(location);
    }

    /**
     * Turns the spinner on all three pages on or off, skipping pages that are not created yet.
     */
    void setAllRefreshing(boolean refreshing) {
        setPageRefreshing(PAGE_CURRENT, refreshing);
        setPageRefreshing(PAGE_DAILY, refreshing);
        setPageRefreshing(PAGE_HOURLY, refreshing);
    }

    @Override
    public void onLocationDeleted(LocationModel deletedLocation) {
        // Only the most recent deletion is kept. It is acted on in onBack, once the location
        // manager screen closes.
        pendingLocation = deletedLocation;
    }

    @Override
    public void onBack() {
        // When the deleted location is the one shown, the screen falls back to detection. It
        // starts the spinners, unsubscribes the old key and has the activity refresh the weather.
        // Auto-detect is set to whether location services are on.
        if (pendingLocation != null) {
            if (pendingLocation.getLocationKey().equals(location.getLocationKey())) {
                MainActivity.detectEnabled = true;
                setAllRefreshing(true);
                WeatherSubscriptions.getInstance().unsubscribe("home" + location.getId());
                mainActivity.refreshWeather();
                MainActivity.autoDetect = LocationUtils.isLocationEnabled();
            }
        }
    }

    /**
     * Does nothing when no widget of this class is placed. Otherwise it pushes a fresh RemoteViews
     * of the given layout to every instance of the class. It then broadcasts
     * ACTION_APPWIDGET_UPDATE with their ids so the provider class draws them again.
     */
    private void updateWidget(Class<?> widgetClass, int layoutId) {
        Context context = requireContext();
        int[] widgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, widgetClass));
        if (widgetIds.length > 0) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);
            ComponentName weatherWidget = new ComponentName(context, widgetClass);
            AppWidgetManager.getInstance(context).updateAppWidget(weatherWidget, remoteViews);
            Intent update = new Intent(context, widgetClass);
            update.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
            context.sendBroadcast(update);
        }
    }

    // Pages are looked up by the tag the pager adapter gives them: "android:switcher:<pager id>:<position>".
    private RefreshableFragment getPageFragment(int position) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
        // Returns null for a page that is not created yet or is not a RefreshableFragment, so
        // every caller checks the result.
        if (fragment instanceof RefreshableFragment) {
            return (RefreshableFragment) fragment;
        }
        return null;
    }

    public void setLocationName(String name) {
        // A null name shows the app name instead.
        if (name == null) {
            textLocation.setText(R.string.app_name);
        } else
            textLocation.setText(name);
    }

    /**
     * Adds rather than replaces, so this fragment stays underneath the overlay. It goes on the
     * back stack so Back removes it. commitAllowingStateLoss lets the commit go through even after
     * the activity state is saved.
     */
    private void showFragment(BackgroundFragment backgroundFragment) {
        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.ac_open_enter, R.anim.ac_open_exit,
                R.anim.ac_close_enter, R.anim.ac_close_exit);
        transaction.add(R.id.layout_main, backgroundFragment).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void onCurrentWeather(CurrentCondition currentCondition, LocationModel forecastLocation) {
        if (handler != null) {
            this.currentCondition = currentCondition;
            handler.sendEmptyMessage(MSG_CURRENT_LOADED);
        }
    }

    @Override
    public void onDailyForecast(List<DailyForecast> forecasts, LocationModel forecastLocation) {
        if (handler != null) {
            dailyForecasts.clear();
            dailyForecasts.addAll(forecasts);
            handler.sendEmptyMessage(MSG_DAILY_LOADED);
        }
    }

    /**
     * Ignored until a location is shown. A non-null choice turns auto-detect off, and switches
     * only when the current key is null or differs from the chosen one. In that case it
     * unsubscribes the old key, starts the spinners and calls switchLocation. A null choice means
     * use the device position: fetchLocation runs if location services are on, otherwise
     * detectLocation runs, and auto-detect is turned on.
     */
    @Override
    public void onLocationSelected(LocationModel selectedLocation) {
        if (this.location == null) return;
        if (selectedLocation != null) {
            MainActivity.autoDetect = false;
            if (this.location.getLocationKey() == null || !selectedLocation.getLocationKey().equals(this.location.getLocationKey())) {
                WeatherSubscriptions.getInstance().unsubscribe("home" + this.location.getId());
                setAllRefreshing(true);
                switchLocation(selectedLocation);
            }
        } else {
            setAllRefreshing(true);
            WeatherSubscriptions.getInstance().unsubscribe("home" + this.location.getId());
            if (LocationUtils.isLocationEnabled()) {
                mainActivity.fetchLocation(true);
            } else {
                mainActivity.detectLocation();
            }
            MainActivity.autoDetect = true;
        }
    }

    /**
     * FragmentPagerAdapter tags each page it adds with the pager id and position, and
     * getPageFragment relies on that tag. getItem is called only when a page has no fragment yet.
     */
    class ForecastPagerAdapter extends FragmentPagerAdapter {
        ForecastPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case PAGE_CURRENT:
                    return getString(R.string.today);
                case PAGE_HOURLY:
                    return getString(R.string.hourly);
                case PAGE_DAILY:
                    return getString(R.string.daily);
                default:
                    return super.getPageTitle(position);
            }
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {
            switch (position) {
                case PAGE_CURRENT:
                    return CurrentConditionFragment.newInstance();
                case PAGE_HOURLY:
                    return HourlyFragment.newInstance();
                case PAGE_DAILY:
                    return DailyFragment.newInstance();
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            // Only positions 0 to 2 are ever created, matching the three tabs.
            return 3;
        }
    }

}
