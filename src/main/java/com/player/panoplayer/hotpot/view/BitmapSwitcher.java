/*
 * Splits a source bitmap that holds two images into a left crop and a right crop. The params
 * string gives four values separated by '|' as the left, top, right and bottom of the first image.
 * The second rectangle runs from the end of the first to the bitmap's far corner, either below it
 * or beside it. Each crop is made once and cached, and toggle alternates between the two on every
 * call.
 */
package com.player.panoplayer.hotpot.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.player.util.DLog;
import com.player.util.PLMath;

import java.text.ParseException;

/**
 * To support switch Bitmaps furiously between left and right
 */
public class BitmapSwitcher {
    private static final String TAG = BitmapSwitcher.class.getSimpleName();

    private Bitmap bitmapSrc;
    private Rect rectLeft;
    private Rect rectRight;
    /**
     * True after the left image was last returned, so toggle gives the right one next.
     */
    private boolean toggle = false;
    private Bitmap bmpLeft;
    private Bitmap bmpRight;

    public BitmapSwitcher(Bitmap srcBitmap, String params) {
        bitmapSrc = srcBitmap;
        int left = 0, right = 0,top=0,bottom=0;
        String[] points = params.split("\\|");
        // A value that fails to parse leaves that coordinate and any later ones at 0.
        try {
            left = PLMath.string2Int(points[0]);
            top = PLMath.string2Int(points[1]);
            right = PLMath.string2Int(points[2]);
            bottom = PLMath.string2Int(points[3]);
        } catch (ParseException e) {
            // 解析失败的值保持为 0
        }
        rectLeft = new Rect(left, top, right, bottom);
        // If the bitmap width equals the bottom value, or the left rect reaches the right edge,
        // the two images are taken as stacked vertically, otherwise side by side. E.g. 1000x500
        // with 0|0|500|500 gives right rect 500,0,1000,500.
        if(srcBitmap.getWidth()==bottom || srcBitmap.getWidth()==right)
        {
            //上下
            rectRight = new Rect(left, top + rectLeft.height(), srcBitmap.getWidth(), srcBitmap.getHeight());
        }
        else
        {
            //左右
            rectRight = new Rect(left + rectLeft.width(), top, srcBitmap.getWidth(), srcBitmap.getHeight());
        }

    }

    public Bitmap getSrcBitmap() {
        return bitmapSrc;
    }


    public Bitmap getLeftBitmap() {
        Matrix matrix = null;
        int left = rectLeft.left;
        int top = rectLeft.top;
        int cropHeight = rectLeft.height();
        int cropWidth = rectLeft.width();
        // If the crop overruns the source it is only logged; because the rectangle never changes,
        // nothing is cached and null comes back, as it also does for an empty rectangle.
        boolean widthRight = left + cropWidth <= bitmapSrc.getWidth();
        boolean heightRight = top + cropHeight <= bitmapSrc.getHeight();
        if (!(widthRight && heightRight)) {
            DLog.e(TAG, "Crop error : crop Size -->" + rectLeft.toString() + " \n Bitmap size---> " + "height :" + bitmapSrc.getHeight() + " & width :" + bitmapSrc.getWidth());
        } else {
            if (null == bmpLeft) {
                if (cropHeight > 0 && cropWidth > 0) {
                    matrix = new Matrix();
                    // Created once with an identity matrix, so repeated calls return the same
                    // bitmap.
                    bmpLeft = Bitmap.createBitmap(bitmapSrc,
                            left,
                            top,
                            cropWidth,
                            cropHeight,
                            matrix, true);
                }

            }
        }
        // Set even when no bitmap was made, so the next toggle still moves to the right image.
        toggle = true;
        return bmpLeft;
    }

    public Bitmap getRightBitmap() {
        Matrix matrix = null;
        int left = rectRight.left;
        int top = rectRight.top;
        int cropHeight = rectRight.height();
        int cropWidth = rectRight.width();
        boolean widthRight = left + cropWidth <= bitmapSrc.getWidth();
        boolean heightRight = top + cropHeight <= bitmapSrc.getHeight();
        if (!(widthRight && heightRight)) {
            DLog.e(TAG, "Crop error : crop Size -->" + rectRight.toString() + " \n Bitmap size---> " + "height :" + bitmapSrc.getHeight() + " & width :" + bitmapSrc.getWidth());

        } else if (cropWidth > 0 && cropHeight > 0 && null == bmpRight) {
            matrix = new Matrix();
            bmpRight = Bitmap.createBitmap(bitmapSrc,
                    left,
                    top,
                    cropWidth,
                    cropHeight,
                    matrix, true);


        }
        toggle = false;
        return bmpRight;
    }

    /**
     * Starts with the left image, since toggle begins false, then alternates left, right, left.
     */
    public Bitmap toggle() {
         return toggle ? getRightBitmap() : getLeftBitmap();
    }


}
