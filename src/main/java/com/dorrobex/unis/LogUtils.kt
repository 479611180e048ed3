/*
 * Writes debug lines under one fixed tag for the scanner code.
 */
package com.dorrobex.unis

import android.util.Log

object LogUtils {
    private const val TAG = "UNISPDAScanner"

    fun logd(msg: String) {
        Log.d(TAG, msg)
    }
}
