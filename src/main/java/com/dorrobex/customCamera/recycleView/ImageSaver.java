/*
 * Writes a Bitmap to a JPEG file on its own thread and reports the file's absolute path to a
 * listener. The caller builds it with the bitmap, the quality and the listener, then starts the
 * thread. run names the file img_ plus the current milliseconds plus .jpg under
 * JCameraView.SAVE_PATH, and calls onSaveComplete on this worker thread.
 */
package com.dorrobex.customCamera.recycleView;

import android.graphics.Bitmap;

import com.galnovex.cameralibrary.JCameraView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver extends Thread {

    private Bitmap bmp;
    private OnSaveCompleteListener mListener;
    /**
     * The default of 100 is always replaced by the constructor's quality argument.
     */
    private int mQuality = 100;

    public interface OnSaveCompleteListener {
        void onSaveComplete(String path);
    }

    public ImageSaver(Bitmap bmp, int quality, OnSaveCompleteListener mListener) {
        this.mListener = mListener;
        this.bmp = bmp;
        mQuality = quality;
    }

    @Override
    public void run() {
        super.run();
        try {
            File photo = new File(JCameraView.SAVE_PATH, "img_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream fos = new FileOutputStream(photo);
            boolean written = false;
            try {
                // If the listener or the bitmap is null, the file is still created but left empty,
                // and no callback follows.
                if (mListener != null && bmp != null) {
                    bmp.compress(Bitmap.CompressFormat.JPEG, mQuality, fos);
                    written = true;
                }
            } finally {
                // Closing in finally releases the stream even when compress throws.
                fos.close();
            }
            if (written) {
                mListener.onSaveComplete(photo.getAbsolutePath());
            }
        }catch ( FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
