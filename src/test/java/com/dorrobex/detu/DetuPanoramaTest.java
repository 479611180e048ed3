package com.dorrobex.detu;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.player.panoplayer.PanoPlayer;
import com.player.render.CubeModel;
import com.player.render.MeshProjection;
import com.player.renderer.PanoPlayerSurfaceView;
import com.uzmap.pkg.HostCalls;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetuPanoramaTest {
    /**
     * w and h are strings while x and y are numbers; the tests expect a 320x240 view from them.
     */
    static final String SPHERE = "{\"x\":0,\"y\":0,\"w\":\"320\",\"h\":\"240\",\"imgPath\":\"widget://panorama/sphere.png\"}";

    HostCalls calls;
    DetuPanorama module;

    @Before
    public void setUp() throws Exception {
        calls = new HostCalls();
        module = calls.module(DetuPanorama.class);
    }

    /** Waits for the image loader, then draws one 320x240 frame as the GL thread would. */
    public static void loadAndDraw(PanoPlayer player) throws InterruptedException {
        // Ready once the player has recorded any event, taken here as the sign that the loader
        // finished.
        drawWhen(player, () -> !player.events.isEmpty());
    }

    /** Waits up to 30 s until the condition holds, then draws one 320x240 frame as the GL thread would. */
    static void drawWhen(PanoPlayer player, BooleanSupplier ready) throws InterruptedException {
        // Polls every 100 ms and idles the main looper so posted results arrive; after 30 s it
        // draws anyway and leaves the failure to the test's assertions.
        for (long end = System.currentTimeMillis() + 30000; !ready.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        // The callbacks are called directly with null GL objects; the final idle delivers what the
        // frame posted, such as the loaded or error log.
        player.onSurfaceCreated(null, null);
        player.onSurfaceChanged(null, 320, 240);
        player.onDrawFrame(null);
        shadowOf(getMainLooper()).idle();
    }

    PanoPlayerSurfaceView panoView() {
        List<PanoPlayerSurfaceView> found = new ArrayList<>();
        collect(calls.host.getWindow().getDecorView(), found);
        // Returns the last view found in depth-first child order, or null when none is left, which
        // the close test relies on.
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    static void collect(View view, List<PanoPlayerSurfaceView> out) {
        // A surface view is collected without looking inside it; any other group is walked child
        // by child.
        if (view instanceof PanoPlayerSurfaceView) {
            out.add((PanoPlayerSurfaceView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static boolean loadedLogged() {
        return logged("PanoPlayOnLoaded");
    }

    static boolean logged(String message) {
        // Only exact message matches count, so the error check must give the full text including
        // the error name.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DetuPanorama")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void openSphereFromWidgetBuildsSphereFromImage() throws Exception {
        calls.call(module, "open", SPHERE);
        PanoPlayerSurfaceView view = panoView();
        // The surface view's parent is the view inserted into the window, and it carries the sizes
        // from w and h.
        View inserted = (View) view.getParent();
        assertEquals(320, inserted.getLayoutParams().width);
        assertEquals(240, inserted.getLayoutParams().height);
        PanoPlayer player = view.getRender();
        loadAndDraw(player);

        assertTrue(player.model instanceof MeshProjection);
        assertTrue(player.model.isModelReady());
        assertEquals(256, player.model.image.width);
        assertEquals(128, player.model.image.height);
        assertEquals("assets://widget/panorama/sphere.png", player.model.image.url);
        assertTrue(loadedLogged());
    }

    PanoPlayer openAndLoad(String json) throws Exception {
        calls.call(module, "open", json);
        PanoPlayer player = panoView().getRender();
        loadAndDraw(player);
        return player;
    }

    @Test
    public void openCubeFromFileBuildsCube() throws Exception {
        PanoPlayer player = openAndLoad("{\"w\":\"320\",\"h\":\"240\",\"type\":\"cube\","
                + "\"imgPath\":\"file://src/main/assets/widget/panorama/cube.png\"}");

        assertTrue(player.model instanceof CubeModel);
        assertTrue(player.model.isModelReady());
        assertEquals(384, player.model.image.width);
        assertTrue(loadedLogged());
    }

    @Test
    public void imagesThatDoNotLoadEndInTheLoadError() throws Exception {
        // No address: the loader hands no bitmap. A cube from a missing file: frames come before
        // anything was loaded.
        for (String path : new String[]{"\"\"", "\"file://src/main/assets/widget/panorama/missing.png\",\"type\":\"cube\""}) {
            // The log is cleared each round so the second case cannot pass on the first case's
            // message, and close at the end removes the view so panoView finds the new one.
            ShadowLog.clear();
            calls.call(module, "open", "{\"w\":\"320\",\"h\":\"240\",\"imgPath\":" + path + "}");
            PanoPlayer player = panoView().getRender();
            // Waits for the error log itself, since no successful load event will come.
            drawWhen(player, () -> logged("PanoPlayOnError PANO_IMAGE_LOAD_ERROR"));

            assertTrue(logged("PanoPlayOnError PANO_IMAGE_LOAD_ERROR"));
            assertFalse(player.model.isModelReady());
            calls.call(module, "close", "{}");
        }
    }

    @Test
    public void imageUrlWithQueryIsRequested() throws Exception {
        MockWebServer server = new MockWebServer();
        // The server answers one request with the sphere asset's bytes; it is shut down after
        // loading, and the request it recorded is still read afterwards.
        server.enqueue(new MockResponse().setBody(new Buffer().write(
                Files.readAllBytes(new File("src/main/assets/widget/panorama/sphere.png").toPath()))));
        server.start();
        PanoPlayer player = openAndLoad("{\"w\":\"320\",\"h\":\"240\",\"imgPath\":\"" + server.url("/pano.png?a=1&b=2") + "\"}");
        server.shutdown();

        assertTrue(player.model.isModelReady());
        // The path reached the server with its query string unchanged.
        assertEquals("/pano.png?a=1&b=2", server.takeRequest().getPath());
    }

    @Test
    public void gyroChoiceOfOpenOutlastsTheSceneView() throws Exception {
        // The useGyro choice given to open is still in effect on the player after the view is
        // built and the image has loaded.
        PanoPlayer player = openAndLoad("{\"w\":\"320\",\"h\":\"240\",\"useGyro\":true,"
                + "\"imgPath\":\"widget://panorama/sphere.png\"}");
        assertTrue(player.getGyroEnable());
    }

    @Test
    public void dragTurnsAndPinchZooms() throws Exception {
        calls.call(module, "open", SPHERE);
        PanoPlayerSurfaceView view = panoView();
        PanoPlayer player = view.getRender();
        loadAndDraw(player);
        // Baselines are read after the first frame, and the later assertions compare differences
        // against them.
        float yaw = player.model.yaw;
        float fov = player.gesture.getFovy();

        long t = SystemClock.uptimeMillis();
        // All events share one timestamp; the first MOVE at the down point sets the start, and the
        // second moves 50 px to the right.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 150, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 150, 100, 0));
        // The turn shows in the model's yaw only after a frame is drawn, so one frame is drawn by
        // hand.
        player.onDrawFrame(null);
        // 50 px to the right turns the view 0.15 rad to the left.
        assertEquals(yaw + 0.15f, player.model.yaw, 1e-4);

        // The first two-finger MOVE sets a base spread of 100 px, and the second widens it to 200
        // px.
        view.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_MOVE, 100));
        view.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_MOVE, 200));
        // Fingers 100 px further apart narrow the field of view by 20 degrees.
        assertEquals(fov - 20f, player.gesture.getFovy(), 1e-3);
    }

    /**
     * Two pointers, ids 0 and 1, on the same row at x = 100 and x = 100 + distance, with unit
     * precision and zero meta state, buttons, device, edge flags, source and flags.
     */
    static MotionEvent pinch(long t, int action, float distance) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 100;
        coords[0].y = 100;
        coords[1].x = 100 + distance;
        coords[1].y = 100;
        return MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void hideAndShowSetVisibility() throws Exception {
        calls.call(module, "open", SPHERE);
        View inserted = (View) panoView().getParent();
        // hide makes the inserted view GONE rather than INVISIBLE, and show restores VISIBLE.
        calls.call(module, "hide", "{}");
        assertEquals(View.GONE, inserted.getVisibility());
        calls.call(module, "show", "{}");
        assertEquals(View.VISIBLE, inserted.getVisibility());
    }

    @Test
    public void closeRemovesViewAndReleasesPlayer() throws Exception {
        PanoPlayer player = openAndLoad(SPHERE);
        // close removes the surface view from the window and clears the player's model.
        calls.call(module, "close", "{}");
        assertNull(panoView());
        assertNull(player.model);
    }
}
