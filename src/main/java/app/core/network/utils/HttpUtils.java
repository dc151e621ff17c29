/*
 * Fetches a URL over HTTP with java.net and returns the response body as text, or null for any
 * failure. get opens the connection, checks the status, copies the stream into memory and decodes
 * it. Its finally block disconnects on every path once a connection object exists.
 */
package app.core.network.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP requests. The JVM proxy settings (http.proxyHost, http.proxyPort) apply.
 */
public class HttpUtils {

    /**
     * The body of a GET, or null on any failure or a status other than 200. Blocks, so call it
     * off the main thread.
     */
    public static String get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each get 15 s. The read limit applies to each wait for data, so a
            // server that keeps sending slowly can take longer than 15 s in total.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // getResponseCode sends the request. Any status but 200, even another success code,
            // returns null before a body is read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                // The body is always decoded as UTF-8, whatever charset the response declares.
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // This also catches a malformed URL and the ClassCastException a non-HTTP URL causes
            // at the cast, so callers only ever see null.
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
