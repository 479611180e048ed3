/*
 * Runs a multi-shot photo session inside one FrameLayout. The host must forward onResume, onPause
 * and onDestroy: onResume opens the camera, onPause releases it, and the preview starts only once
 * both the camera and the surface exist. A shutter tap goes through takePicture to onPictureTaken,
 * which rotates the JPEG and gives it to ImageSaver; the saved path is posted back to the main
 * thread and appended to the static images list, and updateUI then sets the buttons by comparing
 * that list's size with max.
 */
package com.galnovex.cameralibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrobex.customCamera.CameraActivity;
import com.dorrobex.customCamera.PreviewActivity;
import com.dorrobex.customCamera.imageSelector.ImageSelector;
import com.dorrobex.customCamera.recycleView.ImageInfo;
import com.dorrobex.customCamera.recycleView.ImageSaver;
import com.dorrobex.customCamera.recycleView.ThumbImageAdapter;
import com.galnovex.cameralibrary.listener.ClickListener;
import com.galnovex.cameralibrary.listener.ErrorListener;
import com.galnovex.cameralibrary.listener.JCameraListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A camera screen for several shots: the back camera's preview, the shutter, the album, the strip
 * of the shots taken so far (a tap opens PreviewActivity) and done, which hands them to the
 * listener.
 */
public class JCameraView extends FrameLayout implements SurfaceHolder.Callback, Camera.PictureCallback {

    /** The shots of the open screen; PreviewActivity deletes and replaces in the same list. */
    public static ArrayList<ImageInfo> images = new ArrayList<>();
    /** The folder that ImageSaver writes the shots to. */
    public static String SAVE_PATH;

    /** The back camera's pictures are turned upright, as its preview is. */
    private static final int ROTATION = 90;

    /**
     * Nine unless setMax changes it; onPictureTaken also refuses a shot once images reaches it.
     */
    private int max = 9;
    private boolean canEdit;
    /**
     * Quality handed to ImageSaver, 100 unless setImageQuality changes it.
     */
    private int imageQuality = 100;

    private JCameraListener jCameraListener;
    private ErrorListener errorListener;
    private ClickListener leftClickListener;

    /**
     * Null while paused or after opening failed; takePicture and startPreview check for that.
     */
    private Camera camera;
    private SurfaceHolder holder;
    /**
     * True from surfaceCreated to surfaceDestroyed; startPreview needs both it and camera, so the
     * preview starts on whichever of onResume and surfaceCreated comes last.
     */
    private boolean surfaceReady;
    private ThumbImageAdapter imageListAdapter;
    private TextView captureTv;
    private TextView albumTv;
    private TextView completeTv;
    /**
     * Save results are posted through it, so images and the views change only on the main thread,
     * whatever thread ImageSaver reports from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.fk_camera_view, this);
        // images is static, so each new view drops shots left from an earlier screen.
        images.clear();
        // Shots go to a JCamera folder in the app cache; mkdirs simply returns false when it
        // already exists.
        File saveDir = new File(context.getCacheDir(), "JCamera");
        saveDir.mkdirs();
        SAVE_PATH = saveDir.getAbsolutePath();
        ImageSelector.init(context);

        holder = ((SurfaceView) findViewById(R.id.fk_camera_preview)).getHolder();
        holder.addCallback(this);

        RecyclerView thumbs = (RecyclerView) findViewById(R.id.fk_camera_thumbs);
        thumbs.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The adapter holds the same list, so changes to images show after notifyDataSetChanged.
        imageListAdapter = new ThumbImageAdapter(context, images);
        imageListAdapter.setOnItemClickListener(new ThumbImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String imgPath) {
                Intent intent = new Intent(getContext(), PreviewActivity.class);
                intent.putExtra(PreviewActivity.PREVIEW_IMG_URL, imgPath);
                intent.putExtra(PreviewActivity.PREVIEW_IMG_POSITION, position);
                intent.putExtra(PreviewActivity.PREVIEW_CAN_EDIT, canEdit);
                getContext().startActivity(intent);
            }
        });
        thumbs.setAdapter(imageListAdapter);

        findViewById(R.id.fk_camera_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back tells the listener the session is cancelled, then runs the optional left
                // click; it does not finish the activity itself.
                if (jCameraListener != null) {
                    jCameraListener.cancel();
                }
                if (leftClickListener != null) {
                    leftClickListener.onClick();
                }
            }
        });
        captureTv = (TextView) findViewById(R.id.fk_camera_capture);
        captureTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        albumTv = (TextView) findViewById(R.id.fk_camera_album);
        albumTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks only for the shots left: max 9 with 4 taken allows 5.
                ImageSelector.openGallery(getContext(), max - images.size(), canEdit, CameraActivity.REQUEST_CODE);
            }
        });
        completeTv = (TextView) findViewById(R.id.fk_camera_complete);
        completeTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jCameraListener != null) {
                    // The listener gets the static list itself, the one onDestroy empties.
                    jCameraListener.complete(images);
                }
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        updateUI();
    }

    public void setMax(int max) {
        this.max = max;
        // Refreshes at once: setMax(3) with 3 shots turns off shutter and album.
        updateUI();
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setImageQuality(int quality) {
        imageQuality = quality;
    }

    /** This screen takes photos only: the video settings below are not used. */
    public void setSaveVideoPath(String path) {
    }

    public void setFeatures(int features) {
    }

    public void setMediaQuality(int quality) {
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

    public ArrayList<ImageInfo> getImages() {
        return images;
    }

    public RecyclerView.Adapter getImageListAdapter() {
        return imageListAdapter;
    }

    /** Shutter and album while shots are left, done once there is one, and the count. */
    public void updateUI() {
        captureTv.setEnabled(images.size() < max);
        albumTv.setEnabled(images.size() < max);
        completeTv.setEnabled(images.size() > 0);
        // The string gets the count then the limit, for example 4 and 9.
        completeTv.setText(getContext().getString(R.string.fk_camera_complete, images.size(), max));
    }

    private void takePicture() {
        // No camera, as while paused or after a failed open, reports an error instead of
        // capturing.
        if (camera == null) {
            onError();
            return;
        }
        try {
            camera.takePicture(null, null, this);
        } catch (RuntimeException e) {
            // takePicture throws RuntimeException when capture cannot start; that is only logged
            // and errorListener is not told.
            Log.e("JCameraView", "capture: " + e);
        }
    }

    /** The JPEG of a shot: saved upright into the list, then told to the listener. */
    @Override
    public void onPictureTaken(byte[] data, Camera shotCamera) {
        if (camera != null) {
            // The camera stops its preview after a capture, so it is restarted before the slow
            // decode and rotate.
            camera.startPreview();
        }
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        // Undecodable data and a shot past the limit both end in the error callback and are
        // dropped.
        if (bitmap == null || images.size() >= max) {
            onError();
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(ROTATION);
        // A 4000×3000 JPEG becomes a 3000×4000 bitmap; the filter flag smooths it.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        new ImageSaver(bitmap, imageQuality, new ImageSaver.OnSaveCompleteListener() {
            @Override
            public void onSaveComplete(final String path) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The shot joins images only when saving finishes, then the strip and
                        // buttons update.
                        images.add(new ImageInfo(path));
                        imageListAdapter.notifyDataSetChanged();
                        updateUI();
                    }
                });
            }
        }).start();
        if (jCameraListener != null) {
            // The listener gets the rotated bitmap before the save finishes, so images does not
            // yet count this shot.
            jCameraListener.captureSuccess(bitmap);
        }
    }

    private void onError() {
        if (errorListener != null) {
            errorListener.onError();
        }
    }

    /** Opens the camera; the strip is redrawn, as PreviewActivity may have changed the shots. */
    public void onResume() {
        try {
            // Camera.open() opens the first back-facing camera and throws RuntimeException when it
            // is busy or not allowed; the catch leaves camera null and reports the error.
            camera = Camera.open();
            // Turns the preview to match the 90 degrees the pictures get.
            camera.setDisplayOrientation(ROTATION);
            startPreview();
        } catch (RuntimeException e) {
            Log.e("JCameraView", "camera: " + e);
            camera = null;
            onError();
        }
        // Runs even when the camera failed, so the strip and buttons still reflect images.
        imageListAdapter.notifyDataSetChanged();
        updateUI();
    }

    public void onPause() {
        if (camera != null) {
            camera.stopPreview();
            // Releasing lets other apps open the camera; camera then stays null until the next
            // onResume.
            camera.release();
            camera = null;
        }
    }

    public void onDestroy() {
        images.clear();
    }

    private void startPreview() {
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            // setPreviewDisplay throws IOException when the surface cannot be used; it is logged
            // and the preview stays blank.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.e("JCameraView", "preview: " + e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Only the flag changes; the camera stays open until onPause releases it.
        surfaceReady = false;
    }
}
