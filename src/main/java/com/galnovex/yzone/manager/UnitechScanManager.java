/*
 * Registers a static receiver for the scan service's data broadcast. It re-sends the text extra as
 * the common barcode event, or a failure event when the intent has no extras. init and release
 * register and unregister that one receiver, so they need the same context.
 */
package com.galnovex.yzone.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.galnovex.yzone.contants.Const;

/**
 * @ClassName UnitechScanManager
 * @Description Unitech设备的扫描管理类
 */
public class UnitechScanManager {

    private static BroadcastReceiver mUnitechReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A toast is shown for every broadcast delivered, even before the action is checked.
            Toast.makeText(context,"onReceive...",Toast.LENGTH_SHORT).show();
            //receive scan data
            if("unitech.scanservice.data".equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                // A present bundle counts as success even when the text is null or empty, so
                // listeners may receive a null data extra.
                if(bundle != null){
                    String scandata = bundle.getString("text");
                    Intent intent2 = new Intent();
                    intent2.setAction(Const.Action.ACTION_ON_BARCODE_EVENT);
                    intent2.putExtra("data",scandata);
                    context.sendBroadcast(intent2);
                }else{
                    Intent intent2 = new Intent();
                    intent2.setAction(Const.Action.ACTION_ON_FAILURE_EVENT);
                    context.sendBroadcast(intent2);
                }
            }
        }
    };

    public static void init(Context context){
        Log.i(Const.Log.TAG,"UnitechScanManager init...");
        registerReceiver(context);
    }

    private static void registerReceiver(Context context){
        /*  Register the  barcode broadcast receiver */
        IntentFilter intentFilter = new IntentFilter();
        /* set the unitech broadcast action to "unitech.scanservice.data" */
        intentFilter.addAction("unitech.scanservice.data");
        // Android 13 and later require an explicit export flag. EXPORTED lets the scan service in
        // another process deliver here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mUnitechReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(mUnitechReceiver, intentFilter);
        }
    }


    private static void unRegisterReceiver(Context context){
        try{
            // Exceptions from unregistering a receiver that is not registered are swallowed, so
            // release works without init.
            context.unregisterReceiver(mUnitechReceiver);
        }catch (Exception e){
            //ignore e
        }
    }

    public static void release(Context context) {
        unRegisterReceiver(context);
    }
}
