/*
 * Maps the device's manufacturer, or failing that its brand, to one of five lowercase vendor keys.
 * It returns an empty string when neither value is recognised.
 */
package com.galnovex.mtlpush;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

public class DeviceUtils {
    public static final String TAG = DeviceUtils.class.getName();

    public static String checkCurrentPlatform() {
        String brand = Build.MANUFACTURER;
        String brand1 = Build.BRAND;
        Log.v(TAG, "------------------------------------------------- ");
        Log.v(TAG, "--------当前平台的系统标识brand： " + brand + "-------------");
        Log.v(TAG, "--------当前平台的系统标识brand1： " + brand1 + "-------------");
        Log.v(TAG, "-------------------------------------------------");

        // Manufacturer is tried first, and BRAND is read only when that gives no match. For
        // example, a manufacturer of "HONOR" already yields "huawei", so the brand is never
        // checked.
        String device =  getPlatform(brand);;
        if(TextUtils.isEmpty(device)){
            device = getPlatform(brand1);
        }
        return device;
    }

    /**
     * Android 获取设备厂商
     */
    public static String getPlatform(String brand) {
        String device = "";

        // The whole lowercased string must match a case exactly, so "Xiaomi" matches but "Xiaomi
        // Inc" falls to default. brand must not be null, since toLowerCase is called on it.
        switch (brand.toLowerCase()) {
            case "huawei":
            case "nova":
            case "honor":
                // The values huawei, nova and honor all fold into the single key "huawei".
                device = "huawei";
                break;
            case "xiaomi":
                device = "xiaomi";
                break;
            case "oppo":
                device = "oppo";
                break;
            case "vivo":
                device = "vivo";
                break;
            case "meizu":
                device = "meizu";
                break;
            default:
                break;
        }

        return device;
    }
}
