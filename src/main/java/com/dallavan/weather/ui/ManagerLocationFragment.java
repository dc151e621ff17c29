/*
 * Shows the saved weather locations and lets the user pick one, delete one, make one the default
 * home location, add one through SearchLocationFragment, or go back to the current location.
 * setupViews loads the list into `locations`, and the adapter shares that list. saveLocationList
 * writes it back as a JSON array after a deletion or an addition. The default is kept in
 * preferences as an index into that list plus a JSON copy, so a deletion must clear or shift that
 * index. Results go to the LocationListener passed to newInstance, and most actions then pop this
 * fragment off the back stack and delete weather cache files that would be stale.
 */
package com.dallavan.weather.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dallavan.core.BannerAdHelper;
import com.dallavan.weather.MyApplication;
import com.dallavan.weather.services.WeatherService;
import com.dallavan.weather.ui.adapters.LocationAdapter;
import com.dallavan.weather.utils.AppConstants;
import com.dallavan.weather.utils.AppPreferences;
import com.dallavan.weather.utils.LocationUtils;
import com.bstech.weatherlib.models.LocationModel;
import com.weether.ferecest.eccerete.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weather.data.core.util.DateFormatter;

/**
 * Gets row callbacks from LocationAdapter (click, delete, set default) and new locations from
 * SearchLocationFragment through addLocation.
 */
public class ManagerLocationFragment extends BackgroundFragment implements LocationAdapter.LocationItemListener, SearchLocationFragment.OnLocationSelectListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_location)
    RecyclerView rvLocation;
    @BindView(R.id.text_cur_location)
    TextView textCurLocation;
    @BindView(R.id.iv_location)
    ImageView ivLocation;
    /**
     * This list object is shared with the adapter. Each change to it is followed by the matching
     * notifyItem call so the RecyclerView stays in step.
     */
    private List<LocationModel> locations;
    /**
     * Set only by newInstance and not saved in the arguments. A fragment that the system recreates
     * has a null listener, and every use checks for that.
     */
    private LocationListener listener;
    private LocationAdapter adapter;

    public static ManagerLocationFragment newInstance(LocationListener listener) {
        ManagerLocationFragment f = new ManagerLocationFragment();
        f.listener = listener;
        return f;
    }

    /**
     * Called from onCreateView after ButterKnife has bound the fields, because it uses toolbar,
     * ivLocation and rvLocation.
     */
    private void setupViews(View view) {

        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> goBack());

        // The icon shows the home symbol when location is detected automatically, and the location
        // symbol otherwise.
        if (LocationUtils.isAutoDetectLocation()) {
            ivLocation.setImageResource(R.drawable.ic_home);
        } else {
            ivLocation.setImageResource(R.drawable.ic_location);
        }

        // Premium users get no banner. For everyone else the ad is loaded into fl_ad_banner in
        // this layout.
        if (!MyApplication.isPremium) {
            FrameLayout flAdBanner = view.findViewById(R.id.fl_ad_banner);
            BannerAdHelper.with(requireActivity(), flAdBanner)
                    .setAdUnitId(getString(R.string.admob_banner_id))
                    .loadAd();
        }

        // The list is reloaded from LocationUtils each time the view is created. The adapter is
        // built on this same list object.
        locations = LocationUtils.loadLocations(getContext());
        adapter = new LocationAdapter(getContext(), locations, this, false);
        rvLocation.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvLocation.setAdapter(adapter);
    }

    /**
     * Writes every location's key, address and listener key as one JSON array. The file is
     * overwritten in full each time.
     */
    private void saveLocationList() {
        JSONArray locationsJson = new JSONArray();
        for (LocationModel loc : locations) {
            // If building one entry fails, that location is only logged and left out. The other
            // locations are still written.
            try {
                JSONObject locJson = new JSONObject();
                locJson.put("location_key", loc.getLocationKey());
                locJson.put("location_address", loc.address);
                locJson.put("location_listener_key", loc.getListenerKey());

                locationsJson.put(locJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The list lives in the app's internal files directory. A write failure is only logged, so
        // the previous file contents may remain.
        File file = new File(requireContext().getFilesDir(), AppConstants.LOCATION_LIST_FILE);
        try (Writer writer = new BufferedWriter(new FileWriter(file))) {
            writer.write(locationsJson.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hỏi người dùng có xóa location vừa chọn hay ko
     *
     * @param position là vị trị của location cần xóa
     */
    @Override
    public void confirmDelete(int position) {
        // Nothing is removed until the user taps delete. The position given when the dialog opened
        // is the one used in the lambda.
        new AlertDialog.Builder(requireContext(), R.style.AppCompatAlertDialog)
                .setTitle(R.string.delete_location)
                .setMessage(R.string.msg_delete_location)
                .setPositiveButton(R.string.delete, (dialog, which) -> {
                    // The row is removed from the shared list before notifyItemRemoved, so the
                    // adapter sees a list that is already one shorter.
                    final LocationModel deletedLocation = locations.remove(position);
                    adapter.notifyItemRemoved(position);

                    // Each location has three cache files named after its key, for current, hourly
                    // and daily data. They go with the location.
                    deleteCacheFile(deletedLocation.getLocationKey() + "_current.json");
                    deleteCacheFile(deletedLocation.getLocationKey() + "_hourly.json");
                    deleteCacheFile(deletedLocation.getLocationKey() + "_daily.json");

                    // The list is saved whether or not a listener is present. The default-index
                    // bookkeeping below runs only when there is one.
                    saveLocationList();

                    if (listener != null) {
                        // Suppose the default index is 3. Deleting row 3 clears it to -1, removes
                        // the home caches and reloads the notification. Deleting row 1 shifts it
                        // to 2. Deleting row 5 leaves it at 3.
                        if (settings.getInt("default_location_position", -1) == position) {
                            deleteCacheFile("home_current.json");
                            deleteCacheFile("home_hourly.json");
                            deleteCacheFile("home_daily.json");
                            settings.putInt("default_location_position", -1);
                            settings.putString("default_location_model", null);
                            ivLocation.setImageResource(R.drawable.ic_home);

                            MainActivity.detectEnabled = false;

                            // Asks WeatherService to reload its notification now that there is no
                            // default location.
                            Intent actionIntent = new Intent(requireContext(), WeatherService.class);
                            actionIntent.setAction("action_reload_notification");
                            requireContext().startService(actionIntent);
                        } else if (settings.getInt("default_location_position", -1) > position) {
                            // The default moved up one row with the rows after the deleted one.
                            settings.putInt("default_location_position",
                                    settings.getInt("default_location_position", -1) - 1);
                        }

                        // The listener is told about the deletion only after the preferences have
                        // been brought up to date.
                        listener.onLocationDeleted(deletedLocation);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * detectEnabled becomes true only when the tapped row is the stored default.
     */
    @Override
    public void onLocationClick(int position) {

        MainActivity.detectEnabled = settings.getInt("default_location_position", -1) == position;
        if (listener != null) {
            listener.onLocationSelected(locations.get(position));
        }

        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Adds the search screen on top of this one in layout_main, with a back stack entry. A chosen
     * result comes back through addLocation.
     */
    @OnClick(R.id.ll_add_location)
    void onAddLocation() {
        requireActivity().getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.layout_main, SearchLocationFragment.newInstance(this))
                .addToBackStack(null)
                .commit();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manager_location, container, false);
        ButterKnife.bind(this, view);

        // The settings field is assigned before setupViews and before any click handler runs,
        // because all of them read it.
        settings = AppPreferences.getInstance();
        if (settings.getInt("wallpaper_number", 0) == -2) {
            toolbar.setBackgroundResource(R.color.colorPrimary);
        }
        // backgroundView is set before applyWallpaper is called.
        backgroundView = view.findViewById(R.id.iv_wallpaper);
        applyWallpaper();

        setupViews(view);
        return view;
    }

    /**
     * Menu for the current-location row. Delete is hidden because this row can't be removed. Set
     * default makes the current location the default again.
     */
    @OnClick({R.id.btn_more})
    void onCurLocationMoreClick(View v) {
        final PopupMenu popupMenu = new PopupMenu(getContext(), v);
        popupMenu.inflate(R.menu.menu_location_more);
        popupMenu.getMenu().findItem(R.id.action_delete).setVisible(false);
        popupMenu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_set_default) {
                if (!LocationUtils.isAutoDetectLocation()) {
                    deleteCacheFile("home_current.json");
                    deleteCacheFile("home_hourly.json");
                    deleteCacheFile("home_daily.json");
                }

                // Clearing the index and the model makes the current location the default. The
                // listener gets null to mean the same thing.
                settings.putInt("default_location_position", -1);
                settings.putString("default_location_model", null);

                if (listener != null) {
                    listener.onDefaultLocationChanged(null);
                }

                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
            // Returning false means the menu does not report the click as handled.
            return false;
        });
        popupMenu.show();
    }

    /**
     * Selecting the current location is passed to the listener as null. The home caches are
     * deleted only when auto-detection is off.
     */
    @OnClick(R.id.text_cur_location)
    void onCurrentLocationClick() {
        if (!LocationUtils.isAutoDetectLocation()) {
            deleteCacheFile("home_current.json");
            deleteCacheFile("home_hourly.json");
            deleteCacheFile("home_daily.json");
        }

        MainActivity.detectEnabled = LocationUtils.isAutoDetectLocation();

        if (listener != null) {
            listener.onLocationSelected(null);
        }

        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Called by SearchLocationFragment with the chosen location. A location whose key is already
     * in the list is ignored, and the method returns before saving.
     */
    @Override
    public void addLocation(LocationModel location) {
        if (listener != null) {

            for (LocationModel existing : locations) {
                if (location.getLocationKey().equals(existing.getLocationKey())) {
                    return;
                }
            }

            // The position is one past the list size. With 3 saved locations the new one gets
            // position 4 and goes in at index 3.
            location.setPosition(locations.size() + 1);
            locations.add(location);
            adapter.notifyItemInserted(locations.size() - 1);
        }
        // This runs even without a listener, in which case nothing was added and the unchanged
        // list is written again.
        saveLocationList();
    }

    /**
     * The listener is told before the base class handles going back.
     */
    @Override
    public void goBack() {
        if (listener != null) {
            listener.onBack();
        }
        super.goBack();
    }

    /**
     * Makes the row at position the default. Its old home caches are deleted and its model is
     * given position 0.
     */
    @Override
    public void setDefaultLocation(int position) {
        if (listener != null) {
            deleteCacheFile("home_current.json");
            deleteCacheFile("home_hourly.json");
            deleteCacheFile("home_daily.json");

            LocationModel defaultLocation = locations.get(position);
            defaultLocation.setPosition(0);
            listener.onDefaultLocationChanged(defaultLocation);

            // The city name is what comes before the first comma. "Paris, France" gives "Paris",
            // and an address with no comma is used whole.
            String address = defaultLocation.address;
            // The city name is the part of the address before the first comma
            int comma = address.indexOf(",");
            String curCity = comma >= 0 ? address.substring(0, comma) : address;
            settings.putString("cur_city_name", curCity);
            // confirmDelete clears or shifts this index when rows are removed.
            settings.putInt("default_location_position", position);

            // If the model can't be turned into JSON, this is only logged. The index and the city
            // name have already been stored.
            try {
                settings.putString("default_location_model", LocationUtils.toJson(defaultLocation));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The screen is popped even when there is no listener.
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * The cache files live in the directory from DateFormatter.getDataDir, not in the files
     * directory used for the list. A missing file is skipped, and the result of the delete is
     * ignored.
     */
    private void deleteCacheFile(String name) {
        File file = new File(DateFormatter.getDataDir(requireContext()), name);
        if (file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
    }

    /**
     * The four callbacks through which this screen reports what the user did. A null location
     * means the current, auto-detected location.
     */
    interface LocationListener {
        void onLocationSelected(LocationModel location);

        void onBack();

        void onLocationDeleted(LocationModel location);

        void onDefaultLocationChanged(LocationModel location);
    }
}
