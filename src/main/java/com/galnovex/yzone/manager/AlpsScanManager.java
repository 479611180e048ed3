/*
 * Listens for a decoder broadcast that carries a string extra. It re-sends the string as the
 * program's common barcode event, or as a failure event when the string is empty. The only state
 * is one static receiver: init registers it on the given context and release unregisters it. Both
 * calls must therefore use the same context.
 */
package com.galnovex.yzone.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.galnovex.yzone.contants.Const;

/**
 * @ClassName AlpsScanManager
 * @Description Alps设备的扫描管理类
 */
public class AlpsScanManager {


    /**
     * The action the filter listens for. onReceive checks the same string again before reading the
     * extra.
     */
    private static String RECE_DATA_ACTION = "com.se4500.onDecodeComplete";

    private static BroadcastReceiver mResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(Const.Log.TAG,"AlpsScanManager onReceive.....");
            if(intent.getAction().equals(RECE_DATA_ACTION)) {
                String data = intent.getStringExtra("se4500");
                Log.i(Const.Log.TAG,"AlpsScanManager data ==="+data);
                // Empty or missing data becomes a failure broadcast with no extras, so listeners
                // see every decode outcome.
                if (!TextUtils.isEmpty(data)) {
                    Intent intent2 = new Intent();
                    intent2.setAction(Const.Action.ACTION_ON_BARCODE_EVENT);
                    intent2.putExtra("data",data);
                    context.sendBroadcast(intent2);
                }else{
                    Intent intent2 = new Intent();
                    intent2.setAction(Const.Action.ACTION_ON_FAILURE_EVENT);
                    context.sendBroadcast(intent2);
                }
            }
        }
    };

    private String START_SCAN_ACTION="com.geomobile.se4500barcode";//扫描按钮激活动作
    private String STOP_SCAN="com.geomobile.se4500barcode.poweroff";//扫描按钮关闭动作

    public static void init(Context context) {
        Log.i(Const.Log.TAG,"AlpsScanManager init...");
        registerReceiver(context);
    }

    private static void registerReceiver(Context context){
        IntentFilter intentFilter = new IntentFilter(RECE_DATA_ACTION);
        // From Android 13 (TIRAMISU) a receiver registered at runtime must declare whether it is
        // exported. EXPORTED lets broadcasts sent by other apps reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mResultReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(mResultReceiver, intentFilter);
        }
    }


    private static void unRegisterReceiver(Context context){
        try{
            // Unregistering a receiver that is not registered throws IllegalArgumentException.
            // Swallowing it lets release run without a prior init, and also run twice.
            context.unregisterReceiver(mResultReceiver);
        }catch (Exception e){
            //ignore e
        }
    }

    public static void release(Context context) {
        unRegisterReceiver(context);
    }
}
