/*
 * Produces a device identifier string by trying, in order, the telephony device ID, then the
 * system ANDROID_ID, then a random UUID that is generated once and kept in private
 * SharedPreferences. When the telephony ID is present it is prefixed with the hardware serial on
 * API levels above 8. The method asks for the phone-state permission when it can, but it does not
 * wait for the answer.
 */
package com.ixvatra.xiaoyoulite.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtil {

    //一个例子 获取设备ID
    public static String getDeviceId(Context context) {

        //允许权限申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

                // Only an Activity can show the request; other contexts skip it.
                if (context instanceof Activity) {
                    // requestPermissions is asynchronous and this method continues at once, so the
                    // first call can still run without the permission; request code 1 is what the
                    // Activity's result callback will receive.
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
                }
            }
        }
        /**
         * 本方法仅供参考，需要调用方自己保证获得Permission.READ_PHONE_STATE的权限
         */
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String szImei = "";
        // An exception from getDeviceId, such as a SecurityException when the permission is
        // missing, leaves szImei as "" and sends control to the fallback branch.
        try {
            //双卡手机获取到的值可能为null
            szImei = tm.getDeviceId();
        } catch (Exception ex) {
        }

        //但是得到的deviceId经常是不稳定的，有时能得到，有时得到为null，有时是一长串0，具体跟设备商有关系。如果得不到，那我们就只有走后面的路

        if (TextUtils.isEmpty(szImei)) {
            //用来保存设备Id的文件名
            final String DEVICE_ID_FILE = "dsl_device_id";
            // ANDROID_ID is the first fallback; it is returned without the serial prefix used in
            // the IMEI branch.
            String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // That one fixed ANDROID_ID value is handled exactly like an empty one and falls
            // through to the stored backup ID.
            if (TextUtils.isEmpty(deviceId) || deviceId.equals("9774d56d682e549c")) {
                //如果得到的deviceId仍然为null或者是一串递增数字，那也没办法了，只能先读取之前生成的备份id，
                SharedPreferences sp = context.getSharedPreferences(DEVICE_ID_FILE, Context.MODE_PRIVATE);
                // The preferences file and the key inside it share the same name.
                deviceId = sp.getString(DEVICE_ID_FILE, null);
                if (TextUtils.isEmpty(deviceId)) {
                    //如果读取不到，只能老老实实生成一个,生成一个之后保存起来，下次就用这个
                    deviceId = UUID.randomUUID().toString();
                    // commit writes synchronously, so the new UUID is on disk before it is
                    // returned and later calls read the same value back.
                    sp.edit().putString(DEVICE_ID_FILE, deviceId).commit();
                }
            }
            return deviceId;
        } else {
            // FROYO is API level 8, so on every later level the serial comes first; for example
            // serial "R58M" and IMEI "3569" give "R58M3569".
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                //将Build.SERIAL与IMEI拼接起来，来保证它的唯一性。
                szImei = Build.SERIAL + szImei;
            }
            return szImei;
        }
    }
}
