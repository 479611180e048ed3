/*
 * Stand-in for the CJT camera library's capture listener (com.cjt2325.cameralibrary, not served).
 */
package com.cjt2325.cameralibrary.listener;

import android.graphics.Bitmap;

public interface JCameraListener {

    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String url, Bitmap firstFrame);
}
