/*
 * Checks that a linkpoint hotspot and a graphic hotspot each get their image. The linkpoint's
 * tunnel image is given as a relative path, so it resolves against the base path set on the url.
 * Both images load on their own threads. The test therefore polls against a deadline, idling the
 * looper and drawing, until the door view has its final height and the poster's texture binds,
 * then checks the resolved path, the view size and the poster's point count.
 */
package com.player.panoplayer.hotpot.view.Impl;

import android.app.Activity;
import android.view.ViewGroup;

import com.dorrobex.detu.DetuPanoramaTest;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.PanoPlayerUrl;
import com.player.renderer.PanoPlayerSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HotspotStylesTest {

    @Test
    public void linkpointAndGraphicHotspotsTakeTheirImages() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PanoPlayer.init(activity.getApplication());
        PanoPlayer player = new PanoPlayerSurfaceView(activity).getRender();
        PanoPlayerUrl url = new PanoPlayerUrl();
        // The tunnel path in stylearg is relative; it is joined to this base to give the full path
        // checked at the end.
        url.setBasePath("assets://widget");
        url.setXmlContent("<DetuVr><settings init=\"a\"/><scenes><scene name=\"a\">"
                + "<image type=\"sphere\" url=\"assets://widget/panorama/sphere.png\"/><hotspots>"
                + "<hotspot name=\"door\" style=\"linkpoint\" ath=\"0\" atv=\"0\" eventtype=\"link\" eventarg='{\"target\":\"a\"}'"
                + " stylearg='{\"tunnel\":\"/panorama/cube.png\",\"th\":40,\"tx\":4,\"ty\":4}'/>"
                + "<hotspot name=\"poster\" style=\"graphic\" locdata=\"-10,10|10,10|-10,-10|10,-10\""
                + " stylearg='{\"type\":\"img\",\"path\":\"assets://widget/panorama/sphere.png\"}'/>"
                + "</hotspots></scene></scenes></DetuVr>");
        player.Play(url);
        shadowOf(getMainLooper()).idle();
        DetuPanoramaTest.loadAndDraw(player);

        // the tunnel image is th dp high, as wide as its aspect asks; the images load on their own threads
        int height = (int) (40 * activity.getResources().getDisplayMetrics().density + 0.5f);
        HotpotLinkPointStyleView door = null;
        HotpotGraphicStyleView poster = null;
        // Polls for up to 30 s. On each pass the last child of each view class found in the layout
        // is the one kept.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
            player.onDrawFrame(null);
            ViewGroup layout = player.getHotLayout();
            for (int i = 0; i < layout.getChildCount(); i++) {
                if (layout.getChildAt(i) instanceof HotpotLinkPointStyleView) {
                    door = (HotpotLinkPointStyleView) layout.getChildAt(i);
                } else if (layout.getChildAt(i) instanceof HotpotGraphicStyleView) {
                    poster = (HotpotGraphicStyleView) layout.getChildAt(i);
                }
            }
            // Stops once the door has reached the expected height and the poster's texture binds,
            // so the assertions below do not run before loading ends.
            if (door != null && door.getLayoutParams() != null && door.getLayoutParams().height == height
                    && poster != null && poster.textureES.bind()) {
                break;
            }
        }
        assertEquals("assets://widget/panorama/cube.png", door.tunnel);
        assertEquals(height, door.getLayoutParams().height);
        assertTrue(door.getLayoutParams().width > door.getLayoutParams().height);
        assertTrue(poster.textureES.bind());
        // The four corner pairs in locdata give four vector points.
        assertEquals(4, poster.vectorPointCount);
    }
}
