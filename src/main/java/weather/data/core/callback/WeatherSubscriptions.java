/*
 * A lazily created singleton map from key to listener. A second subscribe under a key in use
 * replaces the first listener without notice, and after unsubscribe getListener returns null, so a
 * delivery for that key finds nobody.
 */
package weather.data.core.callback;

import java.util.HashMap;
import java.util.Map;

/**
 * One listener per key. The loaders deliver to the listener under the model's id. Used from the
 * main thread only.
 */
public class WeatherSubscriptions {
    private static WeatherSubscriptions instance;
    private final Map<String, WeatherUpdateListener> listeners = new HashMap<>();

    /**
     * Only the creation is synchronized; the map itself has no locking.
     */
    public static synchronized WeatherSubscriptions getInstance() {
        if (instance == null) {
            instance = new WeatherSubscriptions();
        }
        return instance;
    }

    /**
     * Same as subscribe: replaces any listener already under the key.
     */
    public void register(WeatherUpdateListener listener, String key) {
        subscribe(listener, key);
    }

    public void subscribe(WeatherUpdateListener listener, String key) {
        listeners.put(key, listener);
    }

    public WeatherUpdateListener getListener(String key) {
        return listeners.get(key);
    }

    public void unsubscribe(String key) {
        listeners.remove(key);
    }
}
