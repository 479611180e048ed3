/*
 * Reads and writes strings and booleans in the private "mtlmaplib" preferences file; each call
 * looks the file up again.
 */
package com.dorrobex.mtlmaplib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The module's preferences, kept in one file.
 */
public class SharedPreferencesUtil {

    private static final String PREFS_NAME = "mtlmaplib";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        // defValue comes back only when the key is absent.
        return prefs(context).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a get right after
        // sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
