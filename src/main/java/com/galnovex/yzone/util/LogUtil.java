/*
 * Thin wrappers over android.util.Log that default the tag to "YZone_ApiCloud" and prefix messages
 * with "", so a null message logs as "null". Console output is gated by the compile-time DEBUG
 * constant. writeToFile is gated separately by IN_DEBUG, which setDebug changes at run time.
 * logTimeCamp keeps the last timestamp in shared static state, and writeToFile both logs and
 * appends a timestamped line to a file.
 */
package com.galnovex.yzone.util;

import android.util.Log;

import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtil {

    private static final boolean DEBUG = true;
    private static final String TAG = "YZone_ApiCloud";
    /**
     * Last time logTimeCamp ran, starting at class load; each call replaces it.
     */
    static long sLastTimeCamp = System.currentTimeMillis();
    private static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss",
            Locale.getDefault());
    /**
     * Only writeToFile reads this flag; the console methods ignore it.
     */
    private static boolean IN_DEBUG = true;

    public static void log(String tag, String msg) {
        if (DEBUG)
            Log.i(tag, "" + msg);
    }

    public static void logi(String tag, String msg) {
        if (DEBUG)
            Log.i(tag, "" + msg);
    }

    public static void logi(String msg) {
        if (DEBUG)
            Log.i(TAG, "" + msg);
    }

    public static void logd(String tag, String msg) {
        if (DEBUG)
            Log.d(tag, "" + msg);
    }

    public static void logd(String msg) {
        if (DEBUG)
            Log.d(TAG, "" + msg);
    }

    public static void logw(String msg) {
        if (DEBUG)
            Log.w(TAG, "" + msg);
    }

    public static void loge(String tag, String msg) {
        if (DEBUG)
            Log.e(tag, "" + msg);
    }

    public static void loge(String msg) {
        if (DEBUG)
            Log.e(TAG, "" + msg);
    }

    public static void logv(String msg) {
        if (DEBUG)
            Log.v(TAG, "" + msg);
    }

    public static void logTimeCamp(String tip) {
        long curMills = System.currentTimeMillis();
        // Elapsed milliseconds are divided by 1000 in long arithmetic before the int cast, so the
        // fraction is dropped: 2500 ms logs "2s, ...".
        int camp = (int) ((curMills - sLastTimeCamp) / 1000);
        // Updated even when DEBUG would suppress the line, so the next interval still starts here.
        sLastTimeCamp = curMills;
        if (DEBUG)
            Log.v(TAG, camp + "s, " + tip);
    }

    private static String nowTimeFormatStr() {
        return formatter.format(new Date());
    }

    public static void setDebug(boolean isDebug) {
        IN_DEBUG = isDebug;
    }

    public static final void writeToFile(String msg) {
        if (!IN_DEBUG)
            return;
        logv(msg);
        try {
            // The log goes to info.log inside a ".timer" folder appended directly to the path
            // UZUtility returns, and missing parent folders are created first.
            String dir_str = UZUtility.getExternaStoragePath() + ".timer/";
            File file = new File(dir_str, "info.log");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // 以追加方式打开文件输出流
            FileOutputStream fout = new FileOutputStream(file, true);
            // Each entry is one line: the local time in "yyyy-MM-dd HH-mm-ss" form, a colon, then
            // the message. Any I/O failure is printed and swallowed.
            String msg_f_str = nowTimeFormatStr() + ":" + msg + "\n";
            fout.write(msg_f_str.getBytes());
            fout.flush();
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
