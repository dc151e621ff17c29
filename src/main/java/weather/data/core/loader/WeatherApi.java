/*
 * Runs every forecast request through one pattern. A worker thread fetches the data, falls back to
 * the cache file if needed, parses it and writes fresh JSON back. The result then goes, on the
 * main thread, to whatever listener WeatherSubscriptions holds for the model's id. Loaders supply
 * only a Parser that turns JSON into their type and a Delivery that picks the listener method.
 * readCache reads the same files synchronously with the same parser.
 */
package weather.data.core.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bstech.weatherlib.models.LocationModel;

import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.network.utils.HttpUtils;
import weather.data.core.callback.WeatherSubscriptions;
import weather.data.core.callback.WeatherUpdateListener;
import weather.data.core.util.DateFormatter;

/**
 * What the loaders share: the server address, the worker threads, the cache files and the
 * delivery on the main thread. The cache files hold the server's JSON as received.
 */
final class WeatherApi {
    static final String BASE_URL = "http://weather-api.example/";

    /**
     * Three daemon threads, so at most three requests run at once and the pool never keeps the
     * process alive on its own.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "weather-loader");
        thread.setDaemon(true);
        return thread;
    });

    interface Parser<T> {
        T parse(String json) throws JSONException;
    }

    interface Delivery<T> {
        void deliver(WeatherUpdateListener listener, T result);
    }

    private WeatherApi() {
    }

    static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    static void postToMain(Runnable task) {
        // A new Handler on the main looper is made for each post; posted tasks run on the main
        // thread in the order they were posted.
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * Fetches path (with cacheMode 1, or when the answer can't be fetched, reads the cache file of
     * that kind), parses it and hands the result to the listener under the model's id. A fetched
     * answer is written to &lt;key&gt;_&lt;kind&gt;.json, and for type 0 to home_&lt;kind&gt;.json
     * as well. Nothing is delivered or written when neither is there or readable.
     */
    static <T> void load(Context context, LocationModel model, String kind, String path,
                         Parser<T> parser, Delivery<T> delivery) {
        // Only the application context reaches the worker, so the task does not keep an Activity
        // passed as context reachable.
        Context appContext = context.getApplicationContext();
        execute(() -> {
            boolean fromCache = model.cacheMode == 1;
            String json = fromCache ? null : HttpUtils.get(BASE_URL + path);
            if (json == null) {
                fromCache = true;
                // Type 0 reads the shared home file and other types read their own key's file,
                // matching the same type test used for writing below.
                json = readFile(appContext, (model.getType() == 0 ? "home" : model.getLocationKey())
                        + "_" + kind + ".json");
            }
            if (json == null) {
                return;
            }
            T result;
            try {
                result = parser.parse(json);
            } catch (JSONException e) {
                // A parse failure ends the task before any write, so a malformed answer never
                // replaces a good cache file, and nothing is delivered.
                return;
            }
            // fromCache stops a file from being rewritten with the JSON that was just read from
            // it.
            if (!fromCache) {
                writeFile(appContext, model.getLocationKey() + "_" + kind + ".json", json);
                if (model.getType() == 0) {
                    writeFile(appContext, "home_" + kind + ".json", json);
                }
            }
            postToMain(() -> {
                // The listener is looked up at delivery time, so one that went away while the
                // request ran gets nothing.
                WeatherUpdateListener listener = WeatherSubscriptions.getInstance().getListener(model.getId());
                if (listener != null) {
                    delivery.deliver(listener, result);
                }
            });
        });
    }

    /**
     * The parsed cache file &lt;prefix&gt;_&lt;kind&gt;.json, null when absent or unreadable.
     */
    static <T> T readCache(Context context, String prefix, String kind, Parser<T> parser) {
        String json = readFile(context, prefix + "_" + kind + ".json");
        if (json == null) {
            return null;
        }
        try {
            return parser.parse(json);
        } catch (JSONException e) {
            return null;
        }
    }

    private static String readFile(Context context, String name) {
        File file = new File(DateFormatter.getDataDir(context), name);
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    private static void writeFile(Context context, String name, String json) {
        File file = new File(DateFormatter.getDataDir(context), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A failed write deletes the file, so a half-written answer is not left for readFile
            // to find.
            file.delete();
        }
    }
}
