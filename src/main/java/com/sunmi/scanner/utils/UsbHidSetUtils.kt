/*
 * Sends one broadcast that carries a USB HID device's name, pid, vid, type and a toast flag. The
 * toast flag defaults to false, and @JvmOverloads gives Java callers an overload without it.
 */
package com.sunmi.scanner.utils

import android.content.Context
import android.content.Intent

object UsbHidSetUtils {

    /**
     * USB hid 参数设置
     */
    @JvmOverloads
    @JvmStatic
    fun setUsbHidAction(
        context: Context,
        name: String,
        pid: Int,
        vid: Int,
        type: Int,
        toast: Boolean = false
    ) {
        with(Intent("com.sunmi.scanner.ACTION_BAR_DEVICES_SETTING")) {
            putExtra("name", name)
            putExtra("pid", pid)
            putExtra("vid", vid)
            putExtra("type", type)
            putExtra("toast", toast)
            context.sendBroadcast(this)
        }
    }
}
