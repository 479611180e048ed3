/*
 * Stand-in for the scan kit's scan screen (com.huawei.hms.hmsscankit, not served): a camera view
 * (RemoteView, frames from the run) and an album button (id img_btn) that opens the picker and
 * reads the chosen image. The first code found ends the screen with RESULT_OK and SCAN_RESULT (an
 * HmsScan); SCAN_RESULT_CODE is 0.
 */
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import java.io.InputStream;

public class ScanKitActivity extends Activity {

    private static final int REQUEST_ALBUM = 4371;

    private RemoteView remoteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int format = getIntent().getIntExtra("ScanFormatValue", HmsScan.ALL_SCAN_TYPE);
        FrameLayout root = new FrameLayout(this);
        // Continuous scanning is off, so the view reports one result, which finishWith turns into
        // the end of the screen.
        remoteView = new RemoteView.Builder().setContext(this).setFormat(format).setContinuouslyScan(false).build();
        remoteView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] result) {
                finishWith(result);
            }
        });
        root.addView(remoteView);

        TextView tips = new TextView(this);
        tips.setText("Scan QR code / barcode");
        tips.setTextColor(Color.WHITE);
        root.addView(tips, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

        ImageView album = new ImageView(this);
        // getIdentifier gives 0 when the app's package defines no img_btn id, and the button then
        // keeps no id.
        album.setId(getResources().getIdentifier("img_btn", "id", getPackageName()));
        GradientDrawable icon = new GradientDrawable();
        icon.setShape(GradientDrawable.OVAL);
        icon.setColor(Color.rgb(0x00, 0xaa, 0xee));
        album.setImageDrawable(icon);
        album.setContentDescription("Album");
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_PICK);
                pick.setType("image/*");
                startActivityForResult(pick, REQUEST_ALBUM);
            }
        });
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        root.addView(album, new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        remoteView.onCreate(savedInstanceState);
    }

    private void finishWith(HmsScan[] result) {
        // An empty array, which decodeWithBitmap gives for an image without a code, leaves the
        // screen open for another try.
        if (result == null || result.length == 0) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("SCAN_RESULT_CODE", 0);
        data.putExtra("SCAN_RESULT", result[0]);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_ALBUM || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                // The album image is searched for the formats the screen was opened with, in photo
                // mode, which makes ScanUtil ask ZXing to try harder.
                finishWith(ScanUtil.decodeWithBitmap(this, bitmap,
                        new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(getIntent().getIntExtra("ScanFormatValue",
                                HmsScan.ALL_SCAN_TYPE)).setPhotoMode(true).create()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        remoteView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        remoteView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        remoteView.onDestroy();
    }
}
