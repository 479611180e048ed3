/*
 * Stand-in for the face SDK (camera, native detector and licence; no registry serves it).
 * What its two screens share: a dark camera frame with the prompt text and no camera image. The
 * SDK holds no licence (FaceSDKManager refuses it), so no face is ever detected: after
 * FaceEnvironment.TIME_MODULE ms the screen reports its timeout.
 */
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceEnvironment;

abstract class FaceScreen extends Activity {

    protected boolean mIsCompletion;
    TextView tipText;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            onTimeout();
        }
    };

    /**
     * Opens no camera and runs no detector, whereas the face SDK's screens start the camera
     * preview and feed its frames to the detector.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        GradientDrawable frame = new GradientDrawable();
        frame.setShape(GradientDrawable.OVAL);
        frame.setStroke(6, Color.WHITE);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 2 / 3,
                getResources().getDisplayMetrics().widthPixels * 5 / 6, Gravity.CENTER);
        View faceFrame = new View(this);
        faceFrame.setBackground(frame);
        root.addView(faceFrame, frameParams);
        tipText = new TextView(this);
        tipText.setTextColor(Color.WHITE);
        tipText.setTextSize(20);
        tipText.setGravity(Gravity.CENTER);
        tipText.setText("请将脸移入取景框");
        FrameLayout.LayoutParams tipParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        tipParams.topMargin = getResources().getDisplayMetrics().heightPixels / 10;
        root.addView(tipText, tipParams);
        setContentView(root);
        handler.postDelayed(timeout, FaceEnvironment.TIME_MODULE);
    }

    abstract void onTimeout();

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(timeout);
        super.onDestroy();
    }
}
