/*
 * Offers static info and error logging calls, with and without a tag, whose bodies are empty, so
 * every call does nothing.
 */
package com.dallavan.weather.utils;

public final class DebugLog {
    private static final String APP_PACKAGE = "com.weether.ferecest.eccerete";
    private static final boolean LOGGING_ENABLED = false;

    public static void logInfo(String message) {
    }

    public static void logInfo(String tag, String message) {
    }

    public static void logError(String message) {
    }

    public static void logError(String tag, String message) {
    }
}
