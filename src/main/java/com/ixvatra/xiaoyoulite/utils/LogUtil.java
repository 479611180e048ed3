/*
 * Logging helpers that send text to logcat under the module's class-name tag, gated by a constant
 * flag. One timing helper logs the whole seconds since its previous call. A separate switchable
 * flag gates appending timestamped lines to an info.log file under external storage.
 */
package com.ixvatra.xiaoyoulite.utils;

import android.util.Log;

import com.uzmap.pkg.uzkit.UZUtility;
import com.ixvatra.xiaoyoulite.XYLigthModule;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtil {


    /**
     * Every helper without an explicit tag logs under XYLigthModule's fully qualified class name.
     */
    private static final String TAG = XYLigthModule.class.getName();

    /**
     * A compile-time constant, so the log calls below cannot be switched off at run time; setDebug
     * changes only IN_DEBUG.
     */
    private static final boolean DEBUG = true;

    /**
     * Set when the class loads, so the first logTimeCamp measures from then.
     */
    static long sLastTimeCamp = System.currentTimeMillis();

    /**
     * The time part uses hyphens instead of colons.
     */
    private static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.getDefault());
    public static void log(String tag, String content) {
        if (DEBUG) {
            // Concatenating with "" turns a null content into the text "null" instead of passing
            // null to Log.
            Log.i(tag, "" + content);
        }
    }

    public static void logi(String content) {
        if (DEBUG) {
            Log.i(TAG, "" + content);
        }
    }

    public static void logd(String content) {
        if (DEBUG) {
            Log.d(TAG, "" + content);
        }
    }

    public static void logw(String content) {
        if (DEBUG) {
            Log.w(TAG, "" + content);
        }
    }

    public static void loge(String content) {
        if (DEBUG) {
            Log.e(TAG, "" + content);
        }
    }

    public static void logv(String content) {
        if (DEBUG) {
            Log.v(TAG, "" + content);
        }
    }

    // 计时打印
    public static void logTimeCamp(String content) {
        long timeCamp = System.currentTimeMillis();
        // Whole seconds, truncated: a gap of 2999 ms is logged as 0s... 2s would need 2000 ms or
        // more, and 2999 ms gives 2.
        int time = (int) ((timeCamp - sLastTimeCamp) / 1000);
        sLastTimeCamp = timeCamp;
        // Unlike the other helpers, this one logs whatever DEBUG is.
        Log.v(TAG, time + "s, " + content);
    }

    private static String nowTimeFormatStr() {
        Date nowDate = new Date();
        return formatter.format(nowDate);
    }

    /**
     * Independent of DEBUG; it gates only writeToFile.
     */
    private static boolean IN_DEBUG = true;

    @SuppressWarnings("unused")
    public static void setDebug(boolean debug) {
        IN_DEBUG = debug;
    }

    @SuppressWarnings("deprecation")
    public static final void writeToFile(String message) {
        if (!IN_DEBUG) {
            return;
        }
        LogUtil.logv(message);
        try {
            String sdcardPath = UZUtility.getExternaStoragePath();
            // The ".timer/" folder name is appended directly to the storage path string.
            String filePath = sdcardPath + ".timer/";
            File log = new File(filePath, "info.log");
            if (!log.getParentFile().exists()) {
                log.getParentFile().mkdirs();
            }
            // Opened in append mode, so each call adds a line to the existing file.
            FileOutputStream fileout = new FileOutputStream(log, true);
            // Each line is "timestamp:message" encoded with the platform default charset.
            fileout.write((nowTimeFormatStr() + ":" + message + "\n").getBytes());
            fileout.flush();
            fileout.close();
        } catch (Exception ex) {
            // Any failure while writing, such as missing storage access, is printed and swallowed,
            // so logging never throws to the caller.
            ex.printStackTrace();
        }
    }

}
