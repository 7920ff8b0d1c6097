/*
 * Reads and writes strings in the private "pharmacy" preferences file through the application
 * context.
 */
package com.dorritor.pharmacy.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences store, behind User. A key never written reads as "".
 */
public class SpUtils {
    private final SharedPreferences sp;

    private SpUtils(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("pharmacy", Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new wrapper; all of them share that one file.
     */
    public static SpUtils getInstance(Context context) {
        return new SpUtils(context);
    }

    public SharedPreferences getSp() {
        return sp;
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void setString(String key, String value) {
        // apply saves in the background, but getString sees the new value at once.
        sp.edit().putString(key, value).apply();
    }
}
