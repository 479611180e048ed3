/*
 * Parses the single-lens "5_" calibration string into an Image. After the prefix and length checks
 * it fills one LenParam's dr, center and a, b, c, sets the image's original size and degree, and
 * appends that lens.
 */
package com.player.data.panoramas.deviceparse;

import android.util.Log;

import com.player.data.panoramas.Image;
import com.player.data.panoramas.LenParam;
import com.player.util.PLMath;

import java.text.ParseException;

public class DetuSpheresParse implements IDeviceParse {
    @Override
    public boolean parse(Image pImageInfo, String infoData) throws ParseException {
        // The lens is built before validation but added only once all checks pass; its yaw, pitch,
        // roll, d and e stay zero.
        LenParam len_param0 = new LenParam();
        if (null == infoData) {
            Log.e("DetuSpheresParse", "Sphere800s infodata is null");
            return false;
        }
        if (!infoData.startsWith("5_")) {
            Log.e("DetuSpheresParse", "Sphere800s infodata is error");
            return false;
        }
        String infodata[] = infoData.split("_");
        if (infodata.length < 10) {
            Log.i("DetuSpheresParse", "Sphere800s infodata length smaller than 10");
            return false;
        }
        len_param0.dr = PLMath.string2Int(infodata[1]);
        len_param0.centerx = PLMath.string2Int(infodata[2]);
        len_param0.centery = PLMath.string2Int(infodata[3]);
        // Indices 4 and 5 hold the source image width and height, between the lens center and the
        // degree.
        pImageInfo.originwidth = PLMath.string2Int(infodata[4]);
        pImageInfo.originheight = PLMath.string2Int(infodata[5]);
        pImageInfo.degree = PLMath.string2Float(infodata[6]);
        len_param0.a = PLMath.string2Float(infodata[7]);
        len_param0.b = PLMath.string2Float(infodata[8]);
        len_param0.c = PLMath.string2Float(infodata[9]);
        pImageInfo.lenParam.add(len_param0);
        Log.i("DetuSpheresParse", "Sphere800 info_data parse success,LenParam: " + len_param0.toString());
        return true;
    }
}
