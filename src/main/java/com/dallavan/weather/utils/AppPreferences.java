/*
 * Wraps one SharedPreferences file in a process-wide singleton with typed getters and putters.
 * getInstance returns null until init has run. A second init replaces the instance with one over
 * the same file. Each put opens its own editor and applies it alone, so several puts are separate
 * commits.
 */
package com.dallavan.weather.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in the default SharedPreferences file. MyApplication calls init before
 * anything reads them; writes are applied asynchronously but are visible to reads at once.
 */
public class AppPreferences {

    private static AppPreferences instance;

    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // The application context is kept, so the singleton never holds an Activity.
        instance = new AppPreferences(context.getApplicationContext());
    }

    public static AppPreferences getInstance() {
        return instance;
    }

    /**
     * A key stored with a different type makes SharedPreferences throw ClassCastException, here
     * and in the other getters.
     */
    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * A null value removes the key, so a later getString returns the default.
     */
    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
