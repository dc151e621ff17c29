/*
 * Gathers static helpers for connectivity, location providers, reverse geocoding, the time format
 * and the warning switch. It also holds the JSON form of LocationModel used for saved places and
 * the custom wallpaper kept in the files directory. The settings helpers read AppPreferences, so
 * AppPreferences.init must have run first. isLocationEnabled uses MyApplication's instance instead
 * of a passed context. parseLocation and toJson share their keys, and loadLocations reads every
 * array entry through parseLocation.
 */
package com.dallavan.weather.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bstech.weatherlib.models.LocationModel;
import com.dallavan.weather.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Location, connectivity and wallpaper helpers shared by the screens, the service and the widgets.
 */
public class LocationUtils {

    /**
     * The user's own wallpaper, in the app's files directory.
     */
    private static final String CUSTOM_WALLPAPER_FILE = "custom_wallpaper.jpg";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and that counts as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True while no default location is saved, so the place is found from the device.
     */
    public static boolean isAutoDetectLocation() {
        // Missing and empty both count as no default, so storing "" turns auto-detect back on.
        return TextUtils.isEmpty(AppPreferences.getInstance().getString("default_location_model", null));
    }

    /**
     * True when location services can give a fix through GPS or the network provider.
     */
    public static boolean isLocationEnabled() {
        LocationManager lm = (LocationManager) MyApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        // Only these two providers are checked; with both off the result is false.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Reverse geocodes the point to "city, country", e.g. "Paris, France". Null when the geocoder
     * finds nothing or fails.
     */
    public static String getAddress(Context context, double latitude, double longitude) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            String city = address.getLocality();
            // A missing locality falls back to the sub-admin area, then to the admin area.
            // Example: no locality, sub-admin "Hérault" and country "France" give "Hérault,
            // France". With every part null the method returns null.
            if (city == null) {
                city = address.getSubAdminArea() != null ? address.getSubAdminArea() : address.getAdminArea();
            }
            List<String> parts = new ArrayList<>();
            if (city != null) parts.add(city);
            if (address.getCountryName() != null) parts.add(address.getCountryName());
            return parts.isEmpty() ? null : TextUtils.join(", ", parts);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads a model written by toJson. Absent text fields stay null, absent numbers 0.
     */
    public static LocationModel parseLocation(String json) throws JSONException {
        // Throws JSONException only when the text is not a JSON object. Missing keys take the opt
        // defaults, and missing coordinates become 0, 0.
        JSONObject object = new JSONObject(json);
        LocationModel model = new LocationModel(object.optDouble(AppConstants.EXTRA_LOCATION_LAT, 0),
                object.optDouble(AppConstants.EXTRA_LOCATION_LON, 0));
        model.setId(object.optString(AppConstants.EXTRA_LOCATION_LISTENER_KEY, null));
        model.setLocationKey(object.optString(AppConstants.EXTRA_LOCATION_KEY, null));
        model.address = object.optString(AppConstants.EXTRA_LOCATION_ADDRESS, null);
        model.setTimeZone(object.optString(AppConstants.PREF_TIME_ZONE_ID, null));
        model.setType(object.optInt("type", 0));
        model.status = object.optInt("status", 0);
        model.cacheMode = object.optInt("cache_mode", 0);
        model.setPosition(object.optInt("position", 0));
        return model;
    }

    /**
     * Writes only these ten fields, under the same keys parseLocation reads, so they survive a
     * round trip.
     */
    public static String toJson(LocationModel model) throws JSONException {
        JSONObject object = new JSONObject();
        object.put(AppConstants.EXTRA_LOCATION_LAT, model.getLatitude());
        object.put(AppConstants.EXTRA_LOCATION_LON, model.getLongitude());
        // JSONObject.put with a null value removes the key, so a null id, key, address or time
        // zone is left out. parseLocation then reads it back as null.
        object.put(AppConstants.EXTRA_LOCATION_LISTENER_KEY, model.getId());
        object.put(AppConstants.EXTRA_LOCATION_KEY, model.getLocationKey());
        object.put(AppConstants.EXTRA_LOCATION_ADDRESS, model.address);
        object.put(AppConstants.PREF_TIME_ZONE_ID, model.getTimeZone());
        object.put("type", model.getType());
        object.put("status", model.status);
        object.put("cache_mode", model.cacheMode);
        object.put("position", model.getPosition());
        return object.toString();
    }

    /**
     * Whether the weather warning is switched on in the notification settings.
     */
    public static boolean shouldNotifyWarning() {
        // Defaults to true, so warnings stay on until the setting is first turned off.
        return AppPreferences.getInstance().getBoolean("enable_warning_notification", true);
    }

    /**
     * The hour pattern chosen in the unit settings: "HH:mm" for 24-hour, "h:mm a" for 12-hour.
     */
    public static String getTimeFormat() {
        // Only the stored value 1 selects 12-hour time. 0, a missing value or any other number
        // gives 24-hour time.
        return AppPreferences.getInstance().getInt("unit_time_format", 0) == 1 ? "h:mm a" : "HH:mm";
    }

    /**
     * Reads the saved locations from location_list.json as ManagerLocationFragment writes them,
     * as type 1 like the search gives them, so none of them is taken for the home location.
     * A missing or unreadable file gives an empty list; the list can be changed by the caller.
     */
    public static List<LocationModel> loadLocations(Context context) {
        List<LocationModel> locations = new ArrayList<>();
        File file = new File(context.getFilesDir(), AppConstants.LOCATION_LIST_FILE);
        if (!file.exists()) {
            return locations;
        }
        try {
            // The whole file is read as UTF-8. An error partway through stops the loop but keeps
            // the entries already parsed.
            JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                // Each entry passes through parseLocation in string form, so the same defaults for
                // missing keys apply.
                LocationModel location = parseLocation(array.getJSONObject(i).toString());
                location.setType(1);
                locations.add(location);
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return locations;
    }

    /**
     * Decodes the image at path and center crops it to the screen size.
     *
     * @throws IOException when the file is not an image that can be decoded
     */
    public static Bitmap loadImage(Context context, String path) throws IOException {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // Decode at the smallest power-of-two scale that still covers the screen.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the size is read into options and no pixels are
        // allocated. For a file that is not an image the sizes are -1, the loop below does not
        // run, and the real decode returns null.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Example: on a 1080×1920 screen a 4320×7680 image halves to 2160×3840 and then to
        // 1080×1920, so sampleSize ends at 4. A 4000×3000 image stays at 1, because half its
        // height, 1500, is below 1920.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode image " + path);
        }
        Bitmap cropped = BitmapCenterCrop.centerCrop(bitmap, width, height);
        // The source is recycled only when the crop is a different object, so the bitmap returned
        // is never recycled here.
        if (cropped != bitmap) {
            bitmap.recycle();
        }
        return cropped;
    }

    /**
     * Stores the bitmap as the user's wallpaper, replacing the previous one.
     */
    public static void saveWallpaper(Context context, Bitmap bitmap) throws IOException {
        // FileOutputStream truncates the file, which replaces the previous wallpaper. The finally
        // block closes the stream even when compress throws.
        OutputStream out = new FileOutputStream(new File(context.getFilesDir(), CUSTOM_WALLPAPER_FILE));
        try {
            // JPEG at quality 90 is lossy and drops any transparency.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }

    /**
     * The wallpaper saved by saveWallpaper, or null when there is none.
     */
    public static Bitmap loadCustomWallpaper(Context context) {
        File file = new File(context.getFilesDir(), CUSTOM_WALLPAPER_FILE);
        if (!file.exists()) {
            return null;
        }
        // decodeFile also returns null when the file exists but cannot be decoded.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}
