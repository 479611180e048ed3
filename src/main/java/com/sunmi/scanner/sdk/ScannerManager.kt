/*
 * Keeps one process-wide link to the scanner AIDL service and runs calls against it. init stores
 * the application context, empties the listener list and binds if no connection is live. The
 * ServiceConnection callbacks set the connected flag and the stub interface, then tell every
 * registered ServiceConnectStatus. aidlCall runs a lambda on the interface while connected;
 * otherwise it starts a rebind and returns defErr. release unbinds, clears the flag, then notifies
 * and empties the listeners, and init must come before aidlCall or getContext.
 */
package com.sunmi.scanner.sdk

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.DeadObjectException
import android.os.IBinder
import com.sunmi.scanner.IScanInterface
import com.sunmi.scanner.utils.LogUtils
import com.sunmi.sdk.ServiceConnectStatus
import com.sunmi.sdk.Utils

/**
 * SDK入口管理类，并对接服务
 */
class ScannerManager private constructor() {

    private val tag: String = ScannerManager::class.java.name

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls to getInstance create only
     * one ScannerManager.
     */
    private object StaticInstance {
        val instance: ScannerManager by lazy {
            LogUtils.i("ScannerManager","ScannerManager StaticInstance instance")
            ScannerManager()
        }
    }

    companion object {
        const val SERVICE_PACKAGE = "com.sunmi.scanner"
        const val SERVICE_ACTION = "com.sunmi.scanner.IScanInterface"

        @JvmStatic
        fun getInstance(): ScannerManager {
            LogUtils.i("ScannerManager","ScannerManager getInstance")
            return StaticInstance.instance
        }
    }

    /**
     * A plain list that accepts duplicates, so a listener added twice is notified twice per event.
     */
    private val mServiceConnectionStatus = mutableListOf<ServiceConnectStatus>()
    private lateinit var mIScanInterface: IScanInterface
    private lateinit var mContext:Context
    private var mIsConnect = false
    private val mConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            try {
                LogUtils.i(tag, "ScannerManager service connect.")
                // The interface is assigned before the flag, so isServiceConnect never sees true
                // with an uninitialized interface here.
                mIScanInterface = IScanInterface.Stub.asInterface(service)
                mIsConnect = true
                mServiceConnectionStatus.forEach { serviceConnectStatus ->
                    try {
                        serviceConnectStatus.onServiceConnected()
                    }catch (e:Exception){
                        LogUtils.e(tag,"call service connected status notify error $e")
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            try {
                // Only the flag is cleared; mIScanInterface keeps its old stub, but
                // isServiceConnect still reports false because it checks the flag too.
                mIsConnect = false
                mServiceConnectionStatus.forEach { serviceConnectStatus ->
                    try {
                        serviceConnectStatus.onServiceDisconnected()
                    }catch (e:Exception){
                        LogUtils.e(tag,"call service disconnected status notify error $e")
                    }

                }
                LogUtils.i(tag, "ScannerManager service disconnect.")
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.i(tag, "service disconnect 异常:$e")
            }
        }
    }

    /**
     * 绑定服务
     */
    private fun bindScannerService() {
        // If Utils.isHasService returns false, nothing is bound and no listener is ever called.
        if (Utils.isHasService(mContext,SERVICE_PACKAGE)) {
            val intent = Intent().apply {
                `package` = SERVICE_PACKAGE
                action = SERVICE_ACTION
            }
            LogUtils.i(tag,"bindScannerService")
            mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)
        } else {
            LogUtils.e(tag, "don't found service")
        }
    }

    private fun unbindScannerService() {
        try {
            // An initialized context alone is enough to try unbinding; if the connection was never
            // bound, Android's unbindService throws IllegalArgumentException, which the catch
            // below only logs.
            if(::mContext.isInitialized||isServiceConnect()){
                mContext.unbindService(mConnection)
            }
        }catch (e:Exception){
            LogUtils.e(tag,"unbind service $e")
        }
    }

    /**
     * 服务是否连接
     */
    fun isServiceConnect()=mIsConnect&&::mIScanInterface.isInitialized

    /**
     * A listener added while already connected gets onServiceConnected at once, so late
     * subscribers still see the connected state.
     */
    fun addServiceConnectStatus(status: ServiceConnectStatus){
        mServiceConnectionStatus.add(status)
        if(isServiceConnect()){
            status.onServiceConnected()
        }
    }

    fun removeServiceConnectStatus(status: ServiceConnectStatus){
        mServiceConnectionStatus.remove(status)
    }

    fun clearAllServiceConnectStatus(){
        if(mServiceConnectionStatus.isNotEmpty()){
            mServiceConnectionStatus.forEach { serviceConnectStatus ->
                try {
                    serviceConnectStatus.onServiceDisconnected()
                }catch (e:Exception){
                    LogUtils.e(tag,"call service disconnected status notify error $e")
                }
            }
            mServiceConnectionStatus.clear()
        }
    }

    fun init(ctx: Context) {
        // Listeners registered before init are dropped here.
        mServiceConnectionStatus.clear()
        this.mContext = ctx.applicationContext
        if (!isServiceConnect()) {
           bindScannerService()
        }
    }

    fun release(){
        // Android's unbindService does not call onServiceDisconnected, so the flag and listeners
        // are updated by hand afterwards.
        unbindScannerService()
        mIsConnect = false
        clearAllServiceConnectStatus()
    }

    fun setLogFlag(flag: Boolean) {
        LogUtils.setFlag(flag)
    }

    internal fun getContext(): Context {
        // Before init this throws UninitializedPropertyAccessException.
        return mContext
    }

    /**
     * 调用服务接口；服务未连接时尝试重新绑定并返回 defErr
     */
    internal fun aidlCall(defErr: Int = -1, call: (IScanInterface) -> Int):Int{
        // Example with defErr = -1: when connected, the lambda's own result comes back. When init
        // has run but the service is not connected, a rebind is started and -1 is returned.
        // Without init, the NullPointerException thrown below is caught by this method's own NPE
        // handler and rethrown at 192. Exceptions other than DeadObjectException and
        // NullPointerException reach the caller.
        try {
            if (isServiceConnect()){
                return call(this.mIScanInterface)
            }else{
                if(::mContext.isInitialized){
                    bindScannerService()
                }else{
                    throw NullPointerException("please call method: ScannerManager.getInstance().init(context)")
                }
            }
        }catch (e: DeadObjectException) {
            // A dead binder clears the flag and rebinds; execution then falls through to return
            // defErr.
            mIsConnect = false
            LogUtils.e(tag, "error: $e")
            if(::mContext.isInitialized){
                bindScannerService()
            }else{
                LogUtils.e(tag,"please call method: ScannerManager.getInstance().init(context)")
            }
        }catch (e:NullPointerException){
            LogUtils.e(tag, "error: $e")
            // This also catches NPEs thrown inside the lambda; if the link still looks live, only
            // the rebind at 194 runs before defErr is returned.
            if(!isServiceConnect()&&::mContext.isInitialized){
                if (Utils.isHasService(mContext,SERVICE_PACKAGE)) {
                    bindScannerService()
                    LogUtils.w(tag,"please wait connect.")
                    return defErr
                }
            }
            if(!::mContext.isInitialized) {
                LogUtils.e(tag,"please call method: ScannerManager.getInstance().init(context)")
                throw NullPointerException("please call method: ScannerManager.getInstance().init(context)")
            }else{
                bindScannerService()
            }
        }
        return defErr
    }


}
