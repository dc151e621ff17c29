/*
 * Parses the current-weather JSON into a CurrentCondition and leaves fetching and caching to
 * WeatherApi. WeatherApi gets the cache name "current", the request path, parse for the body and a
 * lambda that calls onCurrentWeather with the result and the model. readCache runs the same parse
 * over the stored JSON.
 */
package weather.data.core.loader;

import android.content.Context;

import com.bstech.weatherlib.models.CurrentCondition;
import com.bstech.weatherlib.models.LocationModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the weather now at a location and delivers it to the listener under the model's id.
 */
public class CurrentWeatherLoader {

    public static void load(Context context, LocationModel model) {
        WeatherApi.load(context, model, "current", "current/" + model.getLocationKey(),
                CurrentWeatherLoader::parse,
                (listener, current) -> listener.onCurrentWeather(current, model));
    }

    /**
     * The cached current weather of prefix ("home" or a location key), null when absent.
     */
    public static CurrentCondition readCache(Context context, String prefix) {
        return WeatherApi.readCache(context, prefix, "current", CurrentWeatherLoader::parse);
    }

    /**
     * time and temperature are required, and a missing one throws JSONException; the other fields
     * fall back to "" or 0, so a stored 0 cannot be told from an absent value. The temperature
     * stays text for NumberParser to convert.
     */
    static CurrentCondition parse(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        CurrentCondition current = new CurrentCondition();
        current.time = o.getString("time");
        current.temperature = o.getString("temperature");
        current.summary = o.optString("summary");
        current.icon = o.optInt("icon");
        current.humidity = o.optInt("humidity");
        current.windSpeed = o.optDouble("windSpeed", 0);
        current.pressure = o.optDouble("pressure", 0);
        current.visibility = o.optDouble("visibility", 0);
        current.precipitation = o.optDouble("precipitation", 0);
        return current;
    }
}
