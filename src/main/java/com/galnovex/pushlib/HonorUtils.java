/*
 * Tells Honor devices apart by manufacturer and, through a system property read by reflection,
 * separates older ones that still report an EMUI build version from newer ones that do not.
 * Property reads never throw; failures fall back to an empty string.
 */
package com.galnovex.pushlib;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HonorUtils {
    private static final String DEVICE_BRAND = "HONOR";

    public static boolean isHonorNewDevice() {
        // True only for Honor devices whose EMUI version property comes back empty.
        return isHonorDevice() && !isHonorOldDevice();
    }

    public static boolean isHonorDevice() {
        return Build.MANUFACTURER.equalsIgnoreCase(DEVICE_BRAND);
    }

    public static boolean isHonorOldDevice() {
        String versions = getBuildVersion("ro.build.version.emui");
        // An empty result, including one caused by a failed reflective read, counts the device as
        // new rather than old.
        return isHonorDevice() && !TextUtils.isEmpty(versions);
    }

    /**
     * Reads a system property by reflecting on android.os.SystemProperties.get(String); each
     * failure is logged and the initial empty string is returned instead.
     */
    public static String getBuildVersion(String key) {
        String value = "";
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method mtd = clz.getDeclaredMethod("get", String.class);
            // get is static, so invoke ignores the receiver argument passed here.
            value = (String) mtd.invoke(clz, key);
        } catch (ClassNotFoundException e) {
            Log.e(DEVICE_BRAND, "getBuildVersion ClassNotFoundException" + e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.e(DEVICE_BRAND, "getBuildVersion NoSuchMethodException" + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(DEVICE_BRAND, "getBuildVersion IllegalAccessException" + e.getMessage());
        } catch (InvocationTargetException e) {
            Log.e(DEVICE_BRAND, "getBuildVersion InvocationTargetException" + e.getMessage());
        } catch (Exception e) {
            Log.e(DEVICE_BRAND, "getBuildVersion Exception" + e.getMessage());
        }
        Log.i(DEVICE_BRAND, "getBuildVersion: " + value);
        return value;
    }

}
