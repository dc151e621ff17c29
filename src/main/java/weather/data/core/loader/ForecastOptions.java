package weather.data.core.loader;

import com.dallavan.weather.utils.AppConstants;

/**
 * How many hours and days of forecast the loaders ask for.
 */
public class ForecastOptions {
    private final int hourlyCount;
    private final int dailyCount;

    /**
     * Two times DEFAULT_HOURLY_COUNT hours (a whole day) and DAYS_IN_WEEK days.
     */
    public ForecastOptions() {
        this(AppConstants.DEFAULT_HOURLY_COUNT * 2, AppConstants.DAYS_IN_WEEK);
    }

    public ForecastOptions(int hourlyCount, int dailyCount) {
        this.hourlyCount = hourlyCount;
        this.dailyCount = dailyCount;
    }

    public int getHourlyCount() {
        return hourlyCount;
    }

    public int getDailyCount() {
        return dailyCount;
    }
}
