/*
 * Wraps android.util.Log in static helpers that are all gated by the DEBUG constant. Helpers
 * without a tag parameter log under the MtlMap class name. The separate IN_DEBUG flag, changed
 * through setDebug, gates only writeToFile. That method logs the message and also appends it, with
 * a timestamp, to info.log under a .timer folder on external storage. logTimeCamp keeps the time
 * of its last call in shared static state to report the gap since then.
 */
package com.dorrobex.mtlmaplib.utils;

import android.util.Log;

import com.dorrobex.mtlmaplib.MtlMap;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtil {
    private static final String TAG = MtlMap.class.getName();
    /**
     * Set when the class loads, so the first logTimeCamp reports seconds since class load.
     */
    static long sLastTimeCamp = System.currentTimeMillis();
    /**
     * 日期格式化
     */
    private static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.getDefault());
    private static boolean IN_DEBUG = true;
    private static final boolean DEBUG = true;
    public static void log(String tag, String msg) {
        // Concatenating with "" turns a null msg into the text "null" before it reaches Log.
        if (DEBUG)
            Log.i(tag, "" + msg);
    }
    /*******************************************
     * iLog
     */
    public static void logi(String msg) {
        if (DEBUG)
            Log.i(TAG, "" + msg);
    }

    /*******************************************
     * dLog
     */
    public static void logd(String msg) {
        if (DEBUG)
            Log.d(TAG, "" + msg);
    }

    /*******************************************
     * wLog
     */
    public static void logw(String msg) {
        if (DEBUG)
            Log.w(TAG, "" + msg);
    }

    /*******************************************
     * eLog
     */
    public static void loge(String msg) {
        if (DEBUG)
            Log.e(TAG, "" + msg);
    }

    /*******************************************
     * vLog
     */
    public static void logv(String msg) {
        if (DEBUG)
            Log.v(TAG, "" + msg);
    }

    public static void logTimeCamp(String msg) {
        if (DEBUG) {
            long now = System.currentTimeMillis();
            // Integer division truncates to whole seconds, so a 1999 ms gap prints as 1s.
            int diff = (int) ((now - sLastTimeCamp) / 1000L);
            sLastTimeCamp = now;
            Log.v(TAG, diff + "s, " + msg);
        }
    }

    /**
     * 返回现在的时间的格式化字符串
     */
    private static String nowTimeFormatStr() {
        return formatter.format(new Date());
    }

    public static void setDebug(boolean sd) {
        IN_DEBUG = sd;
    }

    public static final void writeToFile(String msg) {
        // When setDebug(false) has been called, nothing is logged or written.
        if (!IN_DEBUG) return;
        logv(msg);
        try {
            String parent = UZUtility.getExternaStoragePath() + ".timer/";
            File file = new File(parent, "info.log");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // Opened in append mode, so lines pile up across calls and process restarts.
            FileOutputStream fos = new FileOutputStream(file, true);
            String info = nowTimeFormatStr() + ":" + msg + "\n";
            fos.write(info.getBytes());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            // Any failure is only printed; the caller is never told whether the line was written.
            e.printStackTrace();
        }
    }


}
