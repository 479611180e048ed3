package com.dorrobex.detu;

import android.view.View;
import android.view.ViewGroup;

import com.player.panoplayer.PanoPlayer;
import com.player.renderer.PanoPlayerSurfaceView;
import com.uzmap.pkg.HostCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetuPanoramaTest {

    @Test
    public void explore() throws Exception {
        ShadowLog.stream = System.out;
        HostCalls calls = new HostCalls();
        DetuPanorama module = calls.module(DetuPanorama.class);
        calls.call(module, "open", "{\"x\":0,\"y\":0,\"w\":\"320\",\"h\":\"240\",\"imgPath\":\"widget://panorama/sphere.png\"}");
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        PanoPlayerSurfaceView view = find((ViewGroup) calls.host.getWindow().getDecorView());
        PanoPlayer player = view.getRender();
        System.out.println("model " + player.model + " events " + player.events.size());
        player.onSurfaceCreated(null, null);
        player.onSurfaceChanged(null, 320, 240);
        player.onDrawFrame(null);
        shadowOf(getMainLooper()).idle();
        System.out.println("model " + player.model + " ready " + player.model.isModelReady());
    }

    private PanoPlayerSurfaceView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof PanoPlayerSurfaceView) {
                return (PanoPlayerSurfaceView) child;
            }
            if (child instanceof ViewGroup) {
                PanoPlayerSurfaceView found = find((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
