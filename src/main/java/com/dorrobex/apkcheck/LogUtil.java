/*
 * Static logging helpers. Each log method writes to logcat under either the APKCheckModule class
 * name or a given tag, gated by the DEBUG constant. writeToFile also appends a timestamped line to
 * info.log in a ".timer" folder under external storage, gated by IN_DEBUG, which setDebug changes.
 * logTimeCamp keeps the time of its previous call in sLastTimeCamp so it can log the whole seconds
 * elapsed between calls.
 */
package com.dorrobex.apkcheck;

import android.util.Log;

import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public   class LogUtil{
    private static final String TAG = APKCheckModule.class.getName();
    /**
     * Set when the class loads, so the first logTimeCamp call reports the seconds since class
     * load.
     */
    static long sLastTimeCamp = System.currentTimeMillis();
    private static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.getDefault());
    /**
     * A constant true, so every log call reaches logcat; setDebug does not affect it.
     */
    private final static boolean DEBUG = true;

    /**
     * Gates only writeToFile.
     */
    private static boolean IN_DEBUG = true;


    public static void log(String tag, String msg) {
        // The "" + msg concatenation makes a null message log as "null".
        if(DEBUG)
            Log.i(tag,"" + msg);
    }

    public static void logi(String msg) {
        if(DEBUG)
            Log.i(TAG, "" + msg);
    }

    public static void logd(String msg) {
        if(DEBUG)
            Log.d(TAG, "" + msg);
    }

    public static void logw(String msg) {
        if(DEBUG)
            Log.w(TAG,"" + msg);
    }

    public static void loge(String msg) {
        if(DEBUG)
            Log.e(TAG,"" + msg);
    }

    public static void logv(String msg) {
        if(DEBUG)
            Log.v(TAG,"" + msg);
    }

    public static void logTimeCamp(String msg) {
        if(DEBUG) {
            long now = System.currentTimeMillis();
            // Integer division truncates: 2999 ms since the last call logs "0s" for 999 ms and
            // "2s" for 2999 ms.
            int delta = (int) ((now - sLastTimeCamp) / 1000);
            sLastTimeCamp = now;
            Log.v(TAG, delta + "s, " + msg);
        }
    }

    private static String nowTimeFormatStr() {
        // The format uses hyphens between hour, minute and second.
        return formatter.format(new Date());
    }

    public static void setDebug(boolean debug) {
        IN_DEBUG = debug;
    }


    /**
     * 向SD卡写入日志信息。
     */
    public static final void writeToFile(String message){
        if (!IN_DEBUG) {
            return;
        }
        // The message also goes to logcat at verbose level.
        LogUtil.logv(message);
        try {
            // The folder name is appended to the storage path without adding a separator.
            String f = UZUtility.getExternaStoragePath() + ".timer/";
            File file = new File(f, "info.log");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // The file is opened in append mode, so each call adds one "time:message" line.
            FileOutputStream fos = new FileOutputStream(file, true);
            fos.write((nowTimeFormatStr() + ":" + message + "\n").getBytes());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
