/*
 * Hosts a camera view set up from intent extras, turns each captured photo into a JPEG in the app
 * cache and hands it to an editor screen, then returns that screen's result to its own caller.
 * onCreate reads the duration, shoot mode, mirror and watermark extras, installs the capture
 * listener and checks camera and audio permissions, either showing a settings dialog or launching
 * a permission request screen. onResume and onPause forward to the camera view. onActivityResult
 * finishes with the editor's or video preview's result, or reopens the camera when the permission
 * screen reports success.
 */
package com.dorrobex.cameralibrarycustomed;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.dorrobex.cameralibrarycustomed.listener.JCameraListener;
import com.dorrobex.cameralibrarycustomed.util.ScreenUtils;
import com.vachel.editor.PictureEditActivity;
import com.galnovex.youcamera.R;
import com.galnovex.youcamera.RequestPermissionActivity;
import com.galnovex.youcamera.VideoPreviewActivity;
import com.galnovex.youcamera.utils.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CameraActivity extends Activity {

    /**
     * Static and shared across instances: starts at 100 and is overwritten in onActivityResult
     * with 10003 or the video request code just before the activity finishes, so callers can read
     * which flow produced the result.
     */
    public static int REQUEST_CODE = 100;
    private JCameraView jCameraView;
    /**
     * Reassigned on every onCreate to the cache directory plus "savedImage"; captured photos are
     * written there.
     */
    public static String EDIT_SAVE_DIR;
    /**
     * Holds the most recently written JPEG; each capture replaces it with a new timestamped file.
     */
    private File tmpFilePath;
    private boolean mUseEdit = true;
    public static final String USE_EDIT = "use_edit";
    public static final String RECORD_DURATION = "record_duration";
    public static final String RECORD_SHOT_MODE = "shoot_mode";
    public static final String WATER_MARK_TEXT = "watermark_text";
    public static final String WATER_MARK_COLOR = "watermark_color";
    public static final String WATER_MARK_SIZE = "watermark_size";
    public static final String WATER_MARK_POSITION = "watermark_position";
    public static final String WATER_MARK_FONT = "watermark_font";
    public static final String USE_MIRROR = "use_mirror";
    /**
     * Starts as the WATER_MARK_SIZE extra (default 18), but a font extra of 0, 1 or 2 overrides it
     * with 20, 24 or 16.
     */
    private int watermarkSize;
    /**
     * Not reassigned in this class, so onResume forwards to the camera view on every resume.
     */
    private boolean granted = true;

    private static final String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Request code for RequestPermissionActivity; onActivityResult matches on it to reopen the
     * camera.
     */
    private static final int PER_REQ_CODE = 0x100010;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ygc_yy_camera_main_activity);

        int sW = ScreenUtils.getScreenWidth(this);
        int sH = ScreenUtils.getScreenHeight(this);
        Log.i("xDebug", "sW: " + sW);
        Log.i("xDebug", "sH: " + sH);
        jCameraView = (JCameraView) findViewById(R.id.jcameraview);
        // Falls back to 15 when the caller passes no duration.
        int record_duration = getIntent().getIntExtra(RECORD_DURATION, 15);
        jCameraView.setDuration(record_duration);
        int shootMode = getIntent().getIntExtra(RECORD_SHOT_MODE, 0);
        jCameraView.setShootMode(shootMode);
        mUseEdit = getIntent().getBooleanExtra(USE_EDIT, true);
        // The directory is created up front so the FileOutputStream in captureSuccess can create
        // files inside it.
        EDIT_SAVE_DIR = getCacheDir() + File.separator + "savedImage";
        File savedFile = new File(EDIT_SAVE_DIR);
        if (!savedFile.exists()) {
            savedFile.mkdirs();
        }

        final String watermarktext = getIntent().getStringExtra(WATER_MARK_TEXT);
        final int watermarkcolor = getIntent().getIntExtra(WATER_MARK_COLOR, Color.WHITE);
        watermarkSize = getIntent().getIntExtra(WATER_MARK_SIZE, 18);
        final int watermarkposition = getIntent().getIntExtra(WATER_MARK_POSITION, 5);
        // The default here is Color.WHITE, which matches none of the cases below, so without a
        // font extra the size from WATER_MARK_SIZE is kept.
        int watermarkfont = getIntent().getIntExtra(WATER_MARK_FONT, Color.WHITE);
        // Example: font 1 with size 30 gives watermarkSize 24; font 7 with size 30 keeps 30.
        switch (watermarkfont) {
            case 0:
                watermarkSize = 20;
                break;
            case 1:
                watermarkSize = 24;
                break;
            case 2:
                watermarkSize = 16;
                break;
        }

        boolean useMirror = getIntent().getBooleanExtra(USE_MIRROR, false);
        jCameraView.setMirror(useMirror);
        jCameraView.setSaveVideoPath(getCacheDir() + File.separator + "videos");
        //设置视频保存路径
        jCameraView.setJCameraLisenter(new JCameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                if (bitmap != null) {
                    Log.i("JCameraView", "bitmap = " + bitmap.getWidth());
                    if (!TextUtils.isEmpty(watermarktext)) {
                        // Carriage returns become newlines so multi-line text survives; 10, 10 are
                        // passed as margins together with the chosen position.
                        bitmap = ImageUtil.drawRichText(CameraActivity.this, bitmap, watermarktext.replace("\r", "\n"), watermarkSize, watermarkcolor, 10, 10, watermarkposition);
                    }
                    // The millisecond timestamp keeps names distinct across captures, so earlier
                    // images in the folder are not overwritten.
                    tmpFilePath = new File(savedFile, "img_" + System.currentTimeMillis() + ".jpg");
                    try {
                        FileOutputStream out = new FileOutputStream(tmpFilePath);
                        // Quality 100 keeps JPEG loss to a minimum before editing.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.close();
                        Uri imageuri = Uri.fromFile(tmpFilePath);
                        Intent intent = new Intent(CameraActivity.this, PictureEditActivity.class);
                        intent.putExtra("image_uri", imageuri);
                        intent.putExtra(USE_EDIT, mUseEdit);
                        // The editor's answer comes back through onActivityResult under 10003.
                        startActivityForResult(intent, 10003);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame) {
                // A finished recording is only logged here; nothing is returned to the caller from
                // this callback.
                if (firstFrame != null) {
                    Log.i("JCameraView", "bitmap = " + firstFrame.getWidth());
                }
            }
        });

        // Collects only the permissions not yet granted; an empty list skips the whole request
        // block.
        ArrayList<String> reqPermission = new ArrayList<>();
        for (String permission : permissions) {
            int granted = ActivityCompat.checkSelfPermission(this, permission);
            if (granted != PackageManager.PERMISSION_GRANTED) {
                reqPermission.add(permission);
            }
        }
        if (reqPermission.size() > 0) {
            for (String permission : reqPermission) {
                int granted = ActivityCompat.checkSelfPermission(this, permission);
                // On the first permission that needs a rationale, a dialog offers the app settings
                // page and the method returns, so the permission screen below is not launched; the
                // negative button only dismisses.
                if (granted == PackageManager.PERMISSION_DENIED && ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    new AlertDialog.Builder(this).setTitle("设置权限").setMessage("需要开启相机和音频录制权限，否则该功能无法正常使用")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        }
                    }).show();
                    return;
                }
            }
            // Otherwise the missing permissions go to the request screen, whose result is handled
            // under PER_REQ_CODE.
            Intent intent = new Intent(this, RequestPermissionActivity.class);
            intent.putExtra("reqPermissions", reqPermission);
            startActivityForResult(intent, PER_REQ_CODE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (granted) {
            jCameraView.onResume();
            Log.i("xDebug", "onResume");

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        jCameraView.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK from the editor is passed straight through with its data, and this activity
        // closes.
        if (resultCode == Activity.RESULT_OK && 10003 == requestCode) {
            REQUEST_CODE = 10003;
            setResult(RESULT_OK, data);
            finish();
        }
        // A video preview result is forwarded the same way, with REQUEST_CODE set to that
        // preview's code.
        if (resultCode == Activity.RESULT_OK && requestCode == VideoPreviewActivity.VIDEO_REQUEST_CODE) {
            REQUEST_CODE = VideoPreviewActivity.VIDEO_REQUEST_CODE;
            setResult(RESULT_OK, data);
            finish();
        }
        // The camera is reopened only when the permission screen returns OK; any other result
        // leaves the view as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == PER_REQ_CODE) {
            jCameraView.reOpenCamera();
        }
    }
}
