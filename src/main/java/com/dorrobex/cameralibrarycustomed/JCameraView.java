/*
 * A FrameLayout hosts a SurfaceView preview and a CaptureButtonView, and acts as the Camera
 * callback for both. Preview starts only when the camera is open and the surface exists.
 * openCamera and surfaceCreated both try to start it, so whichever happens second does. The host
 * must call onResume and onPause from its own lifecycle. For video, the camera is unlocked for a
 * MediaRecorder and locked again by stopRecord. Every path that ends a recording goes through
 * stopRecord.
 */
package com.dorrobex.cameralibrarycustomed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrobex.cameralibrarycustomed.listener.JCameraListener;
import com.galnovex.youcamera.R;
import com.galnovex.youcamera.VideoPreviewActivity;

import java.io.File;
import java.io.IOException;

/**
 * Camera preview with the capture button: shoot mode 0 takes photos, 1 records videos of at most
 * the set duration. A photo goes to the listener as a bitmap; a video goes to the listener and then
 * to the video preview screen, whose result the hosting Activity receives.
 */
public class JCameraView extends FrameLayout implements SurfaceHolder.Callback, Camera.PictureCallback,
        CaptureButtonView.OnCaptureButtonListener {

    private static final String TAG = "JCameraView";
    private SurfaceView mSurfaceView;
    private CaptureButtonView mCaptureButton;
    private TextView mTip;
    private Camera mCamera;
    private MediaRecorder mRecorder;
    /**
     * Set and cleared by the surface callbacks; startPreview needs it because setPreviewDisplay
     * needs a live surface.
     */
    private boolean mSurfaceReady;
    private boolean mMirror;
    private String mSaveVideoPath;
    /**
     * Path of the recording in progress; stopRecord hands it out and clears it.
     */
    private String mVideoFile;
    private JCameraListener mListener;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must be inflated before the findViewById calls below can find the surface,
        // button and tip.
        LayoutInflater.from(context).inflate(R.layout.ygc_camera_view, this);
        mSurfaceView = (SurfaceView) findViewById(R.id.ygc_camera_surface);
        mSurfaceView.getHolder().addCallback(this);
        mCaptureButton = (CaptureButtonView) findViewById(R.id.ygc_capture_button);
        mCaptureButton.setOnCaptureButtonListener(this);
        mTip = (TextView) findViewById(R.id.ygc_camera_tip);
    }

    public void setDuration(int seconds) {
        mCaptureButton.setDuration(seconds);
    }

    /**
     * Any value other than 1 selects photo mode.
     */
    public void setShootMode(int shootMode) {
        boolean video = shootMode == 1;
        mCaptureButton.setType(video ? CaptureButtonView.ButtonType.VIDEO : CaptureButtonView.ButtonType.IMAGE);
        mTip.setText(video ? R.string.ygc_camera_tip_video : R.string.ygc_camera_tip_image);
    }

    /** Mirrored photos are flipped left to right. */
    public void setMirror(boolean mirror) {
        mMirror = mirror;
    }

    public void setSaveVideoPath(String saveVideoPath) {
        mSaveVideoPath = saveVideoPath;
        // Creates the whole folder chain, so the video files named in onVideoRecordStart can be
        // created.
        new File(saveVideoPath).mkdirs();
    }

    public void setJCameraLisenter(JCameraListener listener) {
        mListener = listener;
    }

    public void onResume() {
        openCamera();
    }

    public void onPause() {
        // A running recording is stopped before the camera is released, because the recorder holds
        // the unlocked camera.
        stopRecord();
        releaseCamera();
    }

    public void reOpenCamera() {
        releaseCamera();
        openCamera();
    }

    private void openCamera() {
        // Keeps a second onResume from opening the camera twice.
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            // On failure mCamera stays null, so startPreview and the capture handlers do nothing.
            Log.e(TAG, "open camera", e);
        }
        startPreview();
    }

    private void startPreview() {
        if (mCamera == null || !mSurfaceReady) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            mCamera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "start preview", e);
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The preview is stopped before release; afterwards mCamera is null so the guards in
            // other methods apply.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview is not stopped here; the flag only stops a later startPreview from binding
        // to the dead surface.
        mSurfaceReady = false;
    }

    @Override
    public void onImageCapture() {
        if (mCamera != null) {
            try {
                // Only the JPEG callback is given, so onPictureTaken receives compressed bytes.
                mCamera.takePicture(null, null, this);
            } catch (RuntimeException e) {
                Log.e(TAG, "capture", e);
            }
        }
    }

    /** The JPEG of a photo; bytes that do not decode reach the listener as a null bitmap. */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null && mMirror) {
            Matrix matrix = new Matrix();
            // A scale of -1 on x flips the image left to right; createBitmap applies the matrix to
            // the full image with filtering on.
            matrix.postScale(-1, 1);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        if (camera != null) {
            // Android's camera preview stops after takePicture, so it is restarted before the
            // listener is told.
            camera.startPreview();
        }
        if (mListener != null) {
            mListener.captureSuccess(bitmap);
        }
    }

    @Override
    public void onVideoRecordStart() {
        if (mCamera == null) {
            return;
        }
        // Gives a new name per recording, for example video_<current millis>.mp4 inside the save
        // folder.
        mVideoFile = mSaveVideoPath + File.separator + "video_" + System.currentTimeMillis() + ".mp4";
        // The camera must be unlocked before MediaRecorder.setCamera can use it; stopRecord locks
        // it again.
        mCamera.unlock();
        mRecorder = new MediaRecorder();
        mRecorder.setCamera(mCamera);
        // MediaRecorder requires this order: sources, then output format, then encoders and output
        // file, and prepare before start.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mRecorder.setOutputFile(mVideoFile);
        mRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "start recording", e);
            // Releases the half-built recorder and relocks the camera; the returned path is
            // dropped.
            stopRecord();
        }
    }

    // The button calls the three below from its timer thread too, so the work is posted.
    @Override
    public void onVideoRecordShort() {
        post(new Runnable() {
            @Override
            public void run() {
                String url = stopRecord();
                if (url != null) {
                    // A recording that was too short is deleted rather than reported.
                    new File(url).delete();
                }
                mTip.setText(R.string.ygc_camera_tip_short);
            }
        });
    }

    @Override
    public void onVideoRecordTimeTick(long elapsedMillis) {
    }

    @Override
    public void onVideoRecordStop() {
        post(new Runnable() {
            @Override
            public void run() {
                String url = stopRecord();
                // Null means no recording was running, so neither the listener nor the preview
                // screen is involved.
                if (url == null) {
                    return;
                }
                if (mListener != null) {
                    // The listener receives the file and its first frame before the preview screen
                    // opens.
                    mListener.recordSuccess(url, firstFrame(url));
                }
                Intent intent = new Intent(getContext(), VideoPreviewActivity.class);
                intent.putExtra("video_preview_url", url);
                ((Activity) getContext()).startActivityForResult(intent, VideoPreviewActivity.VIDEO_REQUEST_CODE);
            }
        });
    }

    /** Ends the running recording and gives its file, or null when none was running. */
    private String stopRecord() {
        if (mRecorder == null) {
            return null;
        }
        try {
            // MediaRecorder.stop throws a RuntimeException when no usable data was recorded. The
            // error is only logged, so release and relock still run.
            mRecorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "stop recording", e);
        }
        mRecorder.release();
        mRecorder = null;
        if (mCamera != null) {
            // Relocking gives the camera back to this process for preview and photos.
            mCamera.lock();
        }
        String url = mVideoFile;
        mVideoFile = null;
        return url;
    }

    private static Bitmap firstFrame(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url);
            // Frame at time 0 of the file; any failure to read the file gives null instead of an
            // exception.
            return retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "release retriever", e);
            }
        }
    }
}
