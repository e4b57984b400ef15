package com.talleza.utilities;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Permanent values in the app's default shared preferences, the file the settings screen writes.
 * A value stored with another type reads as the default.
 */
public class Preferences {

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(TallezaUtilities.context);
    }

    public static String readSharedPreference(String key, String def) {
        Object value = preferences().getAll().get(key);
        return value instanceof String ? (String) value : def;
    }

    public static boolean readSharedPreference(String key, boolean def) {
        Object value = preferences().getAll().get(key);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public static int readSharedPreference(String key, int def) {
        Object value = preferences().getAll().get(key);
        return value instanceof Integer ? (Integer) value : def;
    }

    public static void writeSharedPreference(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static void writeSharedPreference(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static void writeSharedPreference(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public static void clearAllPreferences() {
        preferences().edit().clear().apply();
    }
}
