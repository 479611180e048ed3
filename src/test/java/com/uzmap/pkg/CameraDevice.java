/*
 * Replaces three framework media classes under the test runner with shadows whose output comes
 * from real files. Each shadow reads its system property or the DESCRIBED set at call time, so a
 * test sets these before the app takes a picture, stops recording or reads metadata. DESCRIBED is
 * static and never cleared here, so its entries carry over between tests in the same run.
 */
package com.uzmap.pkg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Robolectric's camera, whose picture is the JPEG of the image file in the system property
 * stubs.camera.picture, turned back by the display orientation that the app set (so that the app's
 * preview shows it upright); its MediaRecorder, whose output file holds the video file in
 * stubs.camera.video when it stops; and its media reader, which reads a file with the same bytes as
 * a file that the run described (metadata lines) as that file. Use with
 * {@code @Config(shadows = {CameraDevice.class, CameraDevice.Recorder.class, CameraDevice.Reader.class})}.
 */
@Implements(Camera.class)
public class CameraDevice extends ShadowCamera {

    /**
     * The real camera, passed as the source of the JPEG callback.
     */
    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        // The property is read on each call. If it is unset, or the file does not decode, the
        // parent shadow behaves as usual, including its own JPEG callback.
        String path = System.getProperty("stubs.camera.picture");
        Bitmap picture = path == null ? null : BitmapFactory.decodeFile(path);
        // When a picture exists, the parent gets null for jpeg so it fires only the shutter and
        // raw callbacks, and the rotated picture is delivered once below.
        super.takePicture(shutter, raw, picture == null ? jpeg : null);
        if (picture != null && jpeg != null) {
            Matrix matrix = new Matrix();
            // Rotating by minus the display orientation undoes it: with an orientation of 90, the
            // picture turns 90 degrees the other way.
            matrix.postRotate(-getDisplayOrientation());
            picture = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {

        @Implementation
        @Override
        protected void stop() {
            // The copy runs after the parent stops and overwrites the output file. A failed copy
            // reaches the test as an unchecked error.
            super.stop();
            String video = System.getProperty("stubs.camera.video");
            if (video != null && getOutputPath() != null) {
                try {
                    Files.copy(Paths.get(video), Paths.get(getOutputPath()), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
    }

    @Implements(MediaMetadataRetriever.class)
    public static class Reader extends ShadowMediaMetadataRetriever {

        /** The files that the run described, by absolute path. */
        public static final Set<String> DESCRIBED = new LinkedHashSet<>();

        @Implementation
        @Override
        protected void setDataSource(String path) {
            // A path that is already described is passed through unchanged. Any other path is
            // redirected to a described file with identical bytes, so the metadata set up for that
            // file applies.
            String source = path;
            for (String described : DESCRIBED) {
                if (!DESCRIBED.contains(path) && sameBytes(described, path)) {
                    source = described;
                }
            }
            super.setDataSource(source);
        }

        /**
         * Reads both files in full; any read error, such as a missing file, counts as a mismatch.
         */
        private static boolean sameBytes(String one, String other) {
            try {
                return Arrays.equals(Files.readAllBytes(new File(one).toPath()), Files.readAllBytes(new File(other).toPath()));
            } catch (IOException e) {
                return false;
            }
        }
    }
}
