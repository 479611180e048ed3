/*
 * Stand-in for the scan kit's camera view (com.huawei.hms.hmsscankit, not served). The camera is a
 * device: its frame is the image file named by the system property stubs.camera.frame (a path as
 * the host writes it, e.g. fs://a.png), which the run hands over. While resumed, the view shows
 * the frame and looks for codes of its formats in it every FRAME_MS, the way a preview does;
 * each find goes to the result callback (only the first when not scanning continuously).
 */
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.uzmap.pkg.uzkit.UZUtility;

public class RemoteView extends FrameLayout {

    private static final long FRAME_MS = 200;

    private final int format;
    private final boolean continuouslyScan;
    private final ImageView preview;
    private OnResultCallback callback;
    private boolean resumed;
    private boolean found;
    private boolean light;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!resumed) {
                return;
            }
            scanFrame();
            if (resumed && (continuouslyScan || !found)) {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    private RemoteView(Builder builder) {
        super(builder.context);
        format = builder.format;
        continuouslyScan = builder.continuouslyScan;
        setBackgroundColor(Color.BLACK);
        preview = new ImageView(builder.context);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void scanFrame() {
        String path = System.getProperty("stubs.camera.frame");
        Bitmap bitmap = TextUtils.isEmpty(path) ? null : UZUtility.getLocalImage(path);
        preview.setImageBitmap(bitmap);
        if (bitmap == null) {
            return;
        }
        HmsScan[] result = ScanUtil.decodeWithBitmap(getContext(), bitmap,
                new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(format).create());
        if (result.length > 0 && callback != null) {
            found = true;
            callback.onResult(result);
        }
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
        if (!resumed) {
            resumed = true;
            postDelayed(frame, FRAME_MS);
        }
    }

    public void onPause() {
        resumed = false;
        removeCallbacks(frame);
    }

    public void onStop() {
    }

    public void onDestroy() {
        onPause();
        light = false;
    }

    /** The torch: true while it is on. */
    public boolean getLightStatus() {
        return light;
    }

    public void switchLight() {
        // This stub only flips a flag and switches no torch, unlike the scan kit, which turns the
        // camera flash on or off.
        light = !light;
    }

    public static class Builder {
        private Context context;
        private int format = HmsScan.ALL_SCAN_TYPE;
        private boolean continuouslyScan = true;

        public Builder setContext(Activity activity) {
            context = activity;
            return this;
        }

        public Builder setBoundingBox(Rect rect) {
            // This stub ignores the rect, so the whole frame is searched, whereas in the scan kit
            // the rect bounds the area that is scanned.
            return this;
        }

        public Builder setFormat(int format, int... moreFormats) {
            this.format = format;
            for (int more : moreFormats) {
                this.format |= more;
            }
            return this;
        }

        public Builder setContinuouslyScan(boolean continuouslyScan) {
            this.continuouslyScan = continuouslyScan;
            return this;
        }

        public RemoteView build() {
            return new RemoteView(this);
        }
    }
}
