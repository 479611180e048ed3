/*
 * Parses a two-lens calibration string that starts with "2" into an Image. It reads the label, two
 * six-field lens groups and the original image size from the string. Degree, mask degree,
 * distortion coefficients and an rz of -90 are fixed values rather than read, and both lenses are
 * appended.
 */
package com.player.data.panoramas.deviceparse;

import android.util.Log;

import com.player.data.panoramas.Image;
import com.player.data.panoramas.LenParam;
import com.player.util.PLMath;

import java.text.ParseException;

public class Insta360Parse implements IDeviceParse {

    @Override
    public boolean parse(Image pImageInfo, String infoData) throws ParseException {
        if (null == infoData) {
            return false;
        }

        // Only the first character is checked, so a first field such as 21 also passes and is
        // stored as the label.
        if (!infoData.startsWith("2")) {
            return false;
        }

        String infodata[] = null;

        // A string with no underscore leaves infodata null, and the next check rejects it.
        if (infoData.contains("_"))
            infodata = infoData.split("_");

        // fields up to index 14 are read below
        if (infodata == null || infodata.length < 15) {
            return false;
        }

        Log.i("Insta360Parse", "Insta360 infodata length smaller than 14");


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

        pImageInfo.degree = 236.0f;
        pImageInfo.maskdegree = 192.0f;

        lenParam0.a = 1.014f;
        lenParam1.a = 1.014f;
        lenParam0.b = -5.955f;
        lenParam1.b = -5.955f;
        lenParam0.c = 8.474f;
        lenParam1.c = 8.474f;
        lenParam0.d = 0.0183f;
        lenParam1.d = 0.0183f;
        lenParam0.e = 0.0007f;
        lenParam1.e = 0.0007f;


        // The list is not cleared first, so these two lenses are appended after any already
        // present.
        pImageInfo.lenParam.add(lenParam0);
        pImageInfo.lenParam.add(lenParam1);

        pImageInfo.rz = -90;
        return true;
    }

}
