/*
 * Follows the current loader's pattern for a JSON array of days. load asks WeatherApi for the
 * daily path with the day count from ForecastOptions appended as a days query, and readCache
 * parses the stored copy of the same JSON under "daily".
 */
package weather.data.core.loader;

import android.content.Context;

import com.bstech.weatherlib.models.DailyForecast;
import com.bstech.weatherlib.models.LocationModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the days ahead of a location, starting with today, and delivers them to the listener
 * under the model's id.
 */
public class DailyForecastLoader {

    public static void load(Context context, LocationModel model, ForecastOptions options) {
        // With a day count of 7 the path becomes "daily/", the location key, then "?days=7".
        WeatherApi.load(context, model, "daily", "daily/" + model.getLocationKey() + "?days=" + options.getDailyCount(),
                DailyForecastLoader::parse,
                (listener, daily) -> listener.onDailyForecast(daily, model));
    }

    /**
     * The cached days of prefix ("home" or a location key), null when absent.
     */
    public static List<DailyForecast> readCache(Context context, String prefix) {
        return WeatherApi.readCache(context, prefix, "daily", DailyForecastLoader::parse);
    }

    /**
     * Keeps the array's order, and an empty array gives an empty list, not null. One element
     * without time aborts the whole parse with JSONException. Missing temperatures become "",
     * which NumberParser later shows as "--".
     */
    static List<DailyForecast> parse(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        List<DailyForecast> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            DailyForecast daily = new DailyForecast();
            daily.time = o.getString("time");
            daily.maxTemperature = o.optString("maxTemperature");
            daily.minTemperature = o.optString("minTemperature");
            daily.icon = o.optInt("icon");
            daily.summary = o.optString("summary");
            daily.rainChance = o.optInt("rainChance");
            daily.snowChance = o.optInt("snowChance");
            daily.precipitationProbability = o.optInt("precipitationProbability");
            list.add(daily);
        }
        return list;
    }
}
