/*
 * Receives the scan output broadcast and takes the barcode text from its extras bundle and the
 * type from codeTypeName. It forwards both as the common barcode event, or sends a failure event
 * when the text is empty. A single static receiver is registered by init and removed by release,
 * so both calls need the same context.
 */
package com.galnovex.yzone.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galnovex.yzone.contants.Const;

public class HIKScanManager {

    /**
     * 接收输出数据
     */
    public static final String ACTION_SCAN_OUTPUT = "android.intent.ACTION_SCAN_OUTPUT";
    /**
     * 扫码结果label
     */
    private static final String DATA_LABEL = "barcode";
    /**
     * Static receiver, so every init call registers this same instance.
     */
    private static BroadcastReceiver mResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(Const.Log.TAG,"HIKScanManager onReceive.....");
            if (ACTION_SCAN_OUTPUT.equals(intent.getAction())) {
                Bundle b = intent.getExtras();
                // An intent with no extras is ignored entirely, and neither a success nor a
                // failure broadcast is sent.
                if (null != b) {
                    //获取扫码结果
                    //内容
                    final String barcode = b.getString(DATA_LABEL);
                    Log.i(Const.Log.TAG, "onReceive: barcode = " + barcode);
                    //类型
                    String barcodeType = intent.getStringExtra("codeTypeName");
                    if (!TextUtils.isEmpty(barcode)) {
                        Intent intent2 = new Intent();
                        intent2.setAction(Const.Action.ACTION_ON_BARCODE_EVENT);
                        intent2.putExtra("data", barcode);
                        intent2.putExtra("barcodeType", barcodeType);
                        context.sendBroadcast(intent2);
                    } else {
                        Intent intent2 = new Intent();
                        intent2.setAction(Const.Action.ACTION_ON_FAILURE_EVENT);
                        context.sendBroadcast(intent2);
                    }
                }
            }
        }
    };


    public static void init(Context context){
        Log.i(Const.Log.TAG,"HIKScanManager init...");
        registerReceiver(context);
    }



    private static void registerReceiver(Context context){
        IntentFilter intentFilter = new IntentFilter(ACTION_SCAN_OUTPUT);
        // Android 13 and later require an explicit export flag for runtime receivers. EXPORTED
        // lets the scan service's broadcasts arrive from outside the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mResultReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(mResultReceiver, intentFilter);
        }
    }


    private static void unRegisterReceiver(Context context){
        try{
            // A release without a matching init throws IllegalArgumentException, which is
            // swallowed here.
            context.unregisterReceiver(mResultReceiver);
        }catch (Exception e){
            //ignore e
        }
    }

    public static void release(Context context) {
        unRegisterReceiver(context);
    }
}
