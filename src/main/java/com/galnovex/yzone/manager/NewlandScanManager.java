/*
 * Switches the device scan service to broadcast output, then listens for its result broadcast. It
 * joins the two barcode fields and re-sends the result as the common barcode event, or as a
 * failure event, depending on SCAN_STATE. The receiver is a static field registered by init and
 * unregistered by release, so both calls need the same context.
 */
package com.galnovex.yzone.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.nlscan.android.scan.ScanSettings;
import com.galnovex.yzone.contants.Const;

/**
 * @ClassName NewlandScanManager
 * @Description 新大陆设备的扫描管理类
 */
public class NewlandScanManager {

    /**
     * A single static instance, so init and release always pass the same object to register and
     * unregister.
     */
    private static BroadcastReceiver mResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(Const.Log.TAG,"NewlandScanManager onReceive.....");
            if("com.android.action.SEND_SCAN_RESULT".equals(intent.getAction())) {
                String barcode1 = intent.getStringExtra("SCAN_BARCODE1");
                String barcode2 = intent.getStringExtra("SCAN_BARCODE2");
                Log.i(Const.Log.TAG,"NewlandScanManager barcode1:" + barcode1+" barcode2:" + barcode2);
                //在null时清空一下，因为会被转成null
                if(TextUtils.isEmpty(barcode1) || "null".equals(barcode1)){
                    barcode1 = "";
                }

                // The same normalisation as for the first field: missing, empty or the literal
                // text "null" all become "".
                if(TextUtils.isEmpty(barcode2) || "null".equals(barcode2)){
                    barcode2 = "";
                }

                //处理二维码有两部分的情况
                if(!TextUtils.isEmpty(barcode2)){
                    barcode1 = barcode1 + "\n" +barcode2;
                }

                //获取扫描到的码的类型
                int barcodeType = intent.getIntExtra("SCAN_BARCODE_TYPE", -1);
                // Success depends on SCAN_STATE alone. An "ok" state with both parts empty still
                // sends an empty data string, and any other or missing state counts as a failure.
                if("ok".equals(intent.getStringExtra("SCAN_STATE"))) {
                    Intent intent2 = new Intent();
                    intent2.setAction(Const.Action.ACTION_ON_BARCODE_EVENT);
                    intent2.putExtra("data",barcode1);
                    intent2.putExtra("barcodeType",barcodeType);
                    context.sendBroadcast(intent2);
                } else {
                    Intent intent2 = new Intent();
                    intent2.setAction(Const.Action.ACTION_ON_FAILURE_EVENT);
                    context.sendBroadcast(intent2);
                }
            }
        }
    };

    public static void init(Context context){
        Log.i(Const.Log.TAG,"NewlandScanManager init...");
        // The vendor class is written out in full because this package has its own ScanManager
        // class.
        com.nlscan.android.scan.ScanManager mScanMgr = com.nlscan.android.scan.ScanManager.getInstance();
        // The output mode is set before registering, because the receiver only gets results when
        // they are delivered as broadcasts.
        mScanMgr.setOutpuMode(ScanSettings.Global.VALUE_OUT_PUT_MODE_BROADCAST);
        registerReceiver(context);
    }

    private static void registerReceiver(Context context){
        IntentFilter intentFilter = new IntentFilter("com.android.action.SEND_SCAN_RESULT");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 and later need the export flag. EXPORTED lets the scan service's
            // broadcast reach this receiver.
            context.registerReceiver(mResultReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(mResultReceiver, intentFilter);
        }
    }


    private static void unRegisterReceiver(Context context){
        // Exceptions from unregistering a receiver that is not registered are swallowed, so
        // release can run without init.
        try{
            context.unregisterReceiver(mResultReceiver);
        }catch (Exception e){
            //ignore e
        }
    }

    public static void release(Context context) {
        unRegisterReceiver(context);
    }
}
