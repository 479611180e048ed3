/*
 * Parses two-lens calibration strings whose first field, the label 2, 3, 4 or 6, decides how
 * fields 15 and up are read. After the prefix and length checks it clears the image's lens list
 * and fills two LenParam objects from two six-field groups. It then reads the original size,
 * applies the label-specific fields and coefficients, scales sg and st by that size, and appends
 * both lenses. Any rejected string returns false before the image is modified.
 */
package com.player.data.panoramas.deviceparse;

import android.util.Log;

import com.player.data.panoramas.Image;
import com.player.data.panoramas.LenParam;
import com.player.util.PLMath;

import java.text.ParseException;

public class DetuTwinsParse implements IDeviceParse {
    @Override
    public boolean parse(Image pImageInfo, String infoData) throws ParseException {
        if (null == infoData) {
            Log.e("DetuTwinsParse", "detutwins infodata is null");
            return false;
        }

        // Only the tags 2, 3, 4 and 6 followed by an underscore pass, so infodata[0] below is one
        // of those four strings.
        if (!infoData.startsWith("2_") && !infoData.startsWith("3_") && !infoData.startsWith("4_") && !infoData.startsWith("6_")) {
            Log.e("DetuTwinsParse", "detutwins infodata is error");
            return false;
        }

        String infodata[] = infoData.split("_");
        if (infodata.length < 18) {
            Log.i("DetuTwinsParse", "detutwins infodata length smaller than 18");
            return false;
        }

        if ((int) PLMath.string2Float(infodata[0]) < 2)
            return false;

        // The base minimum of 18 fields is enough for label 4. Label 6 needs 27 and labels 2 and 3
        // need 19, and this is checked before anything is written.
        if (("6".equals(infodata[0]) && infodata.length < 27)
                || (("2".equals(infodata[0]) || "3".equals(infodata[0])) && infodata.length < 19)) {
            Log.i("DetuTwinsParse", "detutwins infodata length too small for label");
            return false;
        }

        // The list is cleared only after every check, so a rejected string keeps the previous
        // lenses and an accepted one replaces them with exactly two.
        pImageInfo.lenParam.removeAll(pImageInfo.lenParam);
        LenParam lenParam0 = new LenParam();
        LenParam lenParam1 = new LenParam();
        pImageInfo.label = PLMath.string2Int(infodata[0]);
        lenParam0.dr = PLMath.string2Int(infodata[1]);
        lenParam0.centerx = PLMath.string2Int(infodata[2]);
        lenParam0.centery = PLMath.string2Int(infodata[3]);
        lenParam0.yaw = PLMath.string2Float(infodata[4]);
        lenParam0.pitch = PLMath.string2Float(infodata[5]);
        lenParam0.roll = PLMath.string2Float(infodata[6]);
        lenParam1.dr = PLMath.string2Int(infodata[7]);
        lenParam1.centerx = PLMath.string2Int(infodata[8]);
        lenParam1.centery = PLMath.string2Int(infodata[9]);
        lenParam1.yaw = PLMath.string2Float(infodata[10]);
        lenParam1.pitch = PLMath.string2Float(infodata[11]);
        lenParam1.roll = PLMath.string2Float(infodata[12]);
        pImageInfo.originwidth = PLMath.string2Int(infodata[13]);
        pImageInfo.originheight = PLMath.string2Int(infodata[14]);
        // The meaning of fields 15 and up depends on the label. A label-6 string must have at
        // least 27 fields, which the length check above ensures.
        if (pImageInfo.label == 4) {
            pImageInfo.degree = PLMath.string2Float(infodata[15]);
            pImageInfo.maskdegree = PLMath.string2Float(infodata[16]);
        } else {
            if (pImageInfo.label == 6) {
                pImageInfo.hd = PLMath.string2Float(infodata[15]);
                pImageInfo.ve = PLMath.string2Float(infodata[16]);
                pImageInfo.sg = PLMath.string2Float(infodata[17]);
                pImageInfo.st = PLMath.string2Float(infodata[18]);
                lenParam0.a = PLMath.string2Float(infodata[19]);
                lenParam0.b = PLMath.string2Float(infodata[20]);
                lenParam0.c = PLMath.string2Float(infodata[21]);
                lenParam1.a = PLMath.string2Float(infodata[22]);
                lenParam1.b = PLMath.string2Float(infodata[23]);
                lenParam1.c = PLMath.string2Float(infodata[24]);
                pImageInfo.degree = PLMath.string2Float(infodata[25]);
                pImageInfo.maskdegree = PLMath.string2Float(infodata[26]);
            } else {
                // Labels 2 and 3 need index 18, which the label length check above covers.
                pImageInfo.panow = PLMath.string2Int(infodata[15]);
                pImageInfo.panoh = PLMath.string2Int(infodata[16]);
                pImageInfo.degree = PLMath.string2Float(infodata[17]);
                pImageInfo.maskdegree = PLMath.string2Float(infodata[18]);
            }
        }

        // The coefficients are set after the label-specific reads. Label 2 overwrites a to e on
        // both lenses with fixed values. Label 4 takes c from index 17 for both lenses and leaves
        // a, b, d and e at zero. Labels 3 and 6 keep what was read or the zero defaults.
        switch (pImageInfo.label) {
            case 2:
                lenParam0.a = 1.014f;
                lenParam1.a = 1.014f;
                lenParam0.b = -7.455f;
                lenParam1.b = -7.455f;
                lenParam0.c = 8.474f;
                lenParam1.c = 8.474f;
                lenParam0.d = 0.0183f;
                lenParam1.d = 0.0183f;
                lenParam0.e = 0.0007f;
                lenParam1.e = 0.0007f;
                break;
            case 3:
                break;
            case 4:
                lenParam0.c = PLMath.string2Float(infodata[17]);
                lenParam1.c = lenParam0.c;
                break;
            case 5:
            case 6:
                break;
            default:
                break;

        }
        // sg and st become fractions of the original height and width, e.g. sg 120 over
        // originheight 1200 gives 0.1. Only label 6 reads them here; for other labels this divides
        // whatever the image already held. A zero size gives Infinity or NaN rather than an
        // exception.
        pImageInfo.sg = pImageInfo.sg / pImageInfo.originheight;
        pImageInfo.st = pImageInfo.st / pImageInfo.originwidth;
        pImageInfo.lenParam.add(lenParam0);
        pImageInfo.lenParam.add(lenParam1);
        Log.i("DetuTwinsParse", "detutwins info_data parse success");
        return true;
    }
}
