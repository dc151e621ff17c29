/*
 * The three kinds of result arrive separately, each with the LocationModel it was loaded for, so
 * one implementation can tell locations apart and fill its views piece by piece.
 */
package weather.data.core.callback;

import com.bstech.weatherlib.models.CurrentCondition;
import com.bstech.weatherlib.models.DailyForecast;
import com.bstech.weatherlib.models.HourlyForecast;
import com.bstech.weatherlib.models.LocationModel;

import java.util.List;

/**
 * Receives a location's weather on the main thread.
 */
public interface WeatherUpdateListener {
    void onCurrentWeather(CurrentCondition currentCondition, LocationModel locationModel);

    void onDailyForecast(List<DailyForecast> dailyForecasts, LocationModel locationModel);

    void onHourlyForecast(List<HourlyForecast> hourlyForecasts, LocationModel locationModel);
}
