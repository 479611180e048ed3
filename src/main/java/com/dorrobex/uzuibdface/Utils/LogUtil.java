/*
 * Info and debug logging under one tag; DEBUG is a constant true, so both always log, and "" + msg
 * prints null as "null".
 */
package com.dorrobex.uzuibdface.Utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "UIBdFace";

    private static final boolean DEBUG = true;

    public static void logi(String msg) {
        if (DEBUG) {
            Log.i(TAG, "" + msg);
        }
    }

    public static void logd(String msg) {
        if (DEBUG) {
            Log.d(TAG, "" + msg);
        }
    }
}
