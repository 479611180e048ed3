/*
 * Declares what a camera screen implements: start preview callbacks, focus at a tapped point, play
 * or stop video, show a picture, tips and state changes.
 */
package com.dorrobex.cameralibrarycustomed.view;

import android.graphics.Bitmap;

public interface CameraView {
    void startPreviewCallback();
    boolean handlerFoucs(float x, float y);
    void playVideo(Bitmap firstFrame, String url);
    void stopVideo();
    void showPicture(Bitmap bitmap, boolean isVertical);
    void setTip(String tip);
    void resetState(int type);
    void confirmState(int type);
}
