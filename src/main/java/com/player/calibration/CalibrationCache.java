/*
 * Stores calibration strings per key in a private SharedPreferences file, accepting only strings
 * that split into exactly ten underscore-separated fields. init must run before addCalibration or
 * getCircleStructCache, because the preferences handle is assigned only there.
 */
package com.player.calibration;

import android.content.Context;
import android.content.SharedPreferences;

//计算过每个的缓存
class CalibrationCache {

    private static boolean isInited;
    private static SharedPreferences sp;

    public static synchronized void init(Context context) {
        // Later calls return at once and keep the first handle.
        if (isInited) return;
        sp = context.getSharedPreferences("calibration_cache", Context.MODE_PRIVATE);
        isInited = true;
    }

    private static boolean checkCalibration(String calibration) {
        if (calibration == null) return false;
        // String.split drops trailing empty fields, so a string ending in underscores counts fewer
        // than ten fields and is rejected.
        String[] d = calibration.split("_");
        return d != null && d.length == 10;
    }

    public static boolean addCalibration(String key, String calibration) {
        boolean res = false;
        if (key == null || calibration == null) return res;
        if (checkCalibration(calibration)) {
            // Writes take the same class lock as init. commit writes synchronously, so the value
            // is stored before true is returned.
            synchronized (CalibrationCache.class) {
                sp.edit().putString(key, calibration).commit();
                res = true;
            }
        }
        return res;
    }

    public static String getCircleStructCache(String key) {
        String calibration = sp.getString(key, null);
        if (calibration == null || !checkCalibration(calibration)) {
            // A missing or malformed entry is removed from the preferences file.
            sp.edit().remove(key).commit();
        }
        return calibration;
    }


}
