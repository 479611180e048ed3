/*
 * Checks that CalibrationManager finds a fisheye lens circle in a video's first frame and caches
 * the result per device and identity. Frames are registered with ShadowMediaMetadataRetriever, the
 * listener collects each result or "failure" into answers, and await polls while idling the main
 * looper until enough answers arrive.
 */
package com.player.calibration;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.player.data.panoramas.Image;
import com.player.panoplayer.PanoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalibrationManagerTest {
    /**
     * Filled in callback order, with each failure recorded as the literal "failure".
     */
    final List<String> answers = new ArrayList<>();

    final CalibrationListener listener = new CalibrationListener() {
        public void onSuccess(int device, String filePath, String calibration) {
            answers.add(calibration);
        }

        public void onFailure(int device, String filePath) {
            answers.add("failure");
        }
    };

    /** A fisheye video's first frame: a bright lens circle on black. */
    static void video(String path, int cx, int cy, int r) {
        // A 640x480 black frame with a warm grey anti-aliased circle, registered at time 0 for the
        // given path.
        Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(200, 190, 170));
        new Canvas(frame).drawCircle(cx, cy, r, paint);
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(path), 0, frame);
    }

    void await(int count) throws InterruptedException {
        // Polls every 50 ms for up to 30 s, idling the main looper each round so posted callbacks
        // run. On timeout it returns quietly and the assertions that follow fail.
        for (long end = System.currentTimeMillis() + 30000; answers.size() < count && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void findsTheLensCircleAndCachesIt() throws Exception {
        // The player is initialised with the application before the manager is used.
        PanoPlayer.init(RuntimeEnvironment.getApplication());
        video("/sdcard/lens.mp4", 330, 250, 220);
        CalibrationManager.getInstance().getCircleStructByIdentity(Image.DEVICE_SPHERE800, "cam1", "/sdcard/lens.mp4", listener);
        await(1);

        // The calibration is ten underscore-separated fields. Field 1 is the radius, fields 2 and
        // 3 the centre x and y, each within 8 px of the drawn 220, 330 and 250, and field 4 the
        // frame width 640.
        String[] fields = answers.get(0).split("_");
        assertEquals(10, fields.length);
        assertEquals(220, Integer.parseInt(fields[1]), 8);
        assertEquals(330, Integer.parseInt(fields[2]), 8);
        assertEquals(250, Integer.parseInt(fields[3]), 8);
        assertEquals("640", fields[4]);

        // the cached calibration answers without the video, an unknown device not at all
        CalibrationManager.getInstance().getCircleStructByIdentity(Image.DEVICE_SPHERE800, "cam1", "/sdcard/gone.mp4", listener);
        CalibrationManager.getInstance().getCirCleStruct(Image.DEVICE_SPHEREDETUF4, "/sdcard/lens.mp4", listener);
        // Waits until both new answers have arrived, three in all, before comparing.
        await(3);
        assertEquals(answers.get(0), answers.get(1));
        assertEquals("failure", answers.get(2));
    }
}
