/*
 * Produces a ten-field lens calibration string for a video file. It grabs a thumbnail, seeds a
 * circle from the thumbnail size, and refines that circle with the circle finder. All work runs on
 * one single-thread executor, so tasks run in submission order, and an init submitted first sets
 * up the cache before any lookup. getCircleStructByIdentity looks in the cache under the given
 * identity before doing the image work, and stores new results there. getCirCleStruct always does
 * the image work and stores nothing. Each outcome reaches the listener as exactly one onSuccess or
 * onFailure call, posted to the main thread.
 */
package com.player.calibration;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.player.data.panoramas.Image;
import com.player.util.FfmpegUtils;
import com.player.util.GLGetCircle;
import com.player.util.structs.CircleStruct;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CalibrationManager {

    private static CalibrationManager instance;
    private static final long FILE_MAX_LENGTH = (long) Math.pow(1024, 3);
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread rather than on the
     * worker.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    private GLGetCircle glgetcircle = new GLGetCircle();
    /**
     * The only device codes either lookup accepts; any other code fails before the file is read.
     */
    List<Integer> DEVICES = new ArrayList<Integer>(3);

    /**
     * Passed unchanged as the threshold argument of every circle search.
     */
    private static final int THRESHOLD = 47;

    ExecutorService executor;
    FfmpegUtils ffmpegUtils;


    private CalibrationManager() {
        // With one worker thread, lookups never overlap, so the shared circle finder and ffmpeg
        // helper are used by one task at a time.
        executor = Executors.newFixedThreadPool(1);
        ffmpegUtils = new FfmpegUtils();
        DEVICES.add(Image.DEVICE_SPHERE800);
        DEVICES.add(Image.DEVICE_SPHERES);
        DEVICES.add(Image.DEVICE_SPHERE360);
    }

    /**
     * Creation happens under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized CalibrationManager getInstance() {
        if (instance == null) {
            instance = new CalibrationManager();
        }
        return instance;
    }

    /**
     * The init call is queued rather than run inline; lookups submitted after it run after it on
     * the same thread.
     */
    public void init(final Context context) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                CalibrationCache.init(context);
            }
        });
    }


    public void getCirCleStruct(final int device, final String filePath, final CalibrationListener calibrationListener) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // The device is checked before any decoding, so unsupported devices cost no
                // thumbnail work.
                if (!DEVICES.contains(device)) {
                    notifyGetCircleStructFailure(calibrationListener, device, filePath);
                    return;
                }

                Bitmap bitmap = ffmpegUtils.geVideoThumbBitmap(filePath);
                if (bitmap == null) {
                    notifyGetCircleStructFailure(calibrationListener, device, filePath);
                    return;
                }
                CircleStruct cs = findTheBestCircleStruct(device, bitmap);
                if (cs != null) {
                    // Builds the literal 5, then the radius and centre truncated to int, the
                    // thumbnail width and height, and four fixed values, which gives the ten
                    // fields CalibrationCache expects. For example, dr 1462.7, cx 2016 and cy 1512
                    // on a 4032x3024 thumbnail give 5_1462_2016_1512_4032_3024_236.0_0.0_0.0_0.0.
                    String calibration = String.format(Locale.ENGLISH, "5_%d_%d_%d_%d_%d_236.0_0.0_0.0_0.0",
                            (int) cs.dr, (int) cs.cx, (int) cs.cy
                            , bitmap.getWidth(), bitmap.getHeight());
                    notifyGetCircleStructSuccess(calibrationListener, device, filePath, calibration);
                } else {
                    notifyGetCircleStructFailure(calibrationListener, device, filePath);
                }
                // Recycled after either notice; the early returns above have no bitmap to free.
                bitmap.recycle();
            }
        });
    }

    public void getCircleStructByIdentity(final int device, final String identity, final String filePath, final CalibrationListener calibrationListener) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (!DEVICES.contains(device)) {
                    notifyGetCircleStructFailure(calibrationListener, device, filePath);
                    return;
                }
                // On a cache hit, the stored string is returned as-is, and neither the thumbnail
                // nor the circle search runs.
                Log.i("ceshi", "开始从缓存中获取标注，key:" + identity);
                String calibration = CalibrationCache.getCircleStructCache(identity);
                Log.i("ceshi", "从缓存中获取标注，key:" + identity + "," + calibration);
                if (calibration != null) {
                    notifyGetCircleStructSuccess(calibrationListener, device, filePath, calibration);
                    return;
                }

                Log.i("ceshi", "缓存无标注，开始截图");
                Bitmap bitmap = ffmpegUtils.geVideoThumbBitmap(filePath);
                Log.i("ceshi", "截图完成，是否为空：" + (bitmap == null));
                if (bitmap == null) {
                    notifyGetCircleStructFailure(calibrationListener, device, filePath);
                    return;
                }
                CircleStruct cs = findTheBestCircleStruct(device, bitmap);
                Log.i("ceshi", "找圆完成，是否为空：" + (cs == null));
                if (cs != null) {
                    calibration = String.format(Locale.ENGLISH, "5_%d_%d_%d_%d_%d_236.0_0.0_0.0_0.0",
                            (int) cs.dr, (int) cs.cx, (int) cs.cy
                            , bitmap.getWidth(), bitmap.getHeight());
                    // The result is stored before the listener is notified, so the next request
                    // with the same identity is answered from the cache. The boolean result of
                    // addCalibration is not checked.
                    CalibrationCache.addCalibration(identity, calibration);
                    Log.i("ceshi", "缓存标注：" + calibration);
                    notifyGetCircleStructSuccess(calibrationListener, device, filePath, calibration);
                } else {
                    notifyGetCircleStructFailure(calibrationListener, device, filePath);
                }
                bitmap.recycle();
            }
        });
    }


    /**
     * Seeds an initial circle from the image size and passes it with a search tolerance to the
     * circle finder.
     */
    final CircleStruct findTheBestCircleStruct(int device, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        CircleStruct circleStruct = new CircleStruct();
        int tolerance = 100;
        switch (device) {
            case Image.DEVICE_SPHERES:
                // The margin scales with width: for 4032 wide, 3024 high, dr = 1512 - 50 = 1462
                // and tolerance = 160.
                circleStruct.dr = (int) (height / 2 - (1f * width) / 4032f * 50f);
                circleStruct.cx = width / 2;
                circleStruct.cy = height / 2;
                tolerance = (int) ((1f * width) / 4032f * 160f);
                break;
            case Image.DEVICE_SPHERE360:
                // The radius comes from width rather than height. For 1920x1080, dr = (int)(960 -
                // 23.81) = 936 and tolerance = (int)76.19 = 76.
                circleStruct.dr = (int) (width / 2 - (1f * width) / 4032f * 50f);
                circleStruct.cx = width / 2;
                circleStruct.cy = height / 2;
                tolerance = (int) ((1f * width) / 4032f * 160f);
                break;
            case Image.DEVICE_SPHERE800:
                // Same seed as DEVICE_SPHERES: the radius is inscribed in the height, less a
                // margin that scales with width.
                circleStruct.dr = (int) (height / 2 - (1f * width) / 4032f * 50f);
                circleStruct.cx = width / 2;
                circleStruct.cy = height / 2;
                tolerance = (int) ((1f * width) / 4032f * 160f);
                break;
            // Other devices keep a zeroed circle and tolerance 100, though callers reach here only
            // with listed devices.
            default:
                break;
        }
        // THRESHOLD and the width-scaled tolerance go to the finder together with the seed; a null
        // result becomes a failure notice.
        return glgetcircle.findBestCircleFromImage(device, bitmap, circleStruct, THRESHOLD, tolerance);
    }

    /**
     * With a null listener, nothing is posted. The posted runnable captures the arguments, so it
     * needs no shared state later.
     */
    final void notifyGetCircleStructSuccess(final CalibrationListener calibrationListener, final int device, final String filePath, final String calibration) {
        if (calibrationListener == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                calibrationListener.onSuccess(device, filePath, calibration);
            }
        });
    }

    final void notifyGetCircleStructFailure(final CalibrationListener calibrationListener, final int device, final String filePath) {
        if (calibrationListener == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                calibrationListener.onFailure(device, filePath);
            }
        });
    }


}
