/*
 * Debug logging for the image tools; DEBUG is a constant true, so every call logs, and "" + msg
 * prints a null message as "null".
 */
package com.dorrobex.imagetools.utils;

import android.util.Log;

import com.dorrobex.imagetools.ImageToolsModule;

/**
 * Logging helper tagged with the ImageToolsModule class name.
 */
public class LogUtil {
    private static final String TAG = ImageToolsModule.class.getName();
    private final static boolean DEBUG = true;

    public static void logd(String msg) {
        if(DEBUG)
            Log.d(TAG, "" + msg);
    }
}
