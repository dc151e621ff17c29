/*
 * Turns the server's hourly JSON array into HourlyForecast rows. load adds the hour count from
 * ForecastOptions to the path and leaves fetching, caching and main-thread delivery to
 * WeatherApi.load, which calls parse on a worker thread. readCache runs the same parse on a stored
 * file, so cached and fresh lists get the same header rows.
 */
package weather.data.core.loader;

import android.content.Context;

import com.bstech.weatherlib.models.HourlyForecast;
import com.bstech.weatherlib.models.LocationModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the hours ahead of a location, starting with the current hour, and delivers them to the
 * listener under the model's id. A header row is put before the first hour of each new day.
 */
public class HourlyForecastLoader {

    public static void load(Context context, LocationModel model, ForecastOptions options) {
        WeatherApi.load(context, model, "hourly", "hourly/" + model.getLocationKey() + "?hours=" + options.getHourlyCount(),
                HourlyForecastLoader::parse,
                (listener, hourly) -> listener.onHourlyForecast(hourly, model));
    }

    /**
     * The cached hours of prefix ("home" or a location key), with header rows, null when absent.
     */
    public static List<HourlyForecast> readCache(Context context, String prefix) {
        return WeatherApi.readCache(context, prefix, "hourly", HourlyForecastLoader::parse);
    }

    static List<HourlyForecast> parse(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        List<HourlyForecast> list = new ArrayList<>();
        // day stays null through the first object, so no header comes before the first hour. For
        // example, 22:00 and 23:00 followed by 00:00 of the next day give 22:00, 23:00, header,
        // 00:00.
        String day = null;
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            HourlyForecast hourly = read(o);
            // The day is the date part of the time in the place's own offset.
            String date = hourly.time.substring(0, 10);
            if (day != null && !day.equals(date)) {
                // The header is a second read of the same object, so it carries that first hour's
                // time and values and differs only by isHeader.
                HourlyForecast header = read(o);
                header.isHeader = true;
                list.add(header);
            }
            day = date;
            list.add(hourly);
        }
        return list;
    }

    private static HourlyForecast read(JSONObject o) throws JSONException {
        HourlyForecast hourly = new HourlyForecast();
        // time and temperature are required: a missing one throws and fails the whole parse. The
        // other fields fall back to 0 or an empty string.
        hourly.time = o.getString("time");
        hourly.timeZone = o.optString("timeZone");
        hourly.temperature = o.getString("temperature");
        hourly.icon = o.optInt("icon");
        hourly.summary = o.optString("summary");
        hourly.precipitation = o.optDouble("precipitation", 0);
        hourly.visibility = o.optDouble("visibility", 0);
        hourly.precipitationProbability = o.optInt("precipitationProbability");
        hourly.windSpeed = o.optDouble("windSpeed", 0);
        hourly.humidity = o.optInt("humidity");
        return hourly;
    }
}
