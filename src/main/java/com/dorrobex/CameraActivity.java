/*
 * Shows a fullscreen camera preview, takes a photo, optionally stamps a text watermark on it,
 * writes it as a JPEG to the path given in the "output" intent extra, and finishes with RESULT_OK.
 * An optional serializable WaterMarkInfo extra drives two matching paths: showWaterMark places a
 * live label over the preview, and addWatermarkToBitmap draws the same text into the captured
 * bitmap. Both paths use the same position codes 0 to 7, and getFontSize turns the font code into
 * pixels for the drawn text. The info field is shared between onCreate and the capture callback,
 * which reads it when the photo arrives rather than when the listener is registered.
 */
package com.dorrobex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrobex.imagehandle.ImageUtil;
import com.dorrobex.mediapicker.R;
import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class CameraActivity extends Activity {

    /**
     * Intent extra key for a boolean that is passed to the camera view's setMirror and defaults to
     * false.
     */
    public static final String USE_MIRROR = "use_mirror";
    /**
     * Intent extra key for a serialized WaterMarkInfo.
     */
    public static final String WM_TAG = "waterMark";

    private JCameraView jCameraView;
    private String outputPath;
    private WaterMarkInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.camera_layout);
        outputPath = getIntent().getStringExtra("output");
        jCameraView = (JCameraView) findViewById(R.id.jcameraview);
        jCameraView.setSaveVideoPath(Environment.getExternalStorageDirectory().getPath() + File.separator + "JCamera");
        jCameraView.setFeatures(257);
        jCameraView.setMediaQuality(1600000);
        boolean useMirror = getIntent().getBooleanExtra(USE_MIRROR, false);
        jCameraView.setMirror(useMirror);
        jCameraView.setJCameraLisenter(new JCameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                // The watermark is drawn only when info exists and its text is non-empty;
                // otherwise the raw captured bitmap is saved.
                if(info != null && !TextUtils.isEmpty(info.text)){
                    bitmap = addWatermarkToBitmap(bitmap, info);
                }
                // If there is no bitmap to save, nothing is written and the activity stays open.
                if (bitmap != null) {
                    try {
                        FileOutputStream out = new FileOutputStream(new File(outputPath));
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.close();
                        // The result is set only after the file is written and closed. On an
                        // IOException the trace is printed and the activity stays open with no
                        // result set.
                        setResult(RESULT_OK);
                        finish();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame) {

            }
        });
        jCameraView.setErrorLisenter(new ErrorListener() {
            @Override
            public void onError() {

            }

            @Override
            public void AudioPermissionError() {

            }
        });
        jCameraView.setLeftClickListener(new ClickListener() {
            @Override
            public void onClick() {
                // Finishing here sets no result, so the caller receives the Activity default of
                // RESULT_CANCELED.
                finish();
            }
        });
        // Assigned after the capture listener is registered; the listener reads the field itself,
        // so it sees this value when it runs.
        info = (WaterMarkInfo) getIntent().getSerializableExtra(WM_TAG);
        if(info!=null){
            TextView waterMarkText = (TextView) findViewById(R.id.waterMarkText);
            showWaterMark(waterMarkText, info.position, info.text, info.font, info.color, info.alpha);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards lifecycle events so the camera view can start and stop with the activity.
        jCameraView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        jCameraView.onPause();
    }

    public void showWaterMark(TextView textView, int position, String text, int font, int color, float alpha) {
        // Casting the params requires the label to sit directly in a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        params.leftMargin = UZUtility.dipToPix(20);
        params.rightMargin = UZUtility.dipToPix(20);
        params.topMargin = UZUtility.dipToPix(20);
        params.bottomMargin = UZUtility.dipToPix(15);
        // Code 4 and any value outside 0..7 add no rule, so the label stays at the layout's top
        // left. Code 2 centres it vertically against the left edge.
        switch (position) {
            case 0:
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case 1:
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            case 2:
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                break;
            case 3:
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                break;
            case 4://左上
                break;
            case 5://左下
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case 6://右上
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case 7://右下
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
        }
        textView.setLayoutParams(params);
        textView.setText(text);
        // Font codes 0, 1 and 2 give 20, 24 and 16 dp; any other code leaves the label's existing
        // text size unchanged.
        switch (font) {
            case 0:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                break;
            case 1:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                break;
            case 2:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                break;
        }
        textView.setTextColor(color);
        // Alpha fades the whole label view, on the View scale from 0 to 1.
        textView.setAlpha(alpha);
    }

    /**
     * A position outside 0..7 draws at the top left, where showWaterMark leaves the label.
     */
    public Bitmap addWatermarkToBitmap(Bitmap bitmap, WaterMarkInfo info) {
        // Each position code picks the ImageUtil draw call for the same spot that showWaterMark
        // uses, passing the text size in pixels from getFontSize, and the method returns whatever
        // that call returns.
        Bitmap newBitmap = null;
        switch (info.position) {
            case 0:
                newBitmap = ImageUtil.drawTextToBottomCenter(this, bitmap, info.text, getFontSize(info.font), info.color, info.alpha);
                break;
            case 1:
                newBitmap = ImageUtil.drawTextToTopCenter(this, bitmap, info.text, getFontSize(info.font), info.color, info.alpha);
                break;
            case 2:
                newBitmap = ImageUtil.drawTextToLeftCenter(this, bitmap, info.text, getFontSize(info.font), info.color, info.alpha);
                break;
            case 3:
                newBitmap = ImageUtil.drawTextToRightCenter(this, bitmap, info.text, getFontSize(info.font), info.color, info.alpha);
                break;
            case 4:
            default:
                newBitmap = ImageUtil.drawTextToLeftTop(this, bitmap, info.text, getFontSize(info.font), info.color, info.alpha);
                break;
            case 5:
                newBitmap = ImageUtil.drawTextToLeftBottom(this, bitmap, info.text, getFontSize(info.font), info.color, info.alpha);
                break;
            case 6:
                newBitmap = ImageUtil.drawTextToRightTop(this, bitmap, info.text, getFontSize(info.font), info.color, info.alpha);
                break;
            case 7:
                newBitmap = ImageUtil.drawTextToRightBottom(this, bitmap, info.text, getFontSize(info.font), info.color, info.alpha);
                break;
        }
        return newBitmap;
    }

    /**
     * Turns a font code into pixels. For example, font 1 gives dipToPix(24). Codes 0 and unknown
     * codes both give dipToPix(20), so drawn text has a size even where the preview label's size
     * is left unchanged.
     */
    public int getFontSize(int font) {
        switch (font) {
            case 2:
                return UZUtility.dipToPix(16);
            case 1:
                return UZUtility.dipToPix(24);
            case 0:
                return UZUtility.dipToPix(20);
        }
        return UZUtility.dipToPix(20);
    }

    /**
     * Serializable so it can travel as an intent extra. The defaults are white, bottom centre
     * (position 0), font 0 and half alpha, while text starts null, so no watermark is drawn on the
     * photo until text is set.
     */
    public static class WaterMarkInfo implements Serializable {
        public WaterMarkInfo() {
            color = Color.WHITE;
            position = 0;
            font = 0;
            alpha = 0.5f;
        }

        public int color;
        public int position;
        public int font;
        public float alpha;
        public String text;
    }
}
