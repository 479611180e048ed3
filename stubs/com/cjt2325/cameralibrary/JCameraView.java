/*
 * Stand-in for the CJT camera library's camera view (com.cjt2325.cameralibrary, not served). The
 * camera is a device: this view is a dark preview area with a back and a shutter button, and the
 * shutter delivers the picture that the run hands over as an image file in the system property
 * stubs.camera.picture (mirrored when asked) to the JCameraListener, or tells the ErrorListener
 * when there is none.
 */
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;
import com.dorrobex.app.R;

public class JCameraView extends FrameLayout {

    public static final String PICTURE_PROPERTY = "stubs.camera.picture";

    private JCameraListener jCameraListener;
    private ErrorListener errorListener;
    private ClickListener leftClickListener;
    private boolean mirror;

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
        addButton(R.id.jcamera_back, "Back", Gravity.BOTTOM | Gravity.START).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftClickListener != null) {
                    leftClickListener.onClick();
                }
            }
        });
        addButton(R.id.jcamera_capture, "Shoot", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                capture();
            }
        });
    }

    private TextView addButton(int id, String text, int gravity) {
        TextView button = new TextView(getContext());
        button.setId(id);
        button.setText(text);
        button.setTextColor(Color.BLACK);
        button.setBackgroundColor(Color.WHITE);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity);
        params.setMargins(padding, padding, padding, padding * 2);
        addView(button, params);
        return button;
    }

    private void capture() {
        String path = System.getProperty(PICTURE_PROPERTY);
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            if (errorListener != null) {
                errorListener.onError();
            }
            return;
        }
        if (mirror) {
            Matrix matrix = new Matrix();
            matrix.postScale(-1, 1);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        if (jCameraListener != null) {
            jCameraListener.captureSuccess(bitmap);
        }
    }

    /** Recording is not part of this stand-in. */
    public void setSaveVideoPath(String path) {
    }

    /**
     * Ignored; the library's view uses this to choose picture, video or both.
     */
    public void setFeatures(int features) {
    }

    public void setMediaQuality(int quality) {
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setJCameraLisenter(JCameraListener listener) {
        jCameraListener = listener;
    }

    public void setErrorLisenter(ErrorListener listener) {
        errorListener = listener;
    }

    public void setLeftClickListener(ClickListener listener) {
        leftClickListener = listener;
    }

    /**
     * Opens nothing here; the library's view starts the camera in onResume and stops it in
     * onPause.
     */
    public void onResume() {
    }

    public void onPause() {
    }
}
