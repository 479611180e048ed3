/*
 * Adapts a remote device-control interface for local use. The constructor gives this object to the
 * remote side as its data sink, and the id, open-state, reopen and send calls pass straight
 * through, with logging on reopen and send. Incoming bytes go to a single local DataReceiver once
 * one is registered; bytes that arrive before then are only logged.
 */
package com.sunmi.scanner.io

import android.os.RemoteException
import com.sunmi.scanner.IDataControl
import com.sunmi.scanner.IDeviceControl
import com.sunmi.scanner.connector.DataReceiver
import com.sunmi.scanner.entity.DataMap
import com.sunmi.scanner.utils.LogUtils
import com.sunmi.scanner.utils.ByteUtils.byteArrToHex

class DeviceControl @Throws(RemoteException::class) constructor(private val control: IDeviceControl) :
    IDataControl.Stub() {
    private val tag = "DeviceControl"

    /**
     * Holds at most one receiver, so a later registerReceiverData call replaces the earlier one;
     * non-null data is forwarded only while this is set.
     */
    private var receiver: DataReceiver? = null
    init {
        control.registerReceiverData(this)
    }

    @Throws(RemoteException::class)
    fun getDeviceId(): String {
        return control.deviceId
    }

    fun isOpen(): Boolean {
        return control.isOpen
    }

    fun reOpen(devConfig: DataMap?): Int {
        LogUtils.i(tag, "DeviceControl reOpen devConfig=$devConfig")
        return control.reOpen(devConfig)
    }

    fun sendData(data: ByteArray?): Int {
        LogUtils.i(tag, "DeviceControl sendData data hex=" + byteArrToHex(data))
        return control.sendData(data)
    }

    fun registerReceiverData(receiver: DataReceiver) {
        this.receiver = receiver
    }

    override fun onDataReceived(data: ByteArray?) {
        data?.let {
            LogUtils.i(tag, "DeviceControl init onDataReceived data hex=" + byteArrToHex(data))
            receiver?.onDataReceived(it)
        }
    }
}
