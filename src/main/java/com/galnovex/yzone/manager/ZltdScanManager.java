/*
 * Bridges a device scanner's broadcasts to the app. init sends a scan-configuration broadcast and
 * then registers one static receiver for scan results. That receiver normalizes the one or two
 * barcode extras and rebroadcasts either a barcode event or a failure event under the app's own
 * actions. release unregisters that same receiver, so init and release should be paired on the
 * same context.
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
 * 掌龙通达 扫描
 * 
 */
public class ZltdScanManager {
	private static  BroadcastReceiver mResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(Const.Log.TAG, "ZltdScanManager onReceive.....");
			String action = intent.getAction();
			if (ACTION_SEND_SCAN_RESULT.equals(action)) {
				String barcode1 = intent.getStringExtra("SCAN_BARCODE1");
				String barcode2 = intent.getStringExtra("SCAN_BARCODE2");
                Log.i(Const.Log.TAG, "ZltdScanManager barcode1:"+barcode1+" barcode2:"+barcode2);
				// A null or empty extra and the literal text "null" both count as no barcode. For
				// example, "A1" and "B2" give "A1\nB2", while "null" with an empty second code
				// gives "", which sends the failure event.
				barcode1 = (TextUtils.isEmpty(barcode1) || "null".equals(barcode1)) ? "" : barcode1;
				barcode2 = (TextUtils.isEmpty(barcode2) || "null".equals(barcode2)) ? "" : barcode2;
                if(!TextUtils.isEmpty(barcode2)){
                    barcode1 = barcode1+"\n"+barcode2;
                }
				String barcodeType = intent.getStringExtra("SCAN_BARCODE_TYPE");
				intent.getStringExtra("SCAN_STATE");
				//扫码成功
				if(!TextUtils.isEmpty(barcode1)){
                    Intent dataIntent = new Intent();
                    dataIntent.setAction(Const.Action.ACTION_ON_BARCODE_EVENT);
                    dataIntent.putExtra("data", barcode1);
                    dataIntent.putExtra("barcodeType", barcodeType);
                    context.sendBroadcast(dataIntent);
				}else{
                    Intent failIntent = new Intent();
                    failIntent.setAction(Const.Action.ACTION_ON_FAILURE_EVENT);
                    context.sendBroadcast(failIntent);
				}
			}
		}
	};


	public static  void init(Context context){
		Log.i(Const.Log.TAG, "ZltdScanManager init...");
		Intent intent = new Intent("ACTION_BAR_SCANCFG");
		intent.putExtra("EXTRA_SCAN_MODE", 3);
		context.sendBroadcast(intent);
        registerReceiver(context);
	}

	public static final String ACTION_SEND_SCAN_RESULT = "nlscan.action.SCANNER_RESULT";
	private static void registerReceiver(Context context) {
		IntentFilter scanResultFilter = new IntentFilter(ACTION_SEND_SCAN_RESULT);
		// From Android 13 a runtime-registered receiver must declare whether it is exported; it is
		// exported here so broadcasts sent by other apps reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(mResultReceiver, scanResultFilter, Context.RECEIVER_EXPORTED);
		} else {
			context.registerReceiver(mResultReceiver, scanResultFilter);
		}

	}

	public static void release(Context context) {
		unRegisterReceiver(context);
	}

	private static void unRegisterReceiver(Context context) {
		// unregisterReceiver throws if the receiver is not registered; the exception is ignored,
		// so release without a prior init has no effect.
		try {
			context.unregisterReceiver(mResultReceiver);
		} catch (Exception e) {
		}

	}
}
