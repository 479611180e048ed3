/*
 * Robolectric tests with native graphics for the camera screen that CameraModule opens. Each test
 * calls "open", builds the CameraActivity from the intent the host started, and feeds it JPEG
 * bytes through JCameraView.onPictureTaken or album picks through a selector run from a system
 * property. It then clicks complete, back or the preview's buttons and checks the host's answers.
 * Shots and picks share the static JCameraView.images list, which the thumbnails, the album's pick
 * count and the preview all read. The tests poll that list because saving runs on another thread.
 */
package com.dorrobex.customCamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.galnovex.cameralibrary.JCameraView;
import com.galnovex.cameralibrary.R;
import com.uzmap.pkg.HostCalls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import os.arvin.selector.data.SelectorParams;
import os.arvin.selector.uis.SelectorActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraModuleTest {

    /**
     * Both fields are rebuilt in setUp before every test, so started activities and answers never
     * carry over from an earlier test.
     */
    private HostCalls calls;
    private CameraModule module;

    @Before
    public void setUp() throws Exception {
        calls = new HostCalls();
        module = calls.module(CameraModule.class);
    }

    @After
    public void tearDown() {
        // Cleared so album picks from this test cannot leak into a later one.
        System.clearProperty("stubs.selector.media");
    }

    /**
     * Sends open, turns the intent it started into a fully created activity, and idles the main
     * looper so work posted during creation has run before the test touches views.
     */
    private CameraActivity open(String json) throws Exception {
        calls.call(module, "open", json);
        Intent intent = shadowOf(calls.host).getNextStartedActivity();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return camera;
    }

    /**
     * Encodes a solid red bitmap at JPEG quality 90; only its pixel size is read back by the
     * assertions.
     */
    private static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** ImageSaver writes on its own thread and hands the shot to the main thread. */
    private static void awaitShots(int count) throws InterruptedException {
        // Polls every 10 ms and idles the main looper each round so the hand-off can land, giving
        // up after 30 s; the assertion then reports the count actually reached.
        for (long end = System.currentTimeMillis() + 30000; JCameraView.images.size() < count && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(count, JCameraView.images.size());
    }

    private File picture(String name) throws Exception {
        // Writes a 60x20 JPEG into the host's cache dir; a width of 60 is what the album test
        // expects back for a picked file.
        File file = new File(calls.host.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg(60, 20));
        }
        return file;
    }

    /** Picks the files in the album that the camera screen opens, hands the result back to it, and gives the album's parameters. */
    private SelectorParams pickFromAlbum(CameraActivity camera, File... files) throws Exception {
        // Every path is followed by a comma, the last one too, so two files give "a.jpg,b.jpg,";
        // the selector built below returns the files listed in this property.
        StringBuilder paths = new StringBuilder();
        for (File file : files) {
            paths.append(file.getPath()).append(',');
        }
        System.setProperty("stubs.selector.media", paths.toString());
        camera.findViewById(R.id.fk_camera_album).performClick();
        // The album must be started for result under the camera's own request code, because the
        // result is handed back under that same request.
        ShadowActivity.IntentForResult started = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(CameraActivity.REQUEST_CODE, started.requestCode);
        SelectorActivity album = Robolectric.buildActivity(SelectorActivity.class, started.intent).setup().get();
        // Runs the album activity and returns its result code and intent to the camera as if it
        // had finished; the idle lets the camera act on the result.
        shadowOf(camera).receiveResult(started.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        shadowOf(getMainLooper()).idle();
        // The parameters the camera put into the album's intent, such as chooseSize, show how many
        // picks it allowed.
        return (SelectorParams) started.intent.getSerializableExtra(SelectorActivity.KEY_PARAMS);
    }

    @Test
    public void openTakesShotsAndAnswersCompleteWithThePictures() throws Exception {
        CameraActivity camera = open("{\"max\":3,\"quality\":80}");
        JCameraView view = camera.findViewById(R.id.jcameraview);

        // what Robolectric's camera hands over: no picture
        view.onPictureTaken(new byte[0], null);
        // The empty shot before this one is dropped: after both, exactly one image and one
        // thumbnail exist.
        view.onPictureTaken(jpeg(40, 30), null);
        awaitShots(1);
        assertEquals(1, ((RecyclerView) camera.findViewById(R.id.fk_camera_thumbs)).getAdapter().getItemCount());

        camera.findViewById(R.id.fk_camera_complete).performClick();
        // Clicking complete gives the host its first answer and finishes the screen.
        JSONObject ret = calls.answers.get(0).getJSONObject("ret");
        assertEquals("complete", ret.getString("eventType"));
        JSONObject picture = ret.getJSONArray("pictures").getJSONObject(0);
        // result holds the file paths in order, and pictures holds details for each file in the
        // same order.
        assertEquals(ret.getJSONArray("result").getString(0), picture.getString("filePath"));
        assertTrue(picture.getString("filePath").startsWith(JCameraView.SAVE_PATH));
        assertEquals(new File(picture.getString("filePath")).length(), picture.getLong("fileSize"));
        // turned upright, as the back camera's preview is
        assertEquals(30, picture.getInt("imgWidth"));
        assertEquals(40, picture.getInt("imgHeight"));
        assertTrue(camera.isFinishing());
    }

    @Test
    public void backAnswersCancel() throws Exception {
        CameraActivity camera = open("{}");
        camera.findViewById(R.id.fk_camera_back).performClick();
        assertEquals("cancel", calls.answers.get(0).getJSONObject("ret").getString("eventType"));
        assertEquals(1, calls.answers.get(0).getJSONObject("ret").length());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void theAlbumFillsTheShotsLeft() throws Exception {
        // With max 3 and one shot taken, the album is offered 3 - 1 = 2 picks, which chooseSize
        // shows.
        CameraActivity camera = open("{\"max\":3}");
        JCameraView view = camera.findViewById(R.id.jcameraview);
        view.onPictureTaken(jpeg(40, 30), null);
        awaitShots(1);

        File picked = picture("picked.jpg");
        assertEquals(2, pickFromAlbum(camera, picked).chooseSize);

        camera.findViewById(R.id.fk_camera_complete).performClick();
        JSONObject ret = calls.answers.get(0).getJSONObject("ret");
        // One shot plus one pick gives two results; the pick comes after the shot, keeps its
        // absolute path and reports the width 60 written by picture().
        assertEquals(2, ret.getJSONArray("result").length());
        assertEquals(picked.getAbsolutePath(), ret.getJSONArray("result").getString(1));
        assertEquals(60, ret.getJSONArray("pictures").getJSONObject(1).getInt("imgWidth"));
    }

    @Test
    public void thePreviewEditsAndDeletesTheShots() throws Exception {
        // canEdit true makes the preview offer the edit action used below.
        CameraActivity camera = open("{\"canEdit\":true}");
        File first = picture("first.jpg");
        File second = picture("second.jpg");
        // No shots are taken here, so the two picked files become images 0 and 1.
        pickFromAlbum(camera, first, second);
        // Clicking the thumbnail opens the preview at position 0, the first picked file.
        camera.findViewById(R.id.thumbImage).performClick();
        Intent intent = shadowOf(camera).getNextStartedActivity();
        assertEquals(0, intent.getIntExtra(PreviewActivity.PREVIEW_IMG_POSITION, -1));
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();

        preview.findViewById(R.id.edit_tv).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(preview).getNextStartedActivityForResult();
        // The editor is reached through an action string and gets the image as a file Uri under
        // image_uri; it answers with the saved file's path under result_image_save_path.
        assertEquals("com.galnovex.fkimageeditor.PictureEditActivity", edit.intent.getAction());
        assertEquals(Uri.fromFile(first), edit.intent.getParcelableExtra("image_uri"));
        File edited = picture("edited.jpg");
        shadowOf(preview).receiveResult(edit.intent, Activity.RESULT_OK,
                new Intent().putExtra("result_image_save_path", edited.getAbsolutePath()));
        // The edited file replaces entry 0 of the shared image list.
        assertEquals(edited.getAbsolutePath(), JCameraView.images.get(0).imgPath);

        // Deleting the image shown removes it from the same list, leaving the second file as the
        // only entry.
        preview.findViewById(R.id.delete_tv).performClick();
        assertEquals(1, JCameraView.images.size());
        assertEquals(second.getAbsolutePath(), JCameraView.images.get(0).imgPath);
    }
}
