/*
 * Keeps one process-wide SunmiReceiver behind a lazy singleton and forwards init and release to
 * registering and unregistering it on the Context the caller passes in.
 */
package com.lanletix.barcode.manager

import android.content.Context
import com.lanletix.barcode.receiver.SunmiReceiver
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic

class SunmiScanManager private constructor(
        private val receiver: SunmiReceiver = SunmiReceiver()
) {

    fun init(context: Context?) {
        registerReceiver(context)
    }

    fun release(context: Context?) {
        unRegisterReceiver(context)
    }

    fun registerReceiver(context: Context?) {
        SunmiReceiver.register(receiver, context)
    }

    fun unRegisterReceiver(context: Context?) {
        SunmiReceiver.unRegister(receiver, context)
    }

    companion object {

        @JvmStatic
        val instance: SunmiScanManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            SunmiScanManager()
        }

    }
}
