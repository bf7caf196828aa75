package com.welvinex.gallery;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in SharedPreferences; a value is read and written as an int when the given
 * default or value is an Integer, else as a String.
 */
public class AppPrefs {
    private static final String NAME = "app_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences p = prefs(context);
        if (defaultValue instanceof Integer) return p.getInt(key, (Integer) defaultValue);
        return p.getString(key, (String) defaultValue);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor e = prefs(context).edit();
        if (value instanceof Integer) e.putInt(key, (Integer) value);
        else e.putString(key, (String) value);
        e.apply();
    }
}
