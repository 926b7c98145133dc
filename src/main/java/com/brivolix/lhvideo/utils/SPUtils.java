/*
 * Wraps one private preferences file behind static methods that choose the typed call from the
 * boxed type of the value or default. The file handle sits in a static field set by getInstance,
 * so getInstance must run before any put, get, remove or clear. Writes go through apply: they are
 * written to disk in the background, while reads in the same process already see them.
 */
package com.brivolix.lhvideo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store over one SharedPreferences file. getInstance(Context) keeps the application
 * context for the static calls that follow it, so both SPUtils.get(..) after getInstance and
 * SPUtils.getInstance(ctx).get(..) work. get returns the stored value typed like its default.
 */
public class SPUtils {

    private static final String FILE_NAME = "share_data";
    private static final SPUtils INSTANCE = new SPUtils();
    /**
     * Shared by every static method; each getInstance call replaces it, always with the same file.
     */
    private static SharedPreferences sp;

    public static SPUtils getInstance(Context context) {
        // Taking the application context means the stored handle does not keep the caller's
        // activity alive.
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return INSTANCE;
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        // Only Integer, Boolean, Long and Float get typed entries; anything else, Double included,
        // is stored as its toString(), so it must be read back with a String default.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Storing null through putString removes the key in SharedPreferences.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static Object get(String key, Object defaultValue) {
        // The default's type picks the getter, so it must match how the key was written:
        // get("user_id", "") on a key stored as an Integer throws ClassCastException.
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A null or String default lands here; any other default type fails at the (String) cast.
        return sp.getString(key, (String) defaultValue);
    }

    public static void remove(String key) {
        sp.edit().remove(key).apply();
    }

    public static void clear() {
        sp.edit().clear().apply();
    }
}
