/*
 * Groups the broadcast actions that carry scan results from the device-specific scan managers to
 * their listeners, along with the log tag they share.
 */
package com.galnovex.yzone.contants;

public class Const {

    public static class Action{
        //zebra扫描解析完的广播
        public static final String ACTION_ZEBRA_INTENT_FILTER = "com.lanletix.barcode.zebra.ACTION";//指定DataWedge发送的Action
        //sunmi扫描解析完的广播
        public static final String ACTION_SUNMI_INTENT_FILTER ="com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED";
        //扫描成功时结果通过此广播发送
        public final static String ACTION_ON_BARCODE_EVENT = "com.lanletix.barcode.ACTION_ON_BARCODE_EVENT";
        //扫描失败时发送此广播
        public final static String ACTION_ON_FAILURE_EVENT = "com.lanletix.barcode.ACTION_ON_FAILURE_EVENT";
    }

    /**
     * It shares its name with android.util.Log, so files that import both refer to this one as
     * Const.Log.
     */
    public static class Log {
        public static final String TAG = "pdascan";
    }


}
