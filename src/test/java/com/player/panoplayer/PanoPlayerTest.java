/*
 * Robolectric tests with native graphics for the panorama player. setUp builds an activity,
 * initialises PanoPlayer, takes the renderer from a PanoPlayerSurfaceView and records its listener
 * callbacks in events. Scenes are given as DetuVr XML, built by scene and hotspot, and played with
 * playAndDraw. Media URLs are registered with ShadowMediaPlayer so playing() can tell which
 * players run, and hotspot views are found in the player's hot layout and tapped. Tests then draw
 * frames with onDrawFrame(null) and check angles, screen points, the model, view modes, media and
 * sensor-driven turns.
 */
package com.player.panoplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.view.ViewGroup;

import com.dorrobex.detu.DetuPanoramaTest;
import com.player.data.ManagerData;
import com.player.data.panoramas.PanoramaData;
import com.player.data.panoramas.LenParam;
import com.player.listener.YuvFrame;
import com.player.panoplayer.hotpot.view.AbsHotspotView;
import com.player.panoplayer.music.impl.IjkMusicPlayerImpl;
import com.player.render.BaseRenderer;
import com.player.render.MultiLensRenderer;
import com.player.render.TextureSphere;
import com.player.renderer.PanoPlayerSurfaceView;
import com.uzmap.pkg.HostCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanoPlayerTest {
    PanoPlayer player;
    Activity activity;
    /**
     * Listener callbacks in order: enter and loaded as strings, errors as their codes; loading and
     * leave add nothing.
     */
    final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PanoPlayer.init(activity.getApplication());
        player = new PanoPlayerSurfaceView(activity).getRender();
        player.setListener(new IPanoPlayerListener() {
            public void PanoPlayOnEnter(PanoramaData panoramaData) {
                events.add("enter");
            }

            public void PanoPlayOnLoading() {
            }

            public void PanoPlayOnLoaded() {
                events.add("loaded");
            }

            public void PanoPlayOnError(PanoPlayer.PanoPlayerErrorCode errorCode) {
                events.add(errorCode);
            }

            public void PanoPlayOnLeave(PanoramaData panoramaData) {
            }
        });
    }

    /**
     * The looper is drained between Play and loading, so anything Play queued on the main thread
     * runs first.
     */
    void playAndDraw(String xml) throws InterruptedException {
        PanoPlayerUrl url = new PanoPlayerUrl();
        url.setXmlContent(xml);
        player.Play(url);
        shadowOf(getMainLooper()).idle();
        DetuPanoramaTest.loadAndDraw(player);
    }

    /**
     * One sphere scene named a, set as the start scene, with the given view element placed after
     * its image.
     */
    static String scene(String view) {
        return "<DetuVr><settings init=\"a\"/><scenes><scene name=\"a\">"
                + "<image type=\"sphere\" url=\"assets://widget/panorama/sphere.png\"/>" + view
                + "</scene></scenes></DetuVr>";
    }

    /**
     * 160,120 is used as the screen centre. The yaw is brought into 0 to 360 before comparing:
     * -330 gives (-330 + 360) % 360 = 30.
     */
    @Test
    public void screenCentreIsTheSceneStartDirection() throws Exception {
        playAndDraw(scene("<view hlookat=\"30\" vlookat=\"10\" fov=\"90\"/>"));
        assertTrue(events.contains("loaded"));

        PointF centre = player.getYawAndPitchPointF(160, 120);
        assertEquals(30f, (centre.x % 360 + 360) % 360, 0.5f);
        assertEquals(10f, centre.y, 0.5f);
        // Hotspots of a sphere model are placed 90 degrees on: the start direction at the centre,
        // one to the right of it right of the centre.
        assertEquals(160f, player.calWinPointByDeg(120, 10, 0, 0).x, 1f);
        // ath 150 is 30 degrees right of the centre's 120.
        assertTrue(player.calWinPointByDeg(150, 10, 0, 0).x > 180);
    }

    /**
     * The first of the five values is the target fov, 120. Ten frames after a duration of 100 are
     * expected to finish the tween and leave the gesture's fov at that value.
     */
    @Test
    public void viewTweenOfFiveValuesRunsToItsEnd() throws Exception {
        playAndDraw(scene("<view hlookat=\"0\" fov=\"90\"/>"));
        player.setAnimationDuration(100);
        player.setAnimationViewMode(ViewMode.VIEWMODE_LITTLEPLANET, 120f, 0f, 0f, 1f, 1f);
        assertTrue(player.model.animating);
        for (int i = 0; i < 10; i++) {
            player.onDrawFrame(null);
        }
        assertFalse(player.model.animating);
        assertEquals(120f, player.gesture.getFovy(), 0.01f);
    }

    /**
     * Each case is checked after draining the looper. Null data gives the manager-data error
     * first, then an empty ManagerData gives the settings error second.
     */
    @Test
    public void missingDataIsReportedAsError() {
        player.setManagerData(null, null);
        shadowOf(getMainLooper()).idle();
        assertEquals(PanoPlayer.PanoPlayerErrorCode.PANO_PLAY_MANAGER_DATA_IS_EMPTY, events.get(0));

        player.setManagerData(new ManagerData(), null);
        shadowOf(getMainLooper()).idle();
        assertEquals(PanoPlayer.PanoPlayerErrorCode.PANO_SETTING_DATA_IS_EMPTY, events.get(1));
    }

    /**
     * The URL setters build a scene without XML. The callback runs before ParserManagerData
     * returns, since parsed[0] is read straight after. A 360 image gives start scene pano1, device
     * 360, rz and hlookat -90 and the fisheye view mode. A wide image gives type wangle with lens
     * c -0.195 and d 1.1, the values the wide-angle test writes in its XML.
     */
    @Test
    public void urlTemplatesParseIntoTheirScene() {
        final ManagerData[] parsed = new ManagerData[1];
        PanoPlayerUrl.PanoPlayerParserCallBack back = new PanoPlayerUrl.PanoPlayerParserCallBack() {
            @Override
            public void Success(ManagerData data) {
                parsed[0] = data;
            }
        };
        PanoPlayerUrl url = new PanoPlayerUrl();
        url.Set360ImageUrl("file:///x.jpg");
        url.ParserManagerData(back);
        assertNotNull(parsed[0]);
        PanoramaData scene = parsed[0].scenes.panoramalist.get(0);
        assertEquals("pano1", parsed[0].settings.panoinit);
        assertEquals(360, scene.image.device);
        assertEquals(-90f, scene.image.rz, 0);
        assertEquals(-90f, scene.imageViewData.hlookat, 0);
        assertEquals("fisheye", scene.imageViewData.viewmode);

        url.SetWImageUrl("file:///w.jpg");
        url.ParserManagerData(back);
        scene = parsed[0].scenes.panoramalist.get(0);
        assertEquals("wangle", scene.image.type);
        assertEquals(-0.195f, scene.image.lenParam.get(0).c, 1e-6);
        assertEquals(1.1f, scene.image.lenParam.get(0).d, 1e-6);
    }

    /**
     * Every MediaPlayer made after media() was first called in this test. Each media() call sets
     * the create listener again, so a player is added once.
     */
    final List<MediaPlayer> mediaPlayers = new ArrayList<>();

    /** A media file on the device; the players made from now on are kept to look at. */
    void media(String url, int duration) {
        // Gives the URL's data source its duration in ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(duration, 0));
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                mediaPlayers.add(player);
            }
        });
    }

    /**
     * False when no kept player has this data source or none of them is playing; the match goes by
     * data source, not by player object.
     */
    boolean playing(String url) {
        for (MediaPlayer mediaPlayer : mediaPlayers) {
            if (DataSource.toDataSource(url).equals(shadowOf(mediaPlayer).getDataSource()) && mediaPlayer.isPlaying()) {
                return true;
            }
        }
        return false;
    }

    /** The left eye's view of the hotspot with this name. */
    AbsHotspotView hotspotView(String name) {
        // Returns the first matching AbsHotspotView, or null when the scene has no hotspot of that
        // name; the link test uses this to see the old scene's hotspots gone.
        ViewGroup layout = player.getHotLayout();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof AbsHotspotView
                    && ((AbsHotspotView) layout.getChildAt(i)).hotspot.name.equals(name)) {
                return (AbsHotspotView) layout.getChildAt(i);
            }
        }
        return null;
    }

    /** A tap on a hotspot lands on its content, inside its scroll view. */
    static void tap(AbsHotspotView view) {
        ((ViewGroup) view.getChildAt(0)).getChildAt(0).performClick();
        // Drains the looper so whatever the click started has run before the caller checks.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The shared track all.mp3 and the video start on their own, while the scene track with
     * isautoplay false stays silent. The mp3 hotspot starts its target on the first tap and stops
     * it on the second.
     */
    @Test
    public void videoSceneWithHotspotAndMusicPlays() throws Exception {
        media("file:///sdcard/pano.mp4", 10000);
        media("file:///sdcard/all.mp3", 5000);
        media("file:///sdcard/hall.mp3", 5000);
        media("file:///sdcard/hot.mp3", 5000);
        playAndDraw("<DetuVr><settings init=\"hall\"/><music url=\"file:///sdcard/all.mp3\"/><scenes>"
                + "<scene name=\"hall\"><image type=\"video\" url=\"file:///sdcard/pano.mp4\"/>"
                + "<music url=\"file:///sdcard/hall.mp3\" isautoplay=\"false\"/>"
                + "<hotspots><hotspot name=\"song\" ath=\"0\" atv=\"0\" eventtype=\"mp3\""
                + " stylearg='{\"text\":\"Song\"}' eventarg='{\"target\":\"file:///sdcard/hot.mp3\"}'/></hotspots>"
                + "</scene></scenes></DetuVr>");
        player.onDrawFrame(null);
        shadowOf(getMainLooper()).idle();

        assertTrue(events.contains("loaded"));
        assertTrue(player.getCurPlugin() instanceof com.player.panoplayer.plugin.VideoPlugin);
        assertTrue(playing("file:///sdcard/pano.mp4"));
        assertTrue(playing("file:///sdcard/all.mp3"));
        assertFalse(playing("file:///sdcard/hall.mp3"));

        assertFalse(playing("file:///sdcard/hot.mp3"));
        tap(hotspotView("song"));
        assertTrue(playing("file:///sdcard/hot.mp3"));
        tap(hotspotView("song"));
        assertFalse(playing("file:///sdcard/hot.mp3"));
    }

    @Test
    public void ijkMusicPlaysTheSceneTrack() throws Exception {
        media("file:///sdcard/hall.mp3", 5000);
        // Turned off before playing, so the scene track goes through IjkMusicPlayerImpl; playing()
        // still finds a MediaPlayer with the track's source running.
        player.getMusicManager().setUseSystem(false);
        playAndDraw("<DetuVr><settings init=\"a\"/><scenes><scene name=\"a\">"
                + "<image type=\"sphere\" url=\"assets://widget/panorama/sphere.png\"/>"
                + "<music url=\"file:///sdcard/hall.mp3\"/></scene></scenes></DetuVr>");
        assertTrue(player.getCurSceneMusicPlayer() instanceof IjkMusicPlayerImpl);
        assertTrue(playing("file:///sdcard/hall.mp3"));
        player.pauseAllBackgroundMusic();
        assertFalse(playing("file:///sdcard/hall.mp3"));
    }

    /**
     * Builds a hotspot at atv 0 whose text is its name and whose eventarg target is the given
     * string; hotspot("next", 0, "link", "b") links to scene b.
     */
    static String hotspot(String name, int ath, String eventtype, String target) {
        return "<hotspot name=\"" + name + "\" ath=\"" + ath + "\" atv=\"0\" eventtype=\"" + eventtype + "\""
                + " stylearg='{\"text\":\"" + name + "\"}' eventarg='{\"target\":\"" + target + "\"}'/>";
    }

    /**
     * Each event type has its own effect: url starts an activity on the address, popup shows an
     * alert with the target text, img shows an alert dialog, and link moves to scene b. Leaving
     * scene a removes its hotspots and stops its own track, while the shared track plays on.
     */
    @Test
    public void hotspotEventsLinkOpenAndShow() throws Exception {
        media("file:///sdcard/all.mp3", 5000);
        media("file:///sdcard/hall.mp3", 5000);
        playAndDraw("<DetuVr><settings init=\"a\"/><music url=\"file:///sdcard/all.mp3\"/><scenes><scene name=\"a\">"
                + "<image type=\"sphere\" url=\"assets://widget/panorama/sphere.png\"/>"
                + "<music url=\"file:///sdcard/hall.mp3\"/><hotspots>"
                + hotspot("next", 0, "link", "b") + hotspot("site", 0, "url", "https://example.com/")
                + hotspot("note", 0, "popup", "Hello") + hotspot("photo", 0, "img", "assets://widget/panorama/cube.png")
                + "</hotspots></scene><scene name=\"b\"><image type=\"cube\" url=\"assets://widget/panorama/cube.png\"/>"
                + "</scene></scenes></DetuVr>");

        tap(hotspotView("site"));
        assertEquals("https://example.com/", shadowOf(activity).getNextStartedActivity().getDataString());
        tap(hotspotView("note"));
        assertEquals("Hello", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Dismissed so that the dialog checked next is the one the img hotspot shows.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        tap(hotspotView("photo"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        assertTrue(playing("file:///sdcard/hall.mp3"));
        tap(hotspotView("next"));
        assertEquals("b", player.getCurrentPanoramaData().name);
        assertEquals(null, hotspotView("next"));
        // The shared track plays on into the next scene; the scene's own track stops.
        assertTrue(playing("file:///sdcard/all.mp3"));
        assertFalse(playing("file:///sdcard/hall.mp3"));
    }

    @Test
    public void vrGazeOnHotspotTriggersIt() throws Exception {
        // A plain hotspot, then one drawn as a graphic on the sphere.
        for (String style : new String[]{"<hotspot ", "<hotspot style=\"graphic\" "}) {
            // The plain variant replaces <hotspot with itself. Each run plays a VR scene looking
            // at hlookat 30 with a link hotspot at ath 30. It draws, waits 3.1 s, draws again and
            // then expects scene b.
            playAndDraw("<DetuVr><settings init=\"a\"/><scenes><scene name=\"a\">"
                    + "<image type=\"sphere\" url=\"assets://widget/panorama/sphere.png\"/><view hlookat=\"30\" viewmode=\"vr\"/>"
                    + "<hotspots>" + hotspot("next", 30, "link", "b").replace("<hotspot ", style) + "</hotspots></scene>"
                    + "<scene name=\"b\"><image type=\"cube\" url=\"assets://widget/panorama/cube.png\"/></scene></scenes></DetuVr>");
            // viewmode vr in the XML becomes the horizontal VR mode.
            assertEquals(ViewMode.VIEWMODE_VR_HORIZONTAL, player.getViewMode());
            player.onDrawFrame(null);
            Thread.sleep(3100);
            player.onDrawFrame(null);
            shadowOf(getMainLooper()).idle();
            assertEquals(style, "b", player.getCurrentPanoramaData().name);
        }
    }

    /**
     * A record scene reports loaded only once a frame arrives. The 8 x 4 frame has a 32-byte Y
     * plane and 8-byte U and V planes, each (8 / 2) x (4 / 2), the 4:2:0 layout. After it is shown
     * and drawn the model is in YUV mode, ready and 8 pixels wide.
     */
    @Test
    public void recordSceneShowsYuvFrames() throws Exception {
        playAndDraw("<DetuVr><settings init=\"a\"/><scenes><scene name=\"a\">"
                + "<image type=\"record\" url=\"record\"/></scene></scenes></DetuVr>");
        assertFalse(events.contains("loaded"));
        YuvFrame frame = new YuvFrame();
        frame.width = 8;
        frame.height = 4;
        frame.y = ByteBuffer.allocateDirect(32);
        frame.u = ByteBuffer.allocateDirect(8);
        frame.v = ByteBuffer.allocateDirect(8);
        player.setShowImage(frame);
        player.onDrawFrame(null);
        shadowOf(getMainLooper()).idle();

        assertTrue(events.contains("loaded"));
        assertTrue(((BaseRenderer) player.model).yuvMode);
        assertTrue(player.model.isModelReady());
        assertEquals(8, player.model.image.width);
    }

    static String lensImage(File dir, int i, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return "file://" + HostCalls.png(new File(dir, "lens" + i + ".png"), bitmap).getAbsolutePath();
    }

    /**
     * A wangle image with lens values a, b, c and d loads as a TextureSphere in the wide-angle
     * mode. Four single-colour lens images and a biaoding string are then played as a sphere4
     * scene with device 4001. Once that scene has loaded, each lens texture must bind.
     */
    @Test
    public void wideAngleAndFourLensImagesLoad() throws Exception {
        playAndDraw("<DetuVr><settings init=\"a\"/><scenes><scene name=\"a\">"
                + "<image type=\"wangle\" url=\"assets://widget/panorama/sphere.png\" a=\"0.025\" b=\"0\" c=\"-0.195\" d=\"1.1\"/>"
                + "</scene></scenes></DetuVr>");
        assertTrue(events.contains("loaded"));
        assertTrue(player.model instanceof TextureSphere);
        assertEquals(ViewMode.VIEWMODEL_WIDE_ANGLE, player.getViewMode());

        events.clear();
        File dir = activity.getCacheDir();
        StringBuilder urls = new StringBuilder();
        StringBuilder biaoding = new StringBuilder("F4");
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < 4; i++) {
            urls.append(i == 0 ? "" : ",").append(lensImage(dir, i, colors[i]));
            // The string grows one group per lens, then takes a final group:
            // F4_30_32_32_0_0_0_30_32_32_90_0_0_30_32_32_180_0_0_30_32_32_270_0_0_200_0_0_0.
            biaoding.append("_30_32_32_").append(i * 90).append("_0_0");
        }
        biaoding.append("_200_0_0_0");
        playAndDraw("<DetuVr><settings init=\"a\"/><scenes><scene name=\"a\">"
                + "<image type=\"sphere4\" device=\"4001\" biaoding=\"" + biaoding + "\" url=\"" + urls + "\"/>"
                + "</scene></scenes></DetuVr>");
        // the four lens images come one after another
        for (long end = System.currentTimeMillis() + 30000; !events.contains("loaded") && System.currentTimeMillis() < end; ) {
            // Waits up to 30 s for loaded, each round idling, drawing a frame and idling again.
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
            player.onDrawFrame(null);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(events.contains("loaded"));
        MultiLensRenderer model = (MultiLensRenderer) player.model;
        assertTrue(model.isModelReady());
        for (int i = 0; i < 4; i++) {
            assertTrue(model.textures[i].bind());
        }
    }

    /**
     * A light disc of radius 300 centred at 326,316 on a 640 x 640 black image is played as a 360
     * image. The lens circle found must be within 8 pixels of each value, which leaves room for
     * the anti-aliased edge.
     */
    @Test
    public void fisheyeImageFindsItsLensCircle() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(200, 190, 170));
        new Canvas(bitmap).drawCircle(326, 316, 300, paint);
        File file = HostCalls.png(new File(activity.getCacheDir(), "fisheye.png"), bitmap);
        PanoPlayerUrl url = new PanoPlayerUrl();
        url.Set360ImageUrl("file://" + file.getAbsolutePath());
        player.Play(url);
        shadowOf(getMainLooper()).idle();
        DetuPanoramaTest.loadAndDraw(player);

        assertTrue(events.contains("loaded"));
        assertEquals(ViewMode.VIEWMODE_FISHEYE, player.getViewMode());
        LenParam lens = player.model.image.lenParam.get(0);
        assertEquals(300, lens.dr, 8);
        assertEquals(326, lens.centerx, 8);
        assertEquals(316, lens.centery, 8);
    }

    /**
     * Starts in little planet from the XML; each mode is then set, drawn with one frame and read
     * back.
     */
    @Test
    public void everyViewModeDraws() throws Exception {
        playAndDraw(scene("<view hlookat=\"0\" fov=\"90\" viewmode=\"littleplanet\"/>"));
        assertEquals(ViewMode.VIEWMODE_LITTLEPLANET, player.getViewMode());
        for (ViewMode mode : ViewMode.values()) {
            player.setViewMode(mode);
            player.onDrawFrame(null);
            assertEquals(mode, player.getViewMode());
        }
    }

    @Test
    public void lookAtAndFovSettersTurnTheView() throws Exception {
        playAndDraw(scene("<view hlookat=\"0\" vlookat=\"0\" fov=\"80\"/>"));
        player.setHLookAt(60);
        player.setVLookAt(-20);
        player.onDrawFrame(null);
        // The XML fov of 80 is still the model's fovy after the look-at setters.
        assertEquals(80f, player.model.fovy, 0.01f);
        // 170 is 20 degrees right of the centre's 150, which is hlookat 60 plus the 90-degree
        // hotspot offset, and at pitch -20 the point lies on the centre row. As the check expects,
        // its distance from x 160 goes with tan 20° / tan(half the fov). Going from fov 80 to 40
        // multiplies it by tan 40° / tan 20°, about 0.839 / 0.364 = 2.31.
        float atScenesFov = player.calWinPointByDeg(170, -20, 0, 0).x - 160;
        player.setFov(40);
        player.onDrawFrame(null);

        PointF centre = player.getYawAndPitchPointF(160, 120);
        assertEquals(60f, (centre.x % 360 + 360) % 360, 0.5f);
        assertEquals(-20f, centre.y, 0.5f);
        // the same direction lies tan(40°) / tan(20°) times as far from the centre
        assertEquals(Math.tan(Math.toRadians(40)) / Math.tan(Math.toRadians(20)),
                (player.calWinPointByDeg(170, -20, 0, 0).x - 160) / atScenesFov, 0.02);
    }

    static void sense(SensorManager manager, int type, long time, float... values) {
        Sensor sensor = manager.getDefaultSensor(type);
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setTimestamp(time).setValues(values).build());
    }

    /**
     * The three sensors are added to the manager before the scene with gyroEnable is played.
     */
    @Test
    public void gyroTurnsTheView() throws Exception {
        SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE}) {
            shadowOf(manager).addSensor(ShadowSensor.newInstance(type));
        }
        playAndDraw(scene("<view hlookat=\"0\" vlookat=\"0\" fov=\"90\" gyroEnable=\"true\"/>"));
        // held upright, facing north
        sense(manager, Sensor.TYPE_MAGNETIC_FIELD, 0, 0, 20, -40);
        sense(manager, Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f, 0);
        // With gravity along the device's y axis, the starting pitch is 0.
        player.onDrawFrame(null);
        float yaw = player.model.yaw;
        float pitch = player.model.pitch;
        assertEquals(0f, pitch, 0.05f);

        // turned about its upright axis at 1 rad/s for half a second
        for (int i = 0; i <= 50; i++) {
            sense(manager, Sensor.TYPE_GYROSCOPE, 1_000_000_000L + i * 10_000_000L, 0, 1, 0);
        }
        // 51 readings 10 ms apart, from 1.0 s to 1.5 s, give 50 intervals: 0.5 s at 1 rad/s about
        // y. Yaw grows by 0.5 while pitch stays.
        player.onDrawFrame(null);
        // to the left: hlookat falls, so the player's yaw grows
        assertEquals(0.5f, player.model.yaw - yaw, 0.05f);
        assertEquals(pitch, player.model.pitch, 0.05f);

        // tilted up at 1 rad/s for 0.3 s
        for (int i = 1; i <= 30; i++) {
            sense(manager, Sensor.TYPE_GYROSCOPE, 1_500_000_000L + i * 10_000_000L, 1, 0, 0);
        }
        // The tilt loop starts at i = 1 because the last yaw reading already sits at 1.5 s. Thirty
        // steps to 1.8 s give 0.3 s about x, so pitch grows by 0.3.
        player.onDrawFrame(null);
        assertEquals(pitch + 0.3f, player.model.pitch, 0.05f);

        player.setGyroEnable(false);
        assertFalse(shadowOf(manager).hasListener(null));
    }
}
