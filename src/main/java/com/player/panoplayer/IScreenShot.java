/*
 * Receives the captured bitmap; this interface has no failure callback.
 */
package com.player.panoplayer;

import android.graphics.Bitmap;

public interface IScreenShot {
    void onSuccess(Bitmap bitmap);
}
