/*
 * Holds app-wide int, long and String constants as public static finals, grouped loosely into
 * indexes and sentinels, sizes and counts, string keys, load states and sort modes.
 */
package com.dallavan.weather.utils;

public class AppConstants {

    /**
     * NO_INDEX, NO_SELECTION and NOT_FOUND all equal -1 and ERROR_CODE_UNKNOWN is -2, so a value
     * compared against them cannot show which of the -1 constants produced it.
     */
    public static final int NO_INDEX = -1;
    public static final int FIRST_INDEX = 0;
    public static final int NO_SELECTION = -1;
    public static final int SEARCH_RESULT_LIMIT = 50;
    public static final int ITEM_PADDING_DP = 16;
    public static final int TEXT_SIZE_SP = 35;
    public static final int START_INDEX = 0;
    public static final int NOT_FOUND = -1;
    public static final int GRID_SPAN_COUNT = 32;
    public static final int REFRESH_INTERVAL_MIN = 30;
    public static final int LIST_PAGE_SIZE = 50;
    public static final String SUPPORT_EMAIL = "support@app.example";
    public static final int MIN_TEMP_OFFSET = -20;
    public static final int MAX_TEMP_OFFSET = 20;
    public static final int DAYS_IN_WEEK = 7;
    /**
     * HOURS_PER_DAY and DAY_HOURS_COUNT hold the same value, 24.
     */
    public static final int HOURS_PER_DAY = 24;
    public static final int DEFAULT_COLUMN_COUNT = 4;
    public static final int ICON_SIZE_DP = 8;
    public static final int LABEL_TEXT_SIZE = 12;
    public static final int DAY_HOURS_COUNT = 24;
    public static final int MIN_SEARCH_CHARS = 2;
    public static final int ERROR_CODE_UNKNOWN = -2;
    /**
     * The product 30 * 60 * 1000 = 1,800,000 is computed in int arithmetic and only then widened
     * to long, so larger factors would need a long operand to avoid int overflow.
     */
    public static final long CACHE_EXPIRY_MS = 30 * 60 * 1000; // 30 minutes
    public static final String LOCATION_LIST_FILE = "location_list.json";
    public static final String EXTRA_LOCATION_LAT = "location_lat";
    public static final String EXTRA_LOCATION_LON = "location_lon";
    public static final String EXTRA_LOCATION_KEY = "location_key";
    public static final String PREF_TIME_ZONE_ID = "time_zone_id";
    public static final String EXTRA_LOCATION_ADDRESS = "location_address";
    public static final String EXTRA_LOCATION_LISTENER_KEY = "location_listener_key";
    public static final int REQUEST_CODE_LOCATION = 111;
    /**
     * Equals DEFAULT_HOURLY_COUNT minus one: twelve entries use indexes 0 to 11.
     */
    public static final int LAST_HOURLY_INDEX = 11;
    public static final int DEFAULT_HOURLY_COUNT = 12;

    /**
     * The six state values 0 to 5 are distinct, as are the five sort values 0 to 4 below, so each
     * can be told apart by equality.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_ERROR = 3;
    public static final int STATE_EMPTY = 4;
    public static final int STATE_CANCELLED = 5;

    public static final int SORT_NONE = 0;
    public static final int SORT_NAME = 1;
    public static final int SORT_DISTANCE = 2;
    public static final int SORT_DATE = 3;
    public static final int SORT_CUSTOM = 4;

    public static final String LOCATION_MODEL_TAG = "LocationModel";

    public static final int DEFAULT_LOCATION_TYPE = 0;

    public static final String HOME_LOCATION_KEY = "home";

    public static final String CURRENT_LOCATION_KEY = "current_location";
}
