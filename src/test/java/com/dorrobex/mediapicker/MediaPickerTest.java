/*
 * Tests the media-picker module end to end under Robolectric. Each call starts the camera, the
 * media selector or the preview gallery. The test opens that activity, drives it and finishes it,
 * and the result arrives as the host's newest answer. Tests choose the photo the camera returns
 * and the files the selector picks through system properties, which tearDown clears. Image results
 * are checked by scanning the saved file for the red watermark. Video results use duration and
 * size registered with the shadow metadata retriever. Preview requests go to a local web server
 * that records the headers sent.
 */
package com.dorrobex.mediapicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.dorrobex.CameraActivity;
import com.previewlibrary.GPreviewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.uzmap.pkg.HostCalls;
import com.uzmap.pkg.HostRun;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import os.arvin.selector.data.MediaType;
import os.arvin.selector.data.SelectorParams;
import os.arvin.selector.uis.SelectorActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaPickerTest {

    private HostCalls calls;
    private MediaPicker picker;

    @Before
    public void setUp() throws Exception {
        // the image loader is one for the process: another module may have set it up before
        if (ImageLoader.getInstance().isInited()) {
            // Destroying it leaves the loader uninitialised for the module created below.
            ImageLoader.getInstance().destroy();
        }
        calls = new HostCalls();
        picker = calls.module(MediaPicker.class);
    }

    @After
    public void tearDown() {
        // System properties are shared by the whole process, so a path left set would carry into
        // the next test's camera or selector.
        System.clearProperty("stubs.camera.picture");
        System.clearProperty("stubs.selector.media");
    }

    private File picture(String name, int color) throws Exception {
        // A 400 by 300 solid-colour PNG in the cache directory.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return HostCalls.png(new File(calls.host.getCacheDir(), name), bitmap);
    }

    private JSONObject lastAnswer() throws Exception {
        // calls.answers gathers answers from every call, so the newest one belongs to the activity
        // result just delivered.
        return calls.answers.get(calls.answers.size() - 1).getJSONObject("ret");
    }

    /**
     * x and y are fractions of the saved image's width and height, not pixel positions.
     */
    private int colorAt(String path, float x, float y) {
        Bitmap saved = BitmapFactory.decodeFile(path);
        // Transparent has red 0, so any pixel with some red replaces it; a result with red 0 means
        // no red lies in the square.
        int color = Color.TRANSPARENT;
        // the brightest red in a small square around the point, where the text's strokes are
        for (int dx = -40; dx <= 40; dx++) {
            for (int dy = -15; dy <= 15; dy++) {
                int c = saved.getPixel((int) (x * saved.getWidth()) + dx, (int) (y * saved.getHeight()) + dy);
                if (Color.red(c) > Color.red(color)) {
                    color = c;
                }
            }
        }
        return color;
    }

    @Test
    public void chooseImageFromTheCameraBurnsTheWatermarkInAtItsPositionOrTopLeftAndAnswersWithAThumbnail() throws Exception {
        // The camera returns this blue picture instead of taking one.
        System.setProperty("stubs.camera.picture", picture("shot.png", Color.BLUE).getPath());
        calls.call(picker, "chooseImage", "{\"sourceType\":[\"camera\"],\"returnThumbnail\":true,"
                + "\"watermark\":{\"text\":\"WWWW\",\"color\":\"#ff0000\",\"position\":7,\"font\":1,\"alpha\":1}}");
        ShadowActivity.IntentForResult started = shadowOf(calls.host).getNextStartedActivityForResult();
        Activity camera = HostCalls.open(started.intent);
        TextView label = camera.findViewById(R.id.waterMarkText);
        // The camera screen shows the watermark text on its label before the capture.
        assertEquals("WWWW", label.getText().toString());

        // Pressing capture and then finishing the activity delivers its result to the module.
        camera.findViewById(com.dorrobex.app.R.id.jcamera_capture).performClick();
        HostCalls.finished(camera, calls.host);

        JSONObject image = lastAnswer().getJSONArray("localIds").getJSONObject(0);
        String path = image.getString("filePath");
        // fileSize is the written file's length, and returnThumbnail adds a separate, non-empty
        // thumbnail file.
        assertEquals(new File(path).length(), image.getLong("fileSize"));
        assertTrue(path.contains("/MediaPicker/images/"));
        assertTrue(new File(image.getString("thumbPath")).length() > 0);
        // Position 7 puts the red text near the bottom-right: bright red near (0.8, 0.9), and red
        // under 100 near (0.2, 0.2), where no text was drawn.
        assertTrue(Color.red(colorAt(path, 0.8f, 0.9f)) > 200);
        assertEquals(0, Color.red(colorAt(path, 0.2f, 0.2f)) / 100);

        // a position outside the eight
        calls.call(picker, "chooseImage", "{\"sourceType\":[\"camera\"],"
                + "\"watermark\":{\"text\":\"WWWW\",\"color\":\"#ff0000\",\"position\":9,\"font\":1,\"alpha\":1}}");
        started = shadowOf(calls.host).getNextStartedActivityForResult();
        camera = HostCalls.open(started.intent);
        camera.findViewById(com.dorrobex.app.R.id.jcamera_capture).performClick();
        HostCalls.finished(camera, calls.host);

        path = lastAnswer().getJSONArray("localIds").getJSONObject(0).getString("filePath");
        // An unknown position draws the text at the top-left, found near (0.15, 0.06), and leaves
        // the bottom-right without it.
        assertTrue(Color.red(colorAt(path, 0.15f, 0.06f)) > 200);
        assertEquals(0, Color.red(colorAt(path, 0.8f, 0.9f)) / 100);
    }

    @Test
    public void chooseImageFromTheAlbumAnswersThePickedFiles() throws Exception {
        File first = picture("a.png", Color.GREEN);
        File second = picture("b.png", Color.YELLOW);
        System.setProperty("stubs.selector.media", first.getPath() + "," + second.getPath());
        calls.call(picker, "chooseImage", "{\"sourceType\":[\"album\"],\"count\":5}");
        ShadowActivity.IntentForResult started = shadowOf(calls.host).getNextStartedActivityForResult();
        // count becomes the selector's chooseSize, and chooseImage asks for images only.
        SelectorParams params = (SelectorParams) started.intent.getSerializableExtra(SelectorActivity.KEY_PARAMS);
        assertEquals(5, params.chooseSize);
        assertEquals(MediaType.IMAGE, params.mediaType);
        // The selector returns both files in the order they were set.
        HostCalls.finished(HostCalls.open(started.intent), calls.host);

        JSONObject ret = lastAnswer();
        assertEquals(2, ret.getJSONArray("localIds").length());
        // Picked files are answered under their original absolute paths.
        assertEquals(first.getAbsolutePath(), ret.getJSONArray("localIds").getJSONObject(0).getString("filePath"));
        assertEquals(second.length(), ret.getJSONArray("localIds").getJSONObject(1).getLong("fileSize"));
        // Without returnThumbnail there is no thumbPath key at all.
        assertFalse(ret.getJSONArray("localIds").getJSONObject(0).has("thumbPath"));
    }

    @Test
    public void aCancelledCaptureIsNotReportedForALaterAlbumPick() throws Exception {
        calls.call(picker, "chooseImage", "{\"sourceType\":[\"camera\"]}");
        ShadowActivity.IntentForResult started = shadowOf(calls.host).getNextStartedActivityForResult();
        Activity camera = HostCalls.open(started.intent);
        // The back button leaves the camera without a picture.
        camera.findViewById(com.dorrobex.app.R.id.jcamera_back).performClick();
        HostCalls.finished(camera, calls.host);
        // A cancelled capture sends no answer.
        assertTrue(calls.answers.isEmpty());

        File picked = picture("a.png", Color.GREEN);
        System.setProperty("stubs.selector.media", picked.getPath());
        calls.call(picker, "chooseImage", "{\"sourceType\":[\"album\"]}");
        started = shadowOf(calls.host).getNextStartedActivityForResult();
        HostCalls.finished(HostCalls.open(started.intent), calls.host);
        // The later album pick answers with its own file.
        assertEquals(picked.getAbsolutePath(), lastAnswer().getJSONArray("localIds").getJSONObject(0).getString("filePath"));
    }

    @Test
    public void theChoiceSheetOpensTheCameraOrTheAlbum() throws Exception {
        // With no sourceType, a choice sheet opens instead of an activity, and choosing the album
        // still passes count on as chooseSize.
        calls.call(picker, "chooseImage", "{\"count\":4}");
        click(ShadowDialog.getLatestDialog(), "Choose from album");
        ShadowActivity.IntentForResult started = shadowOf(calls.host).getNextStartedActivityForResult();
        assertEquals(SelectorActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(4, ((SelectorParams) started.intent.getSerializableExtra(SelectorActivity.KEY_PARAMS)).chooseSize);

        // Listing both sources also opens the sheet.
        calls.call(picker, "chooseImage", "{\"sourceType\":[\"camera\",\"album\"]}");
        click(ShadowDialog.getLatestDialog(), "Take photo");
        started = shadowOf(calls.host).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), started.intent.getComponent().getClassName());
    }

    private static void click(Dialog dialog, String text) {
        // Finds the row by its visible text anywhere under the dialog's decor view.
        View row = HostRun.findText(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, row);
        row.performClick();
        // Idling the main looper runs the work the click posted, so the started activity is
        // recorded before the test looks for it.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Duration is always registered, width and height only when given, so a test can build a video
     * with no size.
     */
    private static void metadata(String path, String duration, String width, String height) {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
        if (width != null) {
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, width);
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, height);
        }
    }

    @Test
    public void chooseVideoFromTheAlbumAnswersItsMetadata() throws Exception {
        File video = new File(calls.host.getCacheDir(), "clip.mp4");
        // An empty file is enough, because all metadata comes from the shadow retriever, keyed by
        // this path.
        new FileOutputStream(video).close();
        metadata(video.getAbsolutePath(), "15500", "640", "480");
        System.setProperty("stubs.selector.media", video.getPath());
        calls.call(picker, "chooseVideo", "{\"sourceType\":[\"album\"]}");
        ShadowActivity.IntentForResult started = shadowOf(calls.host).getNextStartedActivityForResult();
        assertEquals(MediaType.VIDEO, ((SelectorParams) started.intent.getSerializableExtra(SelectorActivity.KEY_PARAMS)).mediaType);
        HostCalls.finished(HostCalls.open(started.intent), calls.host);

        JSONObject ret = lastAnswer();
        assertEquals(video.getAbsolutePath(), ret.getString("filePath"));
        // 15500 ms is answered as 15, whole seconds with the fraction dropped.
        assertEquals(15, ret.getInt("duration"));
        assertEquals(640, ret.getInt("width"));
        assertEquals(480, ret.getInt("height"));
    }

    @Test
    public void chooseVideoFromTheCameraHandsTheCaptureAppAContentUriAndAnswersTheRecording() throws Exception {
        calls.call(picker, "chooseVideo", "{\"sourceType\":[\"camera\"],\"maxDuration\":10}");
        ShadowActivity.IntentForResult started = shadowOf(calls.host).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, started.intent.getAction());
        // maxDuration is passed on as the capture app's duration limit.
        assertEquals(10, started.intent.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The recording target is handed out as a content URI, not a file path.
        assertEquals("content", output.getScheme());

        // the capture app writes the recording through the URI
        try (java.io.OutputStream out = calls.host.getContentResolver().openOutputStream(output)) {
            out.write(new byte[1234]);
        }
        // The bytes written through the URI land under MediaPicker/videos in the cache directory,
        // named by the URI's last path segment, so metadata must be registered on that real path.
        File video = new File(calls.host.getCacheDir(), "MediaPicker/videos/" + output.getLastPathSegment());
        metadata(video.getAbsolutePath(), "9000", "1280", "720");
        // The capture result carries no data intent, so the module can only rely on the URI it
        // handed out; idling the looper lets the answer be posted.
        shadowOf(calls.host).receiveResult(started.intent, Activity.RESULT_OK, null);
        shadowOf(getMainLooper()).idle();

        JSONObject ret = lastAnswer();
        assertEquals(video.getAbsolutePath(), ret.getString("filePath"));
        // size is the 1234 bytes written, and 9000 ms gives duration 9.
        assertEquals(1234, ret.getLong("size"));
        assertEquals(9, ret.getInt("duration"));
        assertEquals(1280, ret.getInt("width"));
    }

    @Test
    public void aVideoWithoutItsSizeGivesNoAnswerRatherThanACrash() throws Exception {
        File video = new File(calls.host.getCacheDir(), "sound.mp4");
        new FileOutputStream(video).close();
        // Only a duration is registered, with no width or height.
        metadata(video.getAbsolutePath(), "3000", null, null);
        System.setProperty("stubs.selector.media", video.getPath());
        calls.call(picker, "chooseVideo", "{\"sourceType\":[\"album\"]}");
        ShadowActivity.IntentForResult started = shadowOf(calls.host).getNextStartedActivityForResult();
        HostCalls.finished(HostCalls.open(started.intent), calls.host);
        // The missing size leaves the call unanswered, and any exception on the way would fail the
        // test.
        assertTrue(calls.answers.isEmpty());
    }

    @Test
    public void previewImageOpensTheGalleryAtTheCurrentUrlAndLoadsWithCookiesAndTokenOrAnswersFalseWithoutUrls() throws Exception {
        // Without urls the call answers status false at once and starts no activity.
        assertFalse(calls.call(picker, "previewImage", "{}").get(0).getJSONObject("ret").getBoolean("status"));
        assertEquals(null, shadowOf(calls.host).getNextStartedActivity());

        MockWebServer server = new MockWebServer();
        Buffer png = new Buffer();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png.outputStream());
        // Only one response is queued, and only one request is read below.
        server.enqueue(new MockResponse().setBody(png));
        server.start();
        try {
            String first = server.url("/a.png").toString();
            String second = server.url("/b.png").toString();
            // current names the second URL; cookies and yht_access_token are values the module
            // must send as request headers.
            List<JSONObject> answers = calls.call(picker, "previewImage", "{\"urls\":[\"" + first + "\",\"" + second + "\"],"
                    + "\"current\":\"" + second + "\",\"cookies\":\"session=42\",\"yht_access_token\":\"tok\"}");
            assertTrue(answers.get(0).getJSONObject("ret").getBoolean("status"));

            Intent intent = shadowOf(calls.host).getNextStartedActivity();
            assertEquals(GPreviewActivity.class.getName(), intent.getComponent().getClassName());
            // Creating and starting the gallery activity is what triggers the image load.
            Robolectric.buildActivity(GPreviewActivity.class, intent).setup();

            // Waits up to 30 seconds, because the load runs off the test thread.
            RecordedRequest request = server.takeRequest(30, TimeUnit.SECONDS);
            // The request is for the current image. It carries the cookie string as the Cookie
            // header and the token under a header of the same name.
            assertEquals("/b.png", request.getPath());
            assertEquals("session=42", request.getHeader("Cookie"));
            assertEquals("tok", request.getHeader("yht_access_token"));
        } finally {
            // Shut down even when an assertion fails, so the server does not outlive the test.
            server.shutdown();
        }
    }
}
