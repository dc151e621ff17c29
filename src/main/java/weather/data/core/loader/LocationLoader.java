/*
 * Calls the weather server's location endpoints on the shared worker pool and reports back on the
 * main thread. load turns coordinates into one place and merges its key and time zone into a copy
 * of the caller's model. search turns a name into a capped list of places. Both build places with
 * parsePlace, which needs coordinates, key, time zone, name and country in each JSON object.
 */
package weather.data.core.loader;

import android.content.Context;
import android.text.TextUtils;

import com.bstech.weatherlib.models.LocationModel;
import com.dallavan.weather.utils.AppConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import app.core.network.utils.HttpUtils;

/**
 * Finds the weather server's place for coordinates, and places by name. Runs off the main thread
 * and answers on it.
 */
public class LocationLoader {

    /**
     * Resolves the model's coordinates to the nearest place on the server. The model handed to
     * onLoaded is a copy with the place's key and time zone; it keeps the model's id, type,
     * position, status, cache mode, coordinates and address (the place's name when it has none).
     */
    public static void load(Context context, LocationModel model, Callback callback) {
        String path = "locations/geo?lat=" + model.getLatitude() + "&lon=" + model.getLongitude();
        WeatherApi.execute(() -> {
            LocationModel resolved = null;
            // A null answer and an unparsable one both end in onFailed, so the callback runs
            // exactly once, on the main thread.
            String json = HttpUtils.get(WeatherApi.BASE_URL + path);
            if (json != null) {
                try {
                    resolved = parsePlace(new JSONObject(json));
                } catch (JSONException e) {
                    resolved = null;
                }
            }
            // Copied into an effectively final local so the main-thread lambda can capture it.
            LocationModel place = resolved;
            WeatherApi.postToMain(() -> {
                if (place == null) {
                    callback.onFailed();
                    return;
                }
                // The result keeps the caller's coordinates rather than the place's, so the fix is
                // not moved to the place's own position.
                LocationModel result = new LocationModel(model.getLatitude(), model.getLongitude());
                result.setId(model.getId());
                result.setType(model.getType());
                result.setPosition(model.getPosition());
                result.status = model.status;
                result.cacheMode = model.cacheMode;
                // The server's "name, country" text only fills an empty address, so an address the
                // model already has wins.
                result.address = TextUtils.isEmpty(model.address) ? place.address : model.address;
                result.setLocationKey(place.getLocationKey());
                result.setTimeZone(place.getTimeZone());
                callback.onLoaded(result);
            });
        });
    }

    /**
     * Places whose name matches the query, at most SEARCH_RESULT_LIMIT; an empty list when
     * nothing matches or the server cannot be reached. Each has its key as id and type 1.
     */
    public static void search(Context context, String query, SearchCallback callback) {
        WeatherApi.execute(() -> {
            List<LocationModel> places = new ArrayList<>();
            try {
                String json = HttpUtils.get(WeatherApi.BASE_URL + "locations/search?q="
                        + URLEncoder.encode(query, "UTF-8") + "&limit=" + AppConstants.SEARCH_RESULT_LIMIT);
                if (json != null) {
                    JSONArray array = new JSONArray(json);
                    // The loop also stops at the limit, so a server that returns more entries
                    // still yields at most SEARCH_RESULT_LIMIT places.
                    for (int i = 0; i < array.length() && places.size() < AppConstants.SEARCH_RESULT_LIMIT; i++) {
                        LocationModel place = parsePlace(array.getJSONObject(i));
                        // Search results have no id of their own, so the key doubles as the id.
                        place.setId(place.getLocationKey());
                        place.setType(1);
                        places.add(place);
                    }
                }
            } catch (Exception e) {
                // Any failure, including a malformed entry after some good ones, drops the partial
                // list, so callers get all results or none.
                places.clear();
            }
            WeatherApi.postToMain(() -> callback.onResult(places));
        });
    }

    private static LocationModel parsePlace(JSONObject o) throws JSONException {
        LocationModel place = new LocationModel(o.getDouble("lat"), o.getDouble("lon"));
        place.setLocationKey(o.getString("key"));
        place.setTimeZone(o.getString("timeZone"));
        place.address = o.getString("name") + ", " + o.getString("country");
        return place;
    }

    public interface Callback {
        void onLoaded(LocationModel locationModel);

        void onFailed();
    }

    public interface SearchCallback {
        void onResult(List<LocationModel> locations);
    }
}
