/*
 * Reports how a camera session ended: a captured bitmap, a recording's url with its first frame,
 * the final list, or a cancel.
 */
package com.galnovex.cameralibrary.listener;

import android.graphics.Bitmap;

import com.dorrobex.customCamera.recycleView.ImageInfo;

import java.util.ArrayList;

public interface JCameraListener {

    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String url, Bitmap firstFrame);

    /** The shots taken or picked, when the user is done. */
    void complete(ArrayList<ImageInfo> result);

    void cancel();
}
