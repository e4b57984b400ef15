package com.talleza.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values that may carry a lifetime in seconds; a write without one never expires. A missing,
 * expired or differently typed value reads as the default, and an expired one is dropped.
 */
public class ExpirablePreferences {
    private static final String FILE = "expirable_preferences";
    private static final String EXPIRES_AT = "_expires_at";

    private static SharedPreferences preferences() {
        return TallezaUtilities.context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String read(String key, String def) {
        Object value = load(key);
        return value instanceof String ? (String) value : def;
    }

    public static boolean read(String key, boolean def) {
        Object value = load(key);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public static int read(String key, int def) {
        Object value = load(key);
        return value instanceof Integer ? (Integer) value : def;
    }

    public static long read(String key, long def) {
        Object value = load(key);
        return value instanceof Long ? (Long) value : def;
    }

    public static void write(String key, String value) {
        save(key, value, 0);
    }

    public static void write(String key, int value) {
        save(key, value, 0);
    }

    public static void write(String key, long value) {
        save(key, value, 0);
    }

    public static void write(String key, String value, int seconds) {
        save(key, value, seconds);
    }

    public static void write(String key, boolean value, int seconds) {
        save(key, value, seconds);
    }

    public static void delete(String key) {
        preferences().edit().remove(key).remove(key + EXPIRES_AT).apply();
    }

    private static Object load(String key) {
        SharedPreferences preferences = preferences();
        long expiresAt = preferences.getLong(key + EXPIRES_AT, 0);
        if (expiresAt > 0 && expiresAt <= java.lang.System.currentTimeMillis()) {
            delete(key);
            return null;
        }
        return preferences.getAll().get(key);
    }

    private static void save(String key, Object value, int seconds) {
        if (value == null) {
            delete(key);
            return;
        }
        SharedPreferences.Editor editor = preferences().edit();
        if (value instanceof String) editor.putString(key, (String) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else editor.putLong(key, (Long) value);
        if (seconds > 0) editor.putLong(key + EXPIRES_AT, java.lang.System.currentTimeMillis() + seconds * 1000L);
        else editor.remove(key + EXPIRES_AT);
        editor.apply();
    }
}
