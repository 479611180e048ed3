/*
 * Bridges barcode broadcasts from a PDA scanner to the web layer as module results.
 * jsmethod_startPDAScan first checks the device, then registers mIntentReceiver for the barcode
 * and failure actions and initialises ScanManager. The receiver then turns each event into a JSON
 * result on uzModuleContext. The isPDAOpen flag records whether the receiver is registered, and it
 * is shared by start, stop and onClean. Stop only unregisters and releases when the flag is set,
 * and onClean unregisters whatever the flag says.
 */
package com.galnovex.yzone

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.view.View
import com.uzmap.pkg.uzcore.UZWebView
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext
import com.galnovex.yzone.apicloud.YZoneUZModule
import com.galnovex.yzone.manager.ScanManager
import com.galnovex.yzone.util.LogUtil
import org.json.JSONException
import org.json.JSONObject

/**
 * PDA扫码插件
 */
const val ACTION_ON_BARCODE_EVENT = "com.lanletix.barcode.ACTION_ON_BARCODE_EVENT"
const val ACTION_ON_FAILURE_EVENT = "com.lanletix.barcode.ACTION_ON_FAILURE_EVENT"

class PDAScanModule(webView: UZWebView) : YZoneUZModule(webView) {
    private val TAG = "PDAScanModule"
    private var isPDAOpen = false
    lateinit var callbackFunc: String

    var mIntentReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent?) {

            // Events are dropped while the activity's decor view is not VISIBLE, so a scan made
            // while the window is hidden never reaches the callback.
            val window = activity().window
            val decorView = window.decorView
            val decorVisible = decorView.visibility
            if (decorVisible != View.VISIBLE) {
                return
            }
            intent?.run {
                val action = action
                // A null or blank action is ignored, and so is any action other than the two
                // constants.
                if (action?.isNotBlank() == true) {
                    val param = getStringExtra("data")
                    val jsonObject = JSONObject()
                    LogUtil.logi(TAG, "callHandler:$callbackFunc param: $param")
                    if (ACTION_ON_BARCODE_EVENT == action) {
                        jsonObject.put("status", true)
                        jsonObject.put("data", param)
                        // Every event goes through the same uzModuleContext with false as the
                        // second argument, so one start call can deliver many results.
                        uzModuleContext.success(jsonObject, false)
                    } else if (ACTION_ON_FAILURE_EVENT == action) {
                        // A failure result carries only status false and no data field.
                        jsonObject.put("status", false)
                        uzModuleContext.success(jsonObject, false)
                    }
                }
            }
        }
    }

    /**
     * 开始实时监听 PDA扫描事件
     */
    fun jsmethod_startPDAScan(uzModuleContext: UZModuleContext) {
        setContext(uzModuleContext)
        if (!PDAUtil.isPDA()) {
            callback("1", "非PDA设备", null)
            return
        }
        // Outside the log lines, callbackFunc is not read anywhere in this file.
        callbackFunc = uzModuleContext.optString("callback")
        LogUtil.logi(TAG, "[startPDAScan] isPDAOpen: $isPDAOpen")
        // If the receiver is already registered, it is unregistered before reReceiver runs again,
        // so it is never registered twice. Any exception from unregistering is swallowed.
        if (isPDAOpen) {
            try {
                if (mIntentReceiver != null) {
                    context().unregisterReceiver(mIntentReceiver)
                }

            } catch (e: Exception) {
            }

        }
        reReceiver()

        ScanManager.init(context())
       callback("0", null, "开始扫描监听")

    }

    /**
     * 注册广播
     */
    private fun reReceiver() {
        val filter = IntentFilter()
        filter.addAction(ACTION_ON_BARCODE_EVENT)
        filter.addAction(ACTION_ON_FAILURE_EVENT)
        // The overload that takes the exported flag exists only from Android 13, so older versions
        // use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context().registerReceiver(mIntentReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context().registerReceiver(mIntentReceiver, filter)
        }
        // The flag is set only after registerReceiver returns; if registration throws, it stays
        // false.
        isPDAOpen = true
        LogUtil.logi(TAG, "[startPDAScan] reReceiver isPDAOpen: $isPDAOpen")
    }

    /**
     * 停止实时监听 PDA扫描事件
     */
    @Throws(JSONException::class)
    fun jsmethod_stopPDAScan(uzModuleContext: UZModuleContext) {
        setContext(uzModuleContext)
        if (!PDAUtil.isPDA()) {
            callback("1", "非PDA设备", null)
            return
        }
        LogUtil.logi(TAG, "[stopPDAScan] isPDAOpen =====: $isPDAOpen")
        // Stopping while not started reports status false through uzModuleContext.success rather
        // than callback, and ScanManager is left untouched.
        if (!isPDAOpen) {
            val jsonObject = JSONObject()
            jsonObject.put("status", false)
            jsonObject.put("message", "PDA扫描监听未开启")
            uzModuleContext.success(jsonObject, false)
            return
        }
        try {
            if (mIntentReceiver != null) {
                context().unregisterReceiver(mIntentReceiver)
            }
        } catch (e: Exception) {
        }

        // ScanManager is released only after the receiver has been removed.
        ScanManager.release(context())
        isPDAOpen = false
        LogUtil.logi(TAG, "[stopPDAScan] isPDAOpen: $isPDAOpen")
        callback("0", null, "停止扫描监听")

    }

    /**
     * Unregistering is wrapped in try/catch because a receiver that was never registered makes
     * unregisterReceiver throw.
     */
    override fun onClean() {
        super.onClean()
        try {
            if (mIntentReceiver != null) {
                context().unregisterReceiver(mIntentReceiver)
            }
            isPDAOpen = false
            LogUtil.logi(TAG, "[onClean] isPDAOpen: $isPDAOpen")
        } catch (e: Exception) {
        }

    }
}
