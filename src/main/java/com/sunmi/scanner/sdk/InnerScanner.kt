/*
 * Exposes the inner scanner service as a lazily created singleton whose methods each forward one
 * remote call through ScannerManager's aidlCall helper. Command-style methods ignore what the
 * remote call gives back and return 0 from the lambda, while getScannerModel and the
 * decode-callback methods pass the service's value through. Keys of registered decode callbacks
 * are tracked locally so that clearAllDecodeCallback can unregister every one of them later.
 */
package com.sunmi.scanner.sdk

import android.view.KeyEvent
import com.sunmi.scanner.ICallBack
import com.sunmi.scanner.IDataCallback
import com.sunmi.scanner.IScanInterface
import com.sunmi.scanner.utils.LogUtils
import com.sunmi.sdk.ServiceConnectStatus

class InnerScanner private constructor() {

    val isServiceConnect: Boolean
        get() = ScannerManager.getInstance().isServiceConnect()

    private val tag = InnerScanner::class.java.name

    /**
     * No caller in this class passes defErr, so every call here uses the default of -1.
     */
    private fun aidlCall(defErr: Int = -1, call: (IScanInterface) -> Int): Int {
        return ScannerManager.getInstance().aidlCall(defErr, call)
    }

    fun addServiceConnectStatus(status: ServiceConnectStatus) {
        ScannerManager.getInstance().addServiceConnectStatus(status)
    }

    fun removeServiceConnectStatus(status: ServiceConnectStatus) {
        ScannerManager.getInstance().removeServiceConnectStatus(status)
    }


    fun setScannerModel(model:Int):Int{
        // Assigning the property sets the scanner model on the remote interface; the setter yields
        // no status, so 0 is reported whenever the lambda runs.
        return aidlCall { isi ->
            isi.scannerModel = model
            LogUtils.i(tag, "InnerScanner sendKeyEvent")
            0
        }
    }

    fun sendCommand(cmd: String):Int{
        // Like scan, clearConfig and stop, the remote call's own return value, if it has one, is
        // not used.
        return aidlCall { isi ->
            isi.sendCommand(cmd)
            LogUtils.i(tag, "InnerScanner sendCommand")
            0
        }
    }

    /**
     * Send inner query
     * @param cmd
     * @param callback
     */
    fun sendQuery(cmd: String, callback: ICallBack):Int{
        return aidlCall { isi ->
            isi.sendQuery(cmd, callback)
            LogUtils.i(tag, "InnerScanner sendQuery")
            0
        }
    }

    /**
     * Send Key Event
     * @param key
     */
    fun sendKeyEvent(key: KeyEvent):Int{
        return aidlCall { isi ->
            isi.sendKeyEvent(key)
            LogUtils.i(tag, "InnerScanner sendKeyEvent")
            0
        }
    }


    fun scan():Int{
        return aidlCall { isi ->
            isi.scan()
            LogUtils.i(tag, "InnerScanner scan")

            0
        }
    }
    fun clearConfig():Int{
        return aidlCall { isi ->
            isi.clearConfig()
            LogUtils.i(tag, "InnerScanner scan")

            0
        }
    }

    fun stop():Int{
        return aidlCall { isi ->
            isi.stop()
            LogUtils.i(tag, "InnerScanner stop")

            0
        }
    }

    fun getScannerModel(): Int {
        // Unlike the command methods, the lambda returns the model value read from the service.
        return aidlCall { isi ->
            val scannerModel = isi.scannerModel
            LogUtils.i(tag, "InnerScanner getScannerModel result=$scannerModel")
            scannerModel
        }
    }

    /**
     * Keys of the registered decode callbacks
     */
    private val mCallback:MutableList<String> = ArrayList()
    /**
     * Add callback
     * @param key
     * @param mIDataCallback
     */
    fun registerDecodeCallback(key:String,mIDataCallback: IDataCallback):Int{
        // The key is recorded only after the remote call returns, whatever result it reports.
        // Registering the same key twice stores it twice in the list.
        return  aidlCall { isi ->
            val registerDecodeCallback = isi.registerDecodeCallback(key, mIDataCallback)
            LogUtils.i(tag, "InnerScanner registerDecodeCallback result=$registerDecodeCallback")
            mCallback.add(key)
            registerDecodeCallback
        }
    }

    fun unregisterDecodeCallback(key:String):Int{
        return  aidlCall { isi ->
            val unregisterDecodeCallback = isi.unregisterDecodeCallback(key)
            LogUtils.i(tag, "InnerScanner registerDecodeCallback result=$unregisterDecodeCallback")
            // remove drops only the first matching entry, so a key that was registered twice stays
            // listed once.
            mCallback.remove(key)
            unregisterDecodeCallback
        }
    }

    /**
     * Unregister all added decode callbacks
     */
    fun clearAllDecodeCallback(){
        if (!mCallback.isEmpty()){
            // iterate over a copy, unregisterDecodeCallback removes from mCallback
            for(u in mCallback.toList()){
                unregisterDecodeCallback(u)
            }
            // clear runs after the loop so that any keys still listed are dropped too, such as
            // those whose unregister lambda never ran.
            mCallback.clear()
        }
    }



    companion object {
        @JvmStatic
        val instance: InnerScanner
            get() {
                // Each access logs and then returns the same object, which is created on the first
                // access.
                LogUtils.i("", "ScannerSDK getInstance")
                return StaticInstance.getInstance()
            }
    }

    private object StaticInstance {
        /**
         * Kotlin's lazy uses synchronized mode by default, so the constructor runs only once even
         * when threads race on the first access.
         */
        private val lazyInstance by  lazy {
            LogUtils.i("", "ScannerSDK StaticInstance instance")
            InnerScanner()
        }
        fun getInstance():InnerScanner{
          return lazyInstance
        }
    }



}
