/*
 * Lens distortion helpers for panoramic images, using radial polynomials from the Image's lens
 * parameters. WidegetUV maps a point in -1..1 space to texture coordinates in 0..1 through the
 * first lens's polynomial. getRealXY maps a pixel around the lens center by the inverse scale of
 * that polynomial. GetDistortValue picks a polynomial by device constant. WidegetXY applies a
 * radial and tangential model with built-in constants and does not use the Image.
 */
package com.player.util;

import android.graphics.PointF;

import com.player.data.panoramas.Image;
import com.player.data.panoramas.LenParam;

public class DistortiondataStruct {

    float f;
    float max_dr;
    float maxangle;

    Image imgdata;

    public DistortiondataStruct(Image img)
    {
        imgdata = img;

    }

    public  PointF WidegetUV(float x,float y) {


            // Only the first lens parameter set is used.
            LenParam params=imgdata.lenParam.get(0);
            double dx = x - 0.0f;
            double dy = y - 0.0f;
            double r =  Math.sqrt (dx * dx + dy * dy);
            // The coefficients sum to 1, so r = 1 maps to 1. For a = 0.1, b = 0, c = 0 and r =
            // 0.5: 0.1 * 0.0625 + 0.9 * 0.5 = 0.45625.
            double distortion = params.a * Math.pow(r, 4.0) + params.b  * Math.pow(r, 3.0) +
                    params.c * Math.pow(r, 2.0) +
                    (1 - params.a  - params.b  - params.c) * r;

            double u;
            double v;
            // At the center r is 0, and dividing by sqrt(lenSq) below would give NaN; the center
            // maps to (0.5, 0.5).
            if(distortion == 0.0)
            {
                u = x * 0.5f + 0.5;
                v = y * 0.5f + 0.5;
            }
            else {
                float lenSq = x*x+y*y;
                // The unit direction is scaled by the distorted radius and shifted from -1..1 to
                // 0..1. For example, x = 0.5, y = 0 with distortion 0.45625 gives u = 0.728 and v
                // = 0.5.
                u = (x  / Math.sqrt(lenSq)* distortion) * 0.5 + 0.5;
                v = (y / Math.sqrt(lenSq) * distortion) * 0.5 + 0.5;
            }

            // Results outside the unit square collapse to (0, 0).
            if(u<0 || v<0 ||u> 1 ||v >1)
            {
                return new PointF(0.0f, 0.0f);
            }

        return new PointF((float)u,(float)v);

    }

    public PointF WidegetXY(float x,float y)
    {

        double temp1 = (x - 959.5)/1092.8187767925504;
        double temp2 = (y - 539.5)/1098.041582753248;

        // r here is the squared radius, so the polynomial below uses only even powers of the true
        // radius.
        double r = (temp1) * (temp1) + (temp2) * (temp2);
        double distortion = 1 - 0.39621526286889164 * r + 0.17226681424988490 * r * r+ 0.03767705866388858* r * r * r;

        PointF result=new PointF();

        // Radial scaling plus cross terms in temp1 and temp2, mapped back to pixels with the same
        // scale and offset used to normalize.
        result.x = (float)((temp1*distortion + 0.0001857767290172756*temp2 + (r + temp1*2*temp1) * -0.00015746626014076842) * 1092.8187767925504 + 959.5);
        result.y = (float)((distortion*temp2 + (r + 2*temp2 * temp2) * (0.0000928883645086378) + (-0.00031493252028153685)*temp1) * 1098.041582753248 + 539.5);

        return result;
    }

    /**
     * This has the same formula as GetDetuF4DistortValue.
     */
    public float GetDetuTwinsDistortValue(float r, LenParam lens) {
        return lens.a * r * r * r * r
                + lens.b * r * r * r
                + lens.c * r * r
                + (1f - lens.a - lens.b - lens.c) * r;
    }

    public float GetDetuF4DistortValue(float r, LenParam lens) {
        return lens.a * r * r * r * r
                + lens.b * r * r * r
                + lens.c * r * r
                + (1f - lens.a - lens.b - lens.c) * r;
    }

    public float GetInstaDistortValue(float r, LenParam lens)
    {
        // Coefficients are scaled by powers of ten and a constant is added, so r = 0 gives 0.0007
        // rather than 0.
        return (float) ((lens.a * Math.pow(10,-9))* Math.pow(r,4)
                +(lens.b *Math.pow(10,-7)) * Math.pow(r,3) + (lens.c* Math.pow(10,-6)) * Math.pow(r,2)+(lens.d ) * (r) +0.0007);
    }




    /**
     * Always uses the Twins polynomial, whatever the device.
     */
    public float GetDistortValue(float r, LenParam lens) {
        return GetDetuTwinsDistortValue(r,lens);
    }


    // device selects the lens model; unknown devices yield 0
    public float GetDistortValue(float r, int device, LenParam lens) {
        float distortion = 0.0f;
        // Thetas and Real3D return r unchanged.
        switch (device) {

            case Image.DEVICE_SPHEREDETUTWINS:
                distortion = GetDetuTwinsDistortValue(r,lens);
                break;
            case Image.DEVICE_SPHEREDETUF4:
                distortion = GetDetuF4DistortValue(r,lens);
                break;
            case Image.DEVICE_SPHERETHETAS:
                distortion = GetThetasDistortValue(r);
                break;
            case Image.DEVICE_SPHEREINSTA360:
                distortion = GetInstaDistortValue(r,lens);
                break;
            case Image.DEVICE_SPHEREReal3D:
                distortion = GetReal3DDistortValue(r);
                break;
        }

        return distortion;
    }


    public float GetReal3DDistortValue(float r) {
        return r;
    }

    public float GetThetasDistortValue(float r) {
        return r;
    }

    public PointF  getRealXY(float x, float y)
    {
        LenParam lens=imgdata.lenParam.get(0);
        float centerx = lens.centerx;
        float centery = lens.centery;
        // A dr of 0 gives a zero divisor.
        int dr=lens.dr;

            double NorX = (x - (double) centerx)/ dr;
            double NorY = (y - (double) centery)/ dr;
            double r = Math.sqrt(NorX * NorX + NorY * NorY);
            // The same polynomial as the others, written as r times a cubic.
            double distortion = (lens.a * r * r * r + lens.b * r * r + lens.c * r + (1f - lens.a-lens.b-lens.c)) * r;

            if(distortion == 0)
                return new PointF(x,y);

            // This becomes a scale factor, not a radius. For r = 0.5 and distortion 0.45625 it is
            // about 1.096, so u = centerx + 1.096 * (x - centerx) pushes points outward.
            r = Math.abs(r / distortion);

            double u = (centerx + r * NorX*dr);
            double v = (centery + r * NorY*dr);

            // Points outside the image, including the last row and column, collapse to (0, 0).
            if (u < 0 || v < 0 || u >= imgdata.width - 1 || v >= imgdata.height - 1) {
                u = 0;
                v = 0;
            }

        return new PointF((float)u,(float)v);
    }

}
