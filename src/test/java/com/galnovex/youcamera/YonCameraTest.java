/*
 * Exercises the camera module's openCamera, imageEdit, openPreview, videoPreview and
 * getVideoThumbnail methods under Robolectric by walking the chain of activities each call starts.
 * Each step builds the activity its starter launched, clicks the button that ends it, and passes
 * it to HostCalls.finished together with its starter, from the innermost screen out to the host.
 * The answer JSON then carries type, path and fileSize, and the test checks these against the file
 * on disk. Robolectric yields no camera bytes, recording or video frames, so the tests push JPEG
 * bytes into JCameraView callbacks and register frames with ShadowMediaMetadataRetriever.
 */
package com.galnovex.youcamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorrobex.cameralibrarycustomed.CameraActivity;
import com.dorrobex.cameralibrarycustomed.JCameraView;
import com.uzmap.pkg.HostCalls;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YonCameraTest {

    private HostCalls calls;
    private YonCamera module;

    @Before
    public void setUp() throws Exception {
        calls = new HostCalls();
        module = calls.module(YonCamera.class);
    }

    /** Creates the Activity that the starter started last for a result. */
    private static Activity started(Activity starter) throws Exception {
        // Each call consumes the next launch that has not yet been taken. Repeated calls on one
        // starter therefore walk its launches in turn, which is why the permission screen must be
        // taken before the editor or preview.
        return HostCalls.open(shadowOf(starter).getNextStartedActivityForResult().intent);
    }

    /**
     * A 200x100 bitmap whose left 100x100 half is red and whose right half is blue. Sampling one
     * pixel on each side shows whether the image was flipped horizontally.
     */
    private static Bitmap redLeftBlueRight() {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                bitmap.setPixel(x, y, Color.RED);
            }
        }
        return bitmap;
    }

    @Test
    public void openCameraTakesAMirroredPhotoThroughTheEditor() throws Exception {
        // mirror true asks for a flipped photo. The watermark carries the text W at position 7.
        calls.call(module, "openCamera", "{\"watermark\":{\"text\":\"W\",\"position\":7},\"mirror\":true}");
        Activity camera = started(calls.host);
        assertTrue(camera instanceof CameraActivity);
        // The camera first starts RequestPermissionActivity. Taking it here makes the next
        // started(camera) return the editor.
        assertTrue(started(camera) instanceof RequestPermissionActivity);

        // Robolectric's camera hands empty bytes: no photo, the camera stays open; the photo
        // enters at the capture callback.
        camera.findViewById(R.id.ygc_capture_button).performClick();
        // The red/blue bitmap goes in as JPEG bytes straight through onPictureTaken, the way a
        // real capture would arrive.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        redLeftBlueRight().compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        ((JCameraView) camera.findViewById(R.id.jcameraview)).onPictureTaken(jpeg.toByteArray(), null);
        // The captured photo opens the editor from the camera, and its done button saves the
        // edited image.
        Activity editor = started(camera);
        editor.findViewById(R.id.vachel_edit_done).performClick();
        // Closed innermost first, editor into camera and then camera into host, which is the
        // reverse of the order they were opened.
        HostCalls.finished(editor, camera);
        HostCalls.finished(camera, calls.host);

        JSONObject ret = calls.answers.get(0).getJSONObject("ret");
        assertEquals("image", ret.getString("type"));
        File photo = new File(ret.getString("path"));
        // fileSize must equal the length of the file actually written.
        assertEquals(photo.length(), ret.getLong("fileSize"));
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(photo));
        // A width of 200 shows the photo kept its size and its landscape orientation.
        assertEquals(200, saved.getWidth());
        // The photo was mirrored. Pixel (20,20), red in the source, is now blue, and (180,20),
        // blue in the source, is now red. Because of JPEG loss the checks use thresholds of 200
        // and 50 instead of exact colours.
        assertTrue(Color.blue(saved.getPixel(20, 20)) > 200 && Color.red(saved.getPixel(20, 20)) < 50);
        assertTrue(Color.red(saved.getPixel(180, 20)) > 200 && Color.blue(saved.getPixel(180, 20)) < 50);
    }

    @Test
    public void openCameraRecordsAVideoThroughThePreview() throws Exception {
        calls.call(module, "openCamera", "{\"shootMode\":1}");
        CameraActivity camera = (CameraActivity) started(calls.host);
        // Takes the permission screen, so the next started(camera) returns the preview.
        started(camera);
        JCameraView view = (JCameraView) camera.findViewById(R.id.jcameraview);
        // Recording is started and stopped on the view directly. Idling the main looper runs the
        // work they post, so the preview has been launched before it is looked up.
        view.onVideoRecordStart();
        view.onVideoRecordStop();
        shadowOf(getMainLooper()).idle();
        Activity preview = started(camera);
        // Robolectric's recorder writes no file: the video and its frame stand here.
        String path = preview.getIntent().getStringExtra("video_preview_url");
        // The file at the preview's path gets 1234 bytes, the size the answer must report.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(new byte[1234]);
        }
        // Registers the red/blue bitmap as this video's frame at time -1, which gives the module a
        // frame to save as videoThumbnailPath.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(path), -1, redLeftBlueRight());
        // ygc_video_use accepts the recording and ends the preview.
        preview.findViewById(R.id.ygc_video_use).performClick();
        HostCalls.finished(preview, camera);
        HostCalls.finished(camera, calls.host);

        JSONObject ret = calls.answers.get(0).getJSONObject("ret");
        assertEquals("video", ret.getString("type"));
        assertEquals(path, ret.getString("path"));
        assertEquals(1234, ret.getLong("fileSize"));
        // Only checks that the thumbnail file exists with some content.
        assertTrue(new File(ret.getString("videoThumbnailPath")).length() > 0);
    }

    @Test
    public void imageEditAnswersWithTheSavedImage() throws Exception {
        // The bitmap is written as a PNG into the cache dir, and that file's path is spliced into
        // the JSON as the image param.
        File source = HostCalls.png(new File(calls.host.getCacheDir(), "source.png"), redLeftBlueRight());
        List<JSONObject> answers = calls.call(module, "imageEdit", "{\"image\":\"" + source
                + "\",\"imagePath\":\"cache://edited.jpg\",\"watermark\":{\"text\":\"W\"}}");
        Activity editor = started(calls.host);
        editor.findViewById(R.id.vachel_edit_done).performClick();
        // Only the editor stands between host and answer here, so one finished call is enough.
        HostCalls.finished(editor, calls.host);

        JSONObject ret = answers.get(0).getJSONObject("ret");
        File edited = new File(calls.host.getCacheDir(), "edited.jpg");
        assertEquals("image", ret.getString("type"));
        assertEquals(edited.getAbsolutePath(), ret.getString("path"));
        assertEquals(edited.length(), ret.getLong("fileSize"));
    }

    @Test
    public void openPreviewShowsTheSelectedItemAndMovesOn() throws Exception {
        File source = HostCalls.png(new File(calls.host.getCacheDir(), "a.png"), redLeftBlueRight());
        calls.call(module, "openPreview", "{\"paths\":[{\"url\":\"fs://x.jpg\"},{\"url\":\"" + source
                + "\",\"type\":\"image\"},{\"url\":\"cache://v.mp4\",\"type\":\"video\"}],\"selectedIndex\":1}");
        // openPreview uses a plain start rather than one for a result, so the intent is taken from
        // getNextStartedActivity and the activity is built by hand.
        Intent intent = shadowOf(calls.host).getNextStartedActivity();
        Activity preview = Robolectric.buildActivity(UniversalPreviewActivity.class, intent).setup().get();
        // Item index 1 of three is shown 1-based as "2/3".
        assertEquals("2/3", ((TextView) preview.findViewById(R.id.ygc_preview_index)).getText().toString());
        assertNotNull(((ImageView) preview.findViewById(R.id.ygc_preview_image)).getDrawable());

        // Next moves on to index 2, the video, which must become visible and play from the cache
        // path resolved to an absolute file.
        preview.findViewById(R.id.ygc_preview_next).performClick();
        VideoView video = (VideoView) preview.findViewById(R.id.ygc_preview_video);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(new File(calls.host.getCacheDir(), "v.mp4").getAbsolutePath(), shadowOf(video).getVideoPath());
    }

    @Test
    public void videoPreviewOnlyPlaysTheVideo() throws Exception {
        calls.call(module, "videoPreview", "{\"videoPath\":\"cache://v.mp4\"}");
        Activity preview = started(calls.host);
        VideoView video = (VideoView) preview.findViewById(R.id.ygc_video_view);
        assertEquals(new File(calls.host.getCacheDir(), "v.mp4").getAbsolutePath(), shadowOf(video).getVideoPath());
        // When opened through videoPreview, the use button is hidden and only close remains.
        assertEquals(View.GONE, preview.findViewById(R.id.ygc_video_use).getVisibility());
        preview.findViewById(R.id.ygc_video_close).performClick();
        HostCalls.finished(preview, calls.host);
        // Closing a bare video preview produces no answer.
        assertTrue(calls.answers.isEmpty());
    }

    @Test
    public void getVideoThumbnailSavesFrameZeroOrAnswersEmpty() throws Exception {
        // The good path gets frame 0, and the bad path makes the retriever throw
        // IllegalArgumentException.
        String video = new File(calls.host.getCacheDir(), "v.mp4").getAbsolutePath();
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video), 0, redLeftBlueRight());
        String bad = new File(calls.host.getCacheDir(), "bad.mp4").getAbsolutePath();
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(bad), new IllegalArgumentException());

        String thumbnail = thumbnail(video);
        Bitmap frame = BitmapFactory.decodeStream(new FileInputStream(thumbnail));
        assertEquals(200, frame.getWidth());
        // A failed frame read is still answered, with an empty thumbnailPath rather than an error.
        assertEquals("", thumbnail(bad));
    }

    /** The answer comes from a thread of its own. */
    private String thumbnail(String path) throws Exception {
        // Waits for the single answer and pulls thumbnailPath out of its ret.
        return HostCalls.await(calls.call(module, "getVideoThumbnail", "{\"videoPath\":\"" + path + "\"}"), 1).get(0).getJSONObject("ret").getString("thumbnailPath");
    }
}
