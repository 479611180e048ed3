/*
 * Relays scanner broadcasts. Once registered for the code-received action, each matching intent is
 * sent out again under this package's barcode action, carrying the decoded string and the raw
 * bytes. An intent with no extras is sent out as a failure action instead. The companion handles
 * registering and removing the receiver; it skips a null Context and swallows any exception.
 */
package com.lanletix.barcode.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log

class SunmiReceiver : BroadcastReceiver() {
    private val DATA = "data"
    private val SOURCE = "source_byte"


    companion object {

        fun register(receiver: SunmiReceiver, context: Context?) {
            try {
                val intentFilter = IntentFilter()
                intentFilter.addAction("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED")
                if (context != null) {
                    // From Android 13 (TIRAMISU), a receiver registered at runtime must be
                    // declared exported or not; exported lets broadcasts sent by other apps reach
                    // it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        context.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED)
                    } else {
                        context.registerReceiver(receiver, intentFilter)
                    }
                }
                Log.d("SunmiReceiver", "注册了收到广播")
            } catch (e: Exception) {
            }

        }

        fun unRegister(receiver: SunmiReceiver, context: Context?) {
            try {
                if (context != null) {
                    context.unregisterReceiver(receiver)
                }
            } catch (e: Exception) {
            }

        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }
        val action = intent.action
        when (action) {
            "com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED" -> {
                val extras = intent.extras
                if (extras != null) {
                    val data = extras!!.getString(DATA)//解码字符串
                    val byteData = extras!!.getByteArray(SOURCE)//字节数据

                    // The forwarded intent reuses the same extra keys, so listeners read "data"
                    // and "source_byte" just as they arrived; either one may be null.
                    val sendIntent = Intent()
                    sendIntent.action = "com.lanletix.barcode.ACTION_ON_BARCODE_EVENT"
                    sendIntent.putExtra(DATA, data)
                    sendIntent.putExtra(SOURCE, byteData)
                    context!!.sendBroadcast(sendIntent)
                } else {
                    val sendIntent = Intent()
                    sendIntent.action = "com.lanletix.barcode.ACTION_ON_FAILURE_EVENT"
                    context!!.sendBroadcast(sendIntent)
                }
            }
        }
    }

}
