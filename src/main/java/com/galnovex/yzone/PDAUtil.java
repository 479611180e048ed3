/*
 * Reports whether the device's Build.BRAND or Build.MANUFACTURER exactly matches one of a fixed
 * set of names held in the nested PDA enum, checking each enum entry in declaration order.
 */
package com.galnovex.yzone;

import android.os.Build;
import android.util.Log;

/**
 * pda 工具类
 *
 */
public class PDAUtil {
    private static final String TAG = "PDAUtil";

    public static String getBrand() {
        return Build.BRAND;
    }

    public static boolean isPDA() {
        String brand = getBrand();
        Log.d(TAG, "brand:" + brand);
        String manufacturer = Build.MANUFACTURER;
        for (PDA pda : PDA.values()) {
            // Matching is exact and case-sensitive, so a brand of "ALPS" would not match the entry
            // "alps". A match on either field against any one entry is enough to return true.
            if (pda.name.equals(brand) || pda.name.equals(manufacturer)) {
                return true;
            }
        }
        return false;
    }

    public enum PDA {
        HONEYWELL("Honeywell"),
        NEWLAND("Newland"),
        ZEBRA("Zebra"),
        UNITECH("Unitech_Electronics"),
        ENPUTE("PAMS-4"),
        SUNMI("SUNMI"),
        ALPS("alps"),
        ZLTD("zltd"),
        UNIS("UNIS"),
        HIKVISION("HIKVISION"),
        HIKVISION1("Android");

        public String name;

        PDA(String name) {
            this.name = name;
        }
    }
}
