/*
 * Defines the base lifecycle for scan managers: subclasses supply version, init, params, result
 * callback, start, stop and release. This class gives them shared access to the ScannerManager
 * singleton for context, connection state and status listeners. Device open and close requests go
 * through the singleton's aidlCall helper, each with its own failure status passed as the default
 * error code.
 */
package com.sunmi.scanner.manager

import android.content.Context
import android.os.RemoteException
import com.sunmi.scanner.IDeviceCallback
import com.sunmi.scanner.IScanInterface
import com.sunmi.scanner.connector.InitStatusCallback
import com.sunmi.scanner.connector.ScanResultCallback
import com.sunmi.scanner.constants.ScanStatusType
import com.sunmi.scanner.entity.DataMap
import com.sunmi.scanner.sdk.ScannerManager
import com.sunmi.scanner.utils.LogUtils
import com.sunmi.sdk.ServiceConnectStatus
import org.json.JSONException

abstract class AbstractScanManager {
    private val absTag = AbstractScanManager::class.java.name

    /**
     * Every remote call in this class goes through this wrapper, so the singleton's helper is what
     * reaches the IScanInterface and handles defErr; the lambda only performs the call and
     * supplies an Int.
     */
    private fun aidlCall(defErr: Int = -1, call: (IScanInterface) -> Int): Int {
        return ScannerManager.getInstance().aidlCall(defErr, call)
    }

    /**
     * These getters read the singleton on each access rather than caching it, so they always
     * reflect its current context and connection state.
     */
    protected val context: Context
        get() = ScannerManager.getInstance().getContext()

    protected val isServiceConnect: Boolean
        get() = ScannerManager.getInstance().isServiceConnect()

    protected fun addServiceConnectStatus(status: ServiceConnectStatus) {
        ScannerManager.getInstance().addServiceConnectStatus(status)
    }

    protected fun removeServiceConnectStatus(status: ServiceConnectStatus) {
        ScannerManager.getInstance().removeServiceConnectStatus(status)
    }

    abstract fun version(): String?

    @Throws(JSONException::class)
    abstract fun init(callback: InitStatusCallback): Boolean

    abstract fun setParams(params: Map<String, String>)

    abstract fun setScanResultCallback(callback: ScanResultCallback)

    @Throws(RemoteException::class)
    abstract fun unRegisterScanResultCallback()

    abstract fun start()

    abstract fun stop()

    @Throws(RemoteException::class)
    abstract fun release()


    /**
     * Open the corresponding device
     * @param type device type
     * @param deviceConfig configuration key-value pairs passed when opening the device
     * @param callback callback
     */
    protected fun openDevice(type:Int, deviceConfig:DataMap, callback:IDeviceCallback.Stub):Int{
        LogUtils.i(absTag, "ScannerSDK openDevice")
        // SCAN_DEVICE_OPEN_FAILED is converted to Int and handed over as the default error code;
        // when the lambda runs, the service's own open result is logged and returned unchanged.
        return  aidlCall(ScanStatusType.SCAN_DEVICE_OPEN_FAILED.toInt()) { scan ->
            val openDevice = scan.openDevice(type, deviceConfig, callback)
            LogUtils.i(absTag, "open device result $openDevice")
            openDevice
        }
    }

    /**
     * Close the corresponding device
     * @param id device id
     */
    protected fun closeDevice(id:String):Int{
        // Mirrors openDevice, with SCAN_DEVICE_CLOSE_FAILED as the default error code and the
        // service's close result passed back after logging.
        return aidlCall(ScanStatusType.SCAN_DEVICE_CLOSE_FAILED.toInt()) { scan ->
            val closeDevice = scan.closeDevice(id)
            LogUtils.i(absTag, "close device result $closeDevice")
            closeDevice
        }
    }

}
