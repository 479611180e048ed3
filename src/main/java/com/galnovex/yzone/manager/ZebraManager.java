/*
 * Receives the decode broadcast whose action is set in Const.Action and reads its data string and
 * label type extras. It re-sends them as the common barcode event, and sends a failure event if
 * reading them throws. The static receiver is registered by init and removed by release, so both
 * calls need the same context.
 */
package com.galnovex.yzone.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.galnovex.yzone.contants.Const;

/**
 * @ClassName ZebraManager
 * @Description zebra设备的扫描管理类
 */
public class ZebraManager {

    private static BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(Const.Log.TAG,"ZebraManager onReceive......");
            final String action = intent.getAction();

            if (action.equals(Const.Action.ACTION_ZEBRA_INTENT_FILTER)) {
                // getStringExtra returns null for a missing extra, so a missing value is forwarded
                // as a null success. The catch covers only exceptions thrown while reading or
                // sending.
                try {
                    //  Get the data from the intent
                    String scanData = intent.getStringExtra("com.symbol.datawedge.data_string");
                    //  Get the type of label decoded
                    String labelType = intent.getStringExtra("com.symbol.datawedge.label_type");
                    Intent intent2 = new Intent();
                    intent2.setAction(Const.Action.ACTION_ON_BARCODE_EVENT);
                    intent2.putExtra("data",scanData);
                    intent2.putExtra("barcodeType",labelType);
                    context.sendBroadcast(intent2);
                } catch (Exception e) {
                    //  解析失败时发送失败广播
                    Intent intent2 = new Intent();
                    intent2.setAction(Const.Action.ACTION_ON_FAILURE_EVENT);
                    context.sendBroadcast(intent2);
                }
            }
        }
    };


    public static void init(Context context){
        Log.i(Const.Log.TAG,"ZebraManager init...");
        registerReceiver(context);
    }

    private static void registerReceiver(Context context){
        IntentFilter filter = new IntentFilter();
        // A broadcast matches only if every category it carries is in this filter, so senders may
        // use DEFAULT or no category at all.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        /* set the zebra broadcast action to  "com.lanletix.barcode.zebra.ACTION" */
        filter.addAction(Const.Action.ACTION_ZEBRA_INTENT_FILTER);
        // Android 13 and later need the export flag. EXPORTED lets broadcasts sent by other apps
        // arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(myBroadcastReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(myBroadcastReceiver, filter);
        }
    }


    private static void unRegisterReceiver(Context context){
        try{
            // The exception from unregistering a receiver that is not registered is swallowed, so
            // release can run twice or without init.
            context.unregisterReceiver(myBroadcastReceiver);
        }catch (Exception e){
            //ignore e
        }
    }

    public static void release(Context context) {
        unRegisterReceiver(context);
    }
}
