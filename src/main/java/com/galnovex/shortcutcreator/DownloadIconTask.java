/*
 * Downloads an image from a URL on whichever thread runs it and saves it under the app cache's
 * shortcutIcons folder with a timestamped name. It then reports the file's absolute path to the
 * listener, or null after an IOException. ShortcutCreator runs it on a new Thread, so the listener
 * is called on that background thread, not on the caller's thread.
 */
package com.galnovex.shortcutcreator;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadIconTask implements Runnable {
    private String mUrl;
    private OnCompleteListener mOnCompleteListener;
    private Context mContext;

    public DownloadIconTask(Context context, String url, OnCompleteListener onCompleteListener) {
        mUrl = url;
        mOnCompleteListener = onCompleteListener;
        mContext = context;
    }

    @Override
    public void run() {

        try {
            URL url = new URL(mUrl);
            URLConnection urlConnection = url.openConnection();
            InputStream is = urlConnection.getInputStream();

            File dir = new File(mContext.getCacheDir(), "shortcutIcons");
            if (!dir.exists()) {
                // mkdirs also creates any missing parent directories.
                dir.mkdirs();
            }
            // The name uses the current time in milliseconds, for example icon_123.jpg when the
            // clock reads 123.
            String imagePath = "icon_" + System.currentTimeMillis() + ".jpg";
            File file = new File(dir, imagePath);

            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // Bytes are copied in 1024-byte chunks until read returns -1. Only len bytes are
            // written each time, so a short final chunk is not padded.
            byte[] bytes = new byte[1024];
            int len;
            while ((len = is.read(bytes)) != -1) {
                fileOutputStream.write(bytes, 0, len);
            }
            fileOutputStream.close();
            is.close();
            // The listener gets the file path on success. On an IOException it is called with
            // null instead.
            if (mOnCompleteListener != null) {
                mOnCompleteListener.onComplete(file.getAbsolutePath());
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (mOnCompleteListener != null) {
                mOnCompleteListener.onComplete(null);
            }
        }
    }

    public interface OnCompleteListener {
        void onComplete(String imagePath);
    }
}
