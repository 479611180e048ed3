/*
 * A process-wide singleton that binds the RFID service and exposes its binder as an RFIDHelper.
 * connect stores the application context and binds only when the service's package is installed.
 * The helper is set on connection and cleared on disconnection or by disconnect, and isConnect
 * reports whether it is set.
 */
package com.sunmi.rfid

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.sunmi.scanner.utils.LogUtils
import com.sunmi.sdk.Utils

/**
 * Binds the RFID service and hands out its RFIDHelper
 */
class RFIDManager private constructor() {
    private val tag = RFIDManager::class.java.name
    private var context: Context? = null

    /**
     * The connected module, or null while the service is not connected
     */
    var helper: RFIDHelper? = null
        private set

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // as? yields null for a binder that is not an RFIDHelper, so isConnect then stays
            // false.
            helper = service as? RFIDHelper
            LogUtils.i(tag, "RFIDManager service connect, helper=$helper")
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            helper = null
        }
    }

    fun connect(ctx: Context) {
        // Kept so that disconnect unbinds through the same application context that bound.
        context = ctx.applicationContext
        if (Utils.isHasService(ctx, SERVICE_PACKAGE)) {
            val intent = Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE)
            ctx.applicationContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        } else {
            LogUtils.e(tag, "don't found rfid service")
        }
    }

    fun disconnect() {
        if (helper != null) {
            context?.unbindService(connection)
            helper = null
        }
    }

    fun isConnect() = helper != null

    companion object {
        const val SERVICE_PACKAGE = "com.sunmi.rfid"
        const val SERVICE_ACTION = "com.sunmi.rfid.RFIDService"
        /**
         * lazy is synchronized by default, so every thread gets the same instance.
         */
        private val lazyInstance by lazy { RFIDManager() }

        @JvmStatic
        fun getInstance() = lazyInstance
    }
}
