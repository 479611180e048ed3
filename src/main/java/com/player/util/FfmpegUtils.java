/*
 * Opens the file with MediaMetadataRetriever and returns the frame at time 0, or null when the
 * source cannot be opened. The retriever is always released, and a failed release is logged
 * instead of thrown.
 */
package com.player.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * The first frame of a video file, for the calibration of video sources.
 */
public class FfmpegUtils {

    public Bitmap geVideoThumbBitmap(String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            return retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            DLog.e("FfmpegUtils", "no frame: " + filePath);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                DLog.e("FfmpegUtils", "release failed");
            }
        }
    }
}
