/*
 * Writes messages to logcat under the fixed tag hwScanner or a caller's tag, and appends
 * timestamped lines to a file. The DEBUG constant gates every logcat helper except logw, while the
 * separate IN_DEBUG flag, changed through setDebug, gates writeToFile.
 */
package com.dorrobex.hwscanner.Utils;

import android.util.Log;

import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志打印工具，可将带时间戳的日志追加写入文件
 */
public class LogUtil {
    private static final String TAG = "hwScanner";

    private static final boolean DEBUG = true;

    public static void log(String tag, String msg) {
        if (DEBUG) {
            // Prefixing "" turns a null msg into the text "null" before it reaches Log.
            Log.i(tag, "" + msg);
        }
    }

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

    public static void logw(String msg) {
        Log.w(TAG, "" + msg);
    }

    public static void loge(String msg) {
        if (DEBUG) {
            Log.e(TAG, "" + msg);
        }
    }

    public static void logv(String msg) {
        if (DEBUG) {
            Log.v(TAG, "" + msg);
        }
    }

    /**
     * Set when the class is initialised, so the first logTimeCamp call measures from when LogUtil
     * was first used.
     */
    static long sLastTimeCamp = System.currentTimeMillis();

    /**
     * Logs whole seconds since the previous call, truncated, so a 2900 ms gap prints "2s, " plus
     * the tag, then moves the mark to now.
     */
    public static void logTimeCamp(String tag) {
        if (DEBUG) {
            long timeCamp = System.currentTimeMillis();
            int disTimeCamp = (int) ((timeCamp - sLastTimeCamp) / 1000);
            sLastTimeCamp = timeCamp;
            LogUtil.logv(disTimeCamp + "s, " + tag);
        }
    }

    private static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.getDefault());

    private static String nowTimeFormatStr() {
        return formatter.format(new Date());
    }


    private static boolean IN_DEBUG = true;

    /**
     * 设置是否写日志
     *
     * @param inDebug
     */
    public static void setDebug(boolean inDebug) {
        IN_DEBUG = inDebug;
    }

    /**
     * 写入文件
     *
     * @param str
     */
    public static final void writeToFile(String str) {
        // Each call also logs str through logv, then opens info.log in a .timer folder under
        // UZUtility's external storage path in append mode and writes "time:str" plus a newline in
        // the platform default charset; failures are printed and dropped.
        if (!IN_DEBUG) {
            return;
        }
        logv(str);
        try {
            String path = UZUtility.getExternaStoragePath() + ".timer/";
            File file = new File(path, "info.log");
            // 如果该文件目录不存在则创建
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(file, true);
            String info = nowTimeFormatStr() + ":" + str + "\n";
            fos.write(info.getBytes());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
