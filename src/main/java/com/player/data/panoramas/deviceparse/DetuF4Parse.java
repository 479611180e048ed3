/*
 * Reads the calibration string of a four-lens camera into an Image. After checking for the "F4_"
 * prefix and enough fields, it builds four LenParam objects from consecutive six-field groups,
 * gives all of them one shared set of a, b and c, stores the degree on the image, and appends the
 * lenses in order 0 to 3. A failed check logs and returns false before the image is touched, so
 * the image's lens list changes only on success.
 */
package com.player.data.panoramas.deviceparse;

import android.util.Log;

import com.player.data.panoramas.Image;
import com.player.data.panoramas.LenParam;
import com.player.util.PLMath;

import java.text.ParseException;

public class DetuF4Parse implements IDeviceParse {
    @Override
    public boolean parse(Image pImageInfo, String infoData) throws ParseException {
        if (null == infoData) {
            Log.e("DetuF4Parse", "detuF4 infodata is null");

            return false;

        }

        if (!infoData.startsWith("F4_")) {
            Log.e("DetuF4Parse", "detuF4 infodata is error");
            return false;
        }

        // Index 0 holds the "F4" tag, so lens k's dr, centerx, centery, yaw, pitch and roll sit at
        // indices 1+6k to 6+6k; lens 2, for example, reads indices 13 to 18.
        String infodata[] = infoData.split("_");
        // fields up to index 28 are read below
        if (infodata.length < 29) {
            Log.e("DetuF4Parse", "detuF4 infodata length smaller than 28");
            return false;
        }

        LenParam lenParam0 = new LenParam();
        lenParam0.dr = PLMath.string2Int(infodata[1]);
        lenParam0.centerx = PLMath.string2Int(infodata[2]);
        lenParam0.centery = PLMath.string2Int(infodata[3]);
        lenParam0.yaw = PLMath.string2Float(infodata[4]);
        lenParam0.pitch = PLMath.string2Float(infodata[5]);
        lenParam0.roll = PLMath.string2Float(infodata[6]);


        LenParam lenParam1 = new LenParam();
        lenParam1.dr = PLMath.string2Int(infodata[7]);
        lenParam1.centerx = PLMath.string2Int(infodata[8]);
        lenParam1.centery = PLMath.string2Int(infodata[9]);
        lenParam1.yaw = PLMath.string2Float(infodata[10]);
        lenParam1.pitch = PLMath.string2Float(infodata[11]);
        lenParam1.roll = PLMath.string2Float(infodata[12]);

        LenParam lenParam2 = new LenParam();
        lenParam2.dr = PLMath.string2Int(infodata[13]);
        lenParam2.centerx = PLMath.string2Int(infodata[14]);
        lenParam2.centery = PLMath.string2Int(infodata[15]);
        lenParam2.yaw = PLMath.string2Float(infodata[16]);
        lenParam2.pitch = PLMath.string2Float(infodata[17]);
        lenParam2.roll = PLMath.string2Float(infodata[18]);

        LenParam lenParam3 = new LenParam();
        lenParam3.dr = PLMath.string2Int(infodata[19]);
        lenParam3.centerx = PLMath.string2Int(infodata[20]);
        lenParam3.centery = PLMath.string2Int(infodata[21]);
        lenParam3.yaw = PLMath.string2Float(infodata[22]);
        lenParam3.pitch = PLMath.string2Float(infodata[23]);
        lenParam3.roll = PLMath.string2Float(infodata[24]);


        // Index 25 comes right after the last lens group and is the image-wide degree.
        pImageInfo.degree = PLMath.string2Float(infodata[25]);

        // One a, b, c triple from indices 26 to 28 is copied into all four lenses; d and e are
        // never read here and stay at their zero defaults.
        lenParam0.a = PLMath.string2Float(infodata[26]);
        lenParam1.a = lenParam0.a;
        lenParam2.a = lenParam0.a;
        lenParam3.a = lenParam0.a;
        lenParam0.b = PLMath.string2Float(infodata[27]);
        lenParam1.b = lenParam0.b;
        lenParam2.b = lenParam0.b;
        lenParam3.b = lenParam0.b;
        lenParam0.c = PLMath.string2Float(infodata[28]);
        lenParam1.c = lenParam0.c;
        lenParam2.c = lenParam0.c;
        lenParam3.c = lenParam0.c;


        // The list is not cleared here, so these four lenses are appended after whatever it
        // already holds.
        pImageInfo.lenParam.add(lenParam0);
        pImageInfo.lenParam.add(lenParam1);
        pImageInfo.lenParam.add(lenParam2);
        pImageInfo.lenParam.add(lenParam3);

        Log.i("DetuF4Parse", "detuF4 info_data parse success");
        // This returns true once every lens was added, so callers can tell success from
        // failure here.
        return true;
    }
}
