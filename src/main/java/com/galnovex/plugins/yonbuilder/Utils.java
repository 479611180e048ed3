/*
 * Helpers for comparing dotted version strings, lenient number parsing, JSON parsing and access to
 * the yonbuilder preferences file.
 */
package com.galnovex.plugins.yonbuilder;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

class Utils {

    /**
     * Returns 1, 0 or -1, and a null version sorts below any non-null one. Parts are compared as
     * numbers from the left. When the shared parts are equal, any remaining non-zero part decides:
     * 1.0 equals 1.0.0, 1.0.1 is above 1.0, and 1.2 is below 1.10 because 2 - 10 is negative.
     */
    public static int compareVersion(String v1, String v2) {

        if (v1 != null && v2 == null) {
            return 1;
        } else if (v1 == null && v2 != null) {
            return -1;
        } else if (v1 == null && v2 == null) {
            return 0;
        } else if (v1.equals(v2)) {
            return 0;
        }

        String[] splitsV1 = v1.split("\\.");
        String[] splitsV2 = v2.split("\\.");

        int result = 0;
        int minLength = Math.min(splitsV1.length, splitsV2.length);

        int pos = 0;
        while (pos < minLength) {
            result = parseInt(splitsV1[pos]) - parseInt(splitsV2[pos]);
            if (result != 0) {
                break;
            }
            pos += 1;
        }

        if (result == 0) {
            for (int i = pos; i < splitsV1.length; i++) {
                if (parseInt(splitsV1[i]) > 0) {
                    return 1;
                }
            }

            for (; pos < splitsV2.length; pos++) {
                if (parseInt(splitsV2[pos]) > 0) {
                    return -1;
                }
            }
            return 0;
        }

        return result > 0 ? 1 : -1;
    }

    /**
     * A null version gives an empty array. Each part goes through parseInt, so a part such as beta
     * becomes 0.
     */
    public static int[] parseVersion(String version) {
        int[] result = new int[0];
        try {
            String[] splits = version.split("\\.");
            if (splits != null) {
                result = new int[splits.length];
                for (int i = 0; i < splits.length; i++) {
                    result[i] = parseInt(splits[i]);
                }
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Parses as a float and truncates toward zero, so 2.9 gives 2 and -1.5 gives -1. Null or
     * non-numeric text gives 0.
     */
    public static int parseInt(String str) {
        float value = 0;
        try {
            value = Float.parseFloat(str);
        } catch (Exception e) {
            return 0;
        }
        return (int) value;
    }

    /**
     * Set lazily by getSP, using the same preferences file name as TnsGzipUpdateManager.
     */
    private static SharedPreferences sPreferences;

    static JSONObject parseObject(String data) {
        if (data == null) return null;
        JSONObject json = null;
        try {
            json = new JSONObject(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }


    static SharedPreferences getSP(Context context) {
        if (sPreferences == null) {
            sPreferences = context.getSharedPreferences("yonbuilder", Context.MODE_PRIVATE);
        }
        return sPreferences;
    }

    static void putPreString(Context context, String key, String value) {
        getSP(context).edit().putString(key, value).commit();
    }

    static String getPreString(Context context, String key) {
        return getSP(context).getString(key, "");
    }
}
