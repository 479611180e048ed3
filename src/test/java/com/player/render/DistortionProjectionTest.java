/*
 * Checks that a flat view of a 180-degree fisheye image, loaded at half the size its lens was
 * calibrated on, gives texture coordinates centred on the lens centre. The test fills an Image and
 * a LenParam, sets the view mode and size, calls loadImage, then averages the x,y pairs in
 * texCoordBuffer.
 */
package com.player.render;

import com.player.data.panoramas.Image;
import com.player.data.panoramas.LenParam;
import com.player.panoplayer.ViewMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.FloatBuffer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DistortionProjectionTest {

    @Test
    public void flatViewOfAFisheyeLoadedSmallerSamplesAroundTheLensCentre() {
        // A lens calibrated on a 2000 px image that is loaded at 1000 px.
        Image img = new Image();
        img.device = Image.DEVICE_SPHERE360;
        img.degree = 180;
        img.rz = -90;
        img.width = img.height = 1000;
        img.originwidth = img.originheight = 2000;
        LenParam lens = new LenParam();
        // The centre 1000,1000 is the middle of the 2000 px calibration image, so at the loaded
        // 1000 px size the expected normalised centre is 0.5, 0.5.
        lens.centerx = lens.centery = lens.dr = 1000;
        img.lenParam.add(lens);
        DistortionProjection projection = new DistortionProjection();
        projection.viewMode = ViewMode.VIEWMODEL_LINEFLAT;
        projection.viewWidth = 320;
        projection.viewHeight = 240;
        projection.loadImage(img);

        // The texture coordinates spread evenly around the lens centre, in the middle of the image.
        FloatBuffer tex = projection.texCoordBuffer;
        float sumX = 0;
        float sumY = 0;
        // The buffer holds x,y pairs, so x sits at even indices and y at the index after it.
        for (int i = 0; i < tex.limit(); i += 2) {
            sumX += tex.get(i);
            sumY += tex.get(i + 1);
        }
        // limit counts floats, two per vertex, so sum * 2 / limit is the mean; with limit 8 that
        // means 4 vertices.
        assertEquals(0.5f, sumX * 2 / tex.limit(), 0.05f);
        assertEquals(0.5f, sumY * 2 / tex.limit(), 0.05f);
    }
}
