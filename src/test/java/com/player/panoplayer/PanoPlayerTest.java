package com.player.panoplayer;

import android.app.Activity;
import android.graphics.PointF;

import com.dorrobex.detu.DetuPanoramaTest;
import com.player.data.ManagerData;
import com.player.data.panoramas.PanoramaData;
import com.player.renderer.PanoPlayerSurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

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
    final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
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

    void playAndDraw(String xml) throws InterruptedException {
        PanoPlayerUrl url = new PanoPlayerUrl();
        url.setXmlContent(xml);
        player.Play(url);
        shadowOf(getMainLooper()).idle();
        DetuPanoramaTest.loadAndDraw(player);
    }

    static String scene(String view) {
        return "<DetuVr><settings init=\"a\"/><scenes><scene name=\"a\">"
                + "<image type=\"sphere\" url=\"assets://widget/panorama/sphere.png\"/>" + view
                + "</scene></scenes></DetuVr>";
    }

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
        assertTrue(player.calWinPointByDeg(150, 10, 0, 0).x > 180);
    }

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

    @Test
    public void missingDataIsReportedAsError() {
        player.setManagerData(null, null);
        shadowOf(getMainLooper()).idle();
        assertEquals(PanoPlayer.PanoPlayerErrorCode.PANO_PLAY_MANAGER_DATA_IS_EMPTY, events.get(0));

        player.setManagerData(new ManagerData(), null);
        shadowOf(getMainLooper()).idle();
        assertEquals(PanoPlayer.PanoPlayerErrorCode.PANO_SETTING_DATA_IS_EMPTY, events.get(1));
    }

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
}
