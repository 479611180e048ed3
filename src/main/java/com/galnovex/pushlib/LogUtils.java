/*
 * Thin wrappers over android.util.Log under one fixed tag, a timer that logs whole seconds elapsed
 * between calls, and an append-only file log. DEBUG is a constant gating every console method,
 * while IN_DEBUG, changeable through setDebug, gates only writeToFile.
 */
package com.galnovex.pushlib;

import android.util.Log;

import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtils {

    private static final String TAG = "mtl_push";

    /**
     * Constant true, so every console method here always logs.
     */
    private static final boolean DEBUG = true;

    private static boolean IN_DEBUG = true;

    /**
     * Set at class load, so the first logTimeCamp call reports the time since then.
     */
    static long sLastTimeCamp = System.currentTimeMillis();

    private static DateFormat formatter = new SimpleDateFormat(
            "yyyy-MM-dd HH-mm-ss", Locale.getDefault());

    public static void log(String t, String s) {
        if (DEBUG) {
            // Concatenating with an empty string turns a null message into the text null.
            Log.i(t, "" + s);
        }
    }

    public static void logi(String ss) {
        if (DEBUG) {
            Log.i(TAG, "" + ss);
        }
    }

    public static void logd(String dd) {
        if (DEBUG) {
            Log.d(TAG, "" + dd);
        }
    }

    public static void logw(String ww) {
        if (DEBUG) {
            Log.w(TAG, "" + ww);
        }
    }

    public static void loge(String ee) {
        if (DEBUG) {
            Log.e(TAG, "" + ee);
        }
    }

    public static void logv(String vv) {
        if (DEBUG) {
            Log.v(TAG, "" + vv);
        }
    }

    /**
     * 输出距上次调用经过的秒数及日志内容
     */
    public static void logTimeCamp(String s) {
        if (DEBUG) {
            long curTime = System.currentTimeMillis();
            long time = curTime - sLastTimeCamp;
            // Integer division truncates, so 1999 ms logs as 1s.
            int se = (int) (time / 1000);
            // Reset on every call, so each reading covers only the gap since the previous call.
            sLastTimeCamp = curTime;
            Log.v(TAG, se + "s, " + s);
        }
    }

    private static String nowTimeFormatStr() {
        return formatter.format(new Date());
    }

    public static void setDebug(boolean isDug) {
        IN_DEBUG = isDug;
    }

    public static final void writeToFile(String log) {
        if (!IN_DEBUG) {
            return;
        }
        // Also sent to the console at verbose level, which DEBUG still gates.
        logv(log);

        try {
            String filePath = UZUtility.getExternaStoragePath()
                    + ".timer/";
            String fileName = "info.log";
            File file = new File(filePath, fileName);
            // Creates the .timer directory on first use.
            if (!file.getParentFile().exists())
                file.getParentFile().mkdirs();
            // Opened in append mode, so each call adds one timestamped line after earlier ones.
            FileOutputStream out = new FileOutputStream(file, true);
            out.write((nowTimeFormatStr() + ":" + log + "\n").getBytes());
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
