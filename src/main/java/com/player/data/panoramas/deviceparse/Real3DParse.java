/*
 * Parses a two-lens calibration string starting with "2" into an Image: the label, two lens
 * groups, the original and panorama sizes, the degree and the mask degree. Both lenses then get
 * fixed distortion coefficients and are appended. Integer fields are read as floats and truncated,
 * and a parse failure is caught, so after the length check the method returns true.
 */
package com.player.data.panoramas.deviceparse;

import android.util.Log;

import com.player.data.panoramas.Image;
import com.player.data.panoramas.LenParam;
import com.player.util.PLMath;

import java.text.ParseException;

public class Real3DParse implements IDeviceParse {
    @Override
    public boolean parse(Image pImageInfo, String infoData) {
        if (null == infoData) {
            return false;
        }

        if (!infoData.startsWith("2")) {
            return false;
        }

        String infodata[] = null;

        // A string without an underscore leaves infodata null and is rejected with the
        // short-length log.
        if (infoData.contains("_"))
            infodata = infoData.split("_");

        if (infodata == null || infodata.length < 19) {
            Log.i("Real3DParse", "Real3D infodata length smaller than 19");
            return false;
        }


        LenParam lenParam0 = new LenParam();
        LenParam lenParam1 = new LenParam();
        // When a field fails to parse, the catch swallows the exception. Fields before it keep
        // their parsed values, later image fields keep their previous values, later lens fields
        // stay zero, and both lenses are still added.
        try {
            pImageInfo.label = (int) PLMath.string2Float(infodata[0]);
            // The cast truncates toward zero, so a value parsed as 1024.7 becomes 1024 and -3.9
            // becomes -3.
            lenParam0.dr = (int) PLMath.string2Float(infodata[1]);
            lenParam0.centerx = (int) PLMath.string2Float(infodata[2]);
            lenParam0.centery = (int) PLMath.string2Float(infodata[3]);
            lenParam0.yaw = PLMath.string2Float(infodata[4]);
            lenParam0.pitch = PLMath.string2Float(infodata[5]);
            lenParam0.roll = PLMath.string2Float(infodata[6]);
            lenParam1.dr = (int) PLMath.string2Float(infodata[7]);
            lenParam1.centerx = (int) PLMath.string2Float(infodata[8]);
            lenParam1.centery = (int) PLMath.string2Float(infodata[9]);
            lenParam1.yaw = PLMath.string2Float(infodata[10]);
            lenParam1.pitch = PLMath.string2Float(infodata[11]);
            lenParam1.roll = PLMath.string2Float(infodata[12]);
            pImageInfo.originwidth = (int) PLMath.string2Float(infodata[13]);
            pImageInfo.originheight = (int) PLMath.string2Float(infodata[14]);
            pImageInfo.panow = (int) PLMath.string2Float(infodata[15]);
            pImageInfo.panoh = (int) PLMath.string2Float(infodata[16]);
            pImageInfo.degree = PLMath.string2Float(infodata[17]);
            pImageInfo.maskdegree = PLMath.string2Float(infodata[18]);
        } catch (ParseException e) {
        }

        // a to e get the same fixed values for every string, whatever was read above.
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


        pImageInfo.lenParam.add(lenParam0);
        pImageInfo.lenParam.add(lenParam1);
        Log.i("Real3DParse", "Real3DParse info_data parse success");
        return true;
    }
}
