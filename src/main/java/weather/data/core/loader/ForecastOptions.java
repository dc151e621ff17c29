/*
 * Holds the fixed hour and day counts that the forecast loaders put into their requests; both are
 * set once from AppConstants and never change afterwards.
 */
package weather.data.core.loader;

import com.dallavan.weather.utils.AppConstants;

/**
 * How many hours and days of forecast the loaders ask for.
 */
public class ForecastOptions {
    /**
     * Two times DEFAULT_HOURLY_COUNT hours (a whole day).
     */
    private final int hourlyCount = AppConstants.DEFAULT_HOURLY_COUNT * 2;
    private final int dailyCount = AppConstants.DAYS_IN_WEEK;

    public int getHourlyCount() {
        return hourlyCount;
    }

    public int getDailyCount() {
        return dailyCount;
    }
}
