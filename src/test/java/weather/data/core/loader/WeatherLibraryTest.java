/*
 * Tests the location and weather loaders from network to cache on Robolectric. resolve() runs
 * LocationLoader and stores the model or "failed" in got[3]; loadAll() subscribes a listener under
 * the model's id, starts the three loaders and waits until got[0] to got[2] are all set. The
 * callbacks write into the shared got array, so each helper clears its slots before starting.
 * After checking the server's answers and their cache files, the test stops WeatherStubServer and
 * expects the same data from cache, nothing for an unknown key and a failed lookup.
 */
package weather.data.core.loader;

import static org.junit.Assert.*;

import com.bstech.weatherlib.models.CurrentCondition;
import com.bstech.weatherlib.models.DailyForecast;
import com.bstech.weatherlib.models.HourlyForecast;
import com.bstech.weatherlib.models.LocationModel;
import com.dallavan.weather.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import stubs.server.WeatherStubServer;
import weather.data.core.callback.WeatherSubscriptions;
import weather.data.core.callback.WeatherUpdateListener;
import weather.data.core.util.DateFormatter;

/** The loaders against the stand-in server, then from their cache files. */
@RunWith(RobolectricTestRunner.class)
public class WeatherLibraryTest extends AppTest {
    /**
     * Slots 0 to 2 hold the current, hourly and daily results, slot 3 the location result.
     */
    private final Object[] got = new Object[4];

    @Test
    public void loadsFromServerThenFromCache() throws Exception {
        LocationModel model = new LocationModel(35.7, 139.7);
        model.setId("lib");
        LocationModel tokyo = (LocationModel) resolve(model);
        // Key, time zone and address come back from the server, while the id "lib" is kept from
        // the model given.
        assertEquals("tokyo Asia/Tokyo Tokyo, Japan lib", tokyo.getLocationKey() + " "
                + tokyo.getTimeZone() + " " + tokyo.address + " " + tokyo.getId());
        Object[] net = loadAll(tokyo);
        CurrentCondition current = (CurrentCondition) net[0];
        List<HourlyForecast> hours = (List<HourlyForecast>) net[1];
        List<DailyForecast> days = (List<DailyForecast>) net[2];
        assertTrue(current.time.endsWith("+09:00"));
        assertFalse(hours.get(0).isHeader);
        // Day headers are extra rows; only non-header entries make up the default hourly count.
        assertEquals(new ForecastOptions().getHourlyCount(), hours.stream().filter(h -> !h.isHeader).count());
        for (int i = 1; i < hours.size(); i++) {
            // A header stands exactly where an entry's first ten characters, its date, differ from
            // the entry before it.
            assertEquals(hours.get(i).isHeader, !hours.get(i).time.startsWith(hours.get(i - 1).time.substring(0, 10)));
        }
        assertEquals(7, days.size());
        assertEquals(current.time.substring(0, 10), days.get(0).time.substring(0, 10));
        for (String name : new String[]{"current", "hourly", "daily"}) {
            assertTrue(new File(DateFormatter.getDataDir(app), "tokyo_" + name + ".json").exists());
            assertTrue(new File(DateFormatter.getDataDir(app), "home_" + name + ".json").exists());
        }

        // Unreachable, the loaders hand on what the cache files hold, and nothing without them.
        WeatherStubServer.stop();
        Object[] cached = loadAll(tokyo);
        assertEquals(current.time + current.temperature, ((CurrentCondition) cached[0]).time
                + ((CurrentCondition) cached[0]).temperature);
        assertEquals(hours.size(), ((List<?>) cached[1]).size());
        assertEquals(days.get(6).maxTemperature, ((List<DailyForecast>) cached[2]).get(6).maxTemperature);
        // The listener subscribed by the last loadAll() is still live, so got[0] staying null
        // after the wait shows nothing came for a key with neither server nor cache file.
        tokyo.setType(1);
        tokyo.setLocationKey("nowhere");
        CurrentWeatherLoader.load(app, tokyo);
        idle(500);
        assertNull(got[0]);

        // With the server stopped, even the location that resolved before now fails.
        assertEquals("failed", resolve(model));
    }

    private Object resolve(LocationModel model) throws InterruptedException {
        got[3] = null;
        LocationLoader.load(app, model, new LocationLoader.Callback() {
            public void onLoaded(LocationModel m) { got[3] = m; }
            public void onFailed() { got[3] = "failed"; }
        });
        waitFor(() -> got[3] != null);
        return got[3];
    }

    /** Subscribes a fresh listener under the model's id and waits for all three deliveries. */
    private Object[] loadAll(LocationModel model) throws InterruptedException {
        got[0] = got[1] = got[2] = null;
        WeatherSubscriptions.getInstance().subscribe(new WeatherUpdateListener() {
            public void onCurrentWeather(CurrentCondition c, LocationModel m) { got[0] = c; }
            public void onHourlyForecast(List<HourlyForecast> h, LocationModel m) { got[1] = h; }
            public void onDailyForecast(List<DailyForecast> d, LocationModel m) { got[2] = d; }
        }, model.getId());
        CurrentWeatherLoader.load(app, model);
        HourlyForecastLoader.load(app, model, new ForecastOptions());
        DailyForecastLoader.load(app, model, new ForecastOptions());
        waitFor(() -> got[0] != null && got[1] != null && got[2] != null);
        // Cloned before clearing, since the listeners stay subscribed and may write again.
        Object[] result = got.clone();
        got[0] = got[1] = got[2] = null;
        return result;
    }
}
