/*
 * Checks that a wide-angle video URL plays through the video plugin and that the plugin reports
 * status and then progress to its listener. The test registers a fake file with the shadow media
 * player and plays the URL. It then calls the GL callbacks by hand so the plugin's surface exists.
 * Finally it moves the main looper clock on and delivers one frame, so that one status report and
 * one progress report land in the answers list in that order.
 */
package com.player.listener;

import android.app.Activity;

import com.player.panoplayer.IPanoPlayerVideoPluginListener;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.PanoPlayerUrl;
import com.player.render.TextureSphere;
import com.player.renderer.PanoPlayerSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IjkVideoPluginTest {

    @Test
    public void wideAngleVideoPlaysAndReportsProgress() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The shadow media player only knows files registered here, and the 10000 ms duration is
        // what the first number of the progress report must show.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file:///sdcard/wide.mp4"),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        PanoPlayer player = new PanoPlayerSurfaceView(activity).getRender();
        // Status, progress and error callbacks all land here in arrival order, and the assertions
        // index by position, so an early error report would shift them.
        final List<Object> answers = new ArrayList<>();
        player.setVideoPluginListener(new IPanoPlayerVideoPluginListener() {
            public void PluginVideoOnInit() {
            }

            public void PluginVideoOnProgressChanged(int duration, int currentPosition, int buffedPosition) {
                answers.add(duration + "/" + currentPosition);
            }

            public void PluginVideoOnStatusChanged(PanoPlayer.PanoVideoPluginStatus status) {
                answers.add(status);
            }

            public void PluginVideoOnSeekFinished() {
            }

            public void PluginVideOnPlayerError(PanoPlayer.PanoPlayerErrorStatus status, String s) {
                answers.add(status);
            }
        });
        PanoPlayerUrl url = new PanoPlayerUrl();
        url.SetWVideoUrl("file:///sdcard/wide.mp4");
        player.Play(url);
        shadowOf(getMainLooper()).idle();

        // prepared: the player's surface is made on the GL thread
        IjkVideoPlugin video = ((VideoRenderTask) player.events.get(0)).player;
        // The GL callbacks get null GL objects because they are called straight from the test, not
        // from a render thread.
        player.onSurfaceCreated(null, null);
        player.onSurfaceChanged(null, 320, 240);
        player.onDrawFrame(null);
        assertTrue(video.isRenderReady());
        assertTrue(player.model instanceof TextureSphere);

        // Advancing the looper by 1500 ms moves the shadow player's position, so the next progress
        // report reads 10000/1500.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The test expects this frame, followed by a draw and an idle, to produce the PLAYING
        // status before the first progress report.
        new FrameAvailableListener(video).onFrameAvailable(video.surfaceTexture);
        player.onDrawFrame(null);
        shadowOf(getMainLooper()).idle();
        assertEquals(PanoPlayer.PanoVideoPluginStatus.VIDEO_STATUS_PLAYING, answers.get(0));
        assertEquals("10000/1500", answers.get(1));
    }
}
