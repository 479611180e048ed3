/*
 * One process-wide switch gates every log call; it starts on, and setFlag(false) silences i, w and
 * e.
 */
package com.sunmi.scanner.utils

import android.util.Log

object LogUtils {
    private var flag = true

    fun setFlag(flag: Boolean) {
        this.flag = flag
    }

    fun i(tag: String, msg: String) {
        if (flag) Log.i(tag, msg)
    }

    fun w(tag: String, msg: String) {
        if (flag) Log.w(tag, msg)
    }

    fun e(tag: String, msg: String) {
        if (flag) Log.e(tag, msg)
    }
}
