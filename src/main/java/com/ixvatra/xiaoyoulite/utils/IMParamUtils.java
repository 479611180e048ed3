/*
 * Reads values from the app manifest's application meta-data and turns colour strings into ints.
 * Both methods return a fallback instead of throwing: an empty string for missing meta-data, and
 * the caller's default colour for an unparsable string.
 */
package com.ixvatra.xiaoyoulite.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.Log;

public class IMParamUtils {

    //获取相应参数
    public static String getMetaDataValue(Context mContext, String name) {
        Object value = null;
        PackageManager packageManager = mContext.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            // Without GET_META_DATA the returned ApplicationInfo has no metaData bundle.
            applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                // The bundle stores typed values, so a numeric meta-data entry comes back as an
                // Integer or Float rather than a String.
                value = applicationInfo.metaData.get(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("SummerActivity", "Could not read the name in the manifest file.");
        }
        // Both a missing key and a failed package lookup end here, and the caller gets "".
        if (null == value) {
            Log.d("SummerActivity", "The name '" + name + "' is not defined in the manifest file's meta data.");
            return "";
        }
        // Non-string values are turned into text; for example an integer entry 42 becomes "42".
        return value.toString();
    }

    //获取主题色配置
    public static int getThemeColor(String color, int defaultColor) {
        int themeColor;
        try {
            // parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB"; any exception from a
            // null or malformed string, for example "red!" or "#12", falls back to defaultColor.
            themeColor = Color.parseColor(color);
        } catch (Exception e) {
            themeColor = defaultColor;
        }
        return themeColor;

    }

}
