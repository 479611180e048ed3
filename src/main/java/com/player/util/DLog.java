/*
 * Wraps android.util.Log and drops a message when the LogEnable flag is off or when the tag or
 * message is null or empty. The exception overloads turn a stack trace into one string, with one
 * "\tat" line per frame. They log it through the String overload of e, so the same flag governs
 * them.
 */
package com.player.util;

import android.text.TextUtils;
import android.util.Log;

import com.player.panoplayer.DePlayInfo;

/**
 * 輸出除錯訊息
 */

public class DLog {

    /**
     * Read once when this class loads, so later changes to DePlayInfo.LogEnable have no effect
     * here.
     */
    private static boolean LogEnable = DePlayInfo.LogEnable;


    /**
     * 輸出i
     */
    public static void i(String TAG, String message) {
        if (LogEnable && !TextUtils.isEmpty(TAG) && !TextUtils.isEmpty(message)) {
            Log.i(TAG, message);
        }
    }

    /**
     * 輸出e
     */
    public static void e(String TAG, String message) {
        if (LogEnable && !TextUtils.isEmpty(TAG) && !TextUtils.isEmpty(message)) {
            Log.e(TAG, message);
        }
    }

    /**
     * 輸出e
     */
    public static void e(String TAG, Exception e) {
        if (!TextUtils.isEmpty(TAG) && e != null) {
            // The exception's message starts the text; a null message becomes the text "null".
            String m = e.getMessage();
            StackTraceElement[] stackTraceElements = e.getStackTrace();
            StackTraceElement stackTraceElement;
            for (int length = stackTraceElements.length, j = 0; j < length; j++) {
                stackTraceElement = stackTraceElements[j];
                m += "\tat " + stackTraceElement + "\r\n";
            }
            e(TAG, m);
        }
    }

    /**
     * 輸出e
     */

    public static void e(String TAG, Throwable tr) {
        if (!TextUtils.isEmpty(TAG) && tr != null && tr.getStackTrace() != null) {
            // Unlike the Exception overload, this one logs only the frames, not the message.
            String m = "";
            StackTraceElement[] stackTraceElements = tr.getStackTrace();
            StackTraceElement stackTraceElement;
            for (int length = stackTraceElements.length, j = 0; j < length; j++) {
                stackTraceElement = stackTraceElements[j];
                m += "\tat " + stackTraceElement + "\r\n";
            }
            // An empty stack trace leaves m empty, and e(String, String) then logs nothing.
            e(TAG, m);
        }
    }


    /**
     * 輸出w
     */
    public static void w(String TAG, String message) {
        if (LogEnable && !TextUtils.isEmpty(TAG) && !TextUtils.isEmpty(message)) {
            Log.w(TAG, message);
        }
    }

    /**
     * 輸出d
     */
    public static void d(String TAG, String message) {
        if (LogEnable && !TextUtils.isEmpty(TAG) && !TextUtils.isEmpty(message)) {
            Log.d(TAG, message);
        }

    }


}
