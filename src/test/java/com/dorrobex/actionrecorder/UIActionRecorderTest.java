/*
 * Robolectric tests of the recordAudio call of UIActionRecorder, driven through HostCalls. Each
 * test calls the module, simulates holding the record button with press, and then checks the
 * answers, the toast and which panel views still exist. Time passes only when the main looper is
 * idled, so the hold lasts exactly as long as the idled time.
 */
package com.dorrobex.actionrecorder;

import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.uzmap.pkg.HostCalls;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UIActionRecorderTest {

    private HostCalls calls;
    private UIActionRecorder module;

    @Before
    public void setUp() throws Exception {
        calls = new HostCalls();
        module = calls.module(UIActionRecorder.class);
    }

    private View find(int id) {
        // Searches the host window's views, so null means the panel holding that id has been
        // removed.
        return calls.host.getWindow().getDecorView().findViewById(id);
    }

    /** Holds the record button for ms and lets go at x, y (fractions of the panel's size). */
    private void press(long ms, float x, float y) {
        View talk = find(R.id.uichattools_talk);
        long down = SystemClock.uptimeMillis();
        // The down event lands in the button's centre, and the up event reuses its down time, so
        // both form one gesture.
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, talk.getWidth() / 2f, talk.getHeight() / 2f, 0));
        // Advances the clock by ms and runs whatever becomes due, which is what makes the hold
        // last that long.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
        long now = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_UP, talk.getWidth() * x, talk.getHeight() * y, 0));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void recordAudioRecordsWhileHeldAndSendsThePath() throws Exception {
        // The list fills as the module answers, so it is read only after a press.
        List<JSONObject> answers = calls.call(module, "recordAudio", "{}");
        assertEquals(0, calls.call(module, "recordAudio", "{}").size());
        press(1500, 0.5f, 0.5f);
        String path = answers.get(0).getJSONObject("ret").getString("bytes");
        // The bytes field carries the file path: an audio directory, then ivr_ plus digits, then
        // .mp3.
        assertTrue(path, path.matches(".*/audio/ivr_\\d+\\.mp3"));
        assertTrue(new File(path).isFile());
        assertNull(find(R.id.uichattools_talk));
    }

    @Test
    public void aShortPressOrAReleaseOnDeleteSendsNothingAndKeepsThePanel() throws Exception {
        List<JSONObject> answers = calls.call(module, "recordAudio", "{}");
        // A 300 ms hold shows the short-time string as a toast and sends nothing.
        press(300, 0.5f, 0.5f);
        assertEquals(calls.host.getString(R.string.action_record_short_time), ShadowToast.getTextOfLatestToast());
        // Releasing at 85% of the width also sends nothing and keeps the talk panel.
        press(1500, 0.85f, 0.5f);
        assertEquals(0, answers.size());
        assertNotNull(find(R.id.uichattools_talk));
    }

    @Test
    public void aReleaseOnPlayOpensTheConfirmPanelWhoseSendAnswers() throws Exception {
        List<JSONObject> answers = calls.call(module, "recordAudio", "{}");
        // Releasing at 15% of the width answers nothing yet and shows a panel with cancel and send
        // buttons.
        press(1500, 0.15f, 0.5f);
        assertEquals(0, answers.size());
        // Cancel removes that panel and returns to the talk panel without answering.
        find(R.id.cancelBtn).performClick();
        assertNull(find(R.id.sendBtn));
        assertNotNull(find(R.id.uichattools_talk));

        press(1500, 0.15f, 0.5f);
        find(R.id.sendBtn).performClick();
        assertTrue(new File(answers.get(0).getJSONObject("ret").getString("bytes")).isFile());
        assertNull(find(R.id.uichattools_talk));
    }

    @Test
    public void auditionPlaysTheRecordingToItsEndOrUntilTappedAgain() throws Exception {
        final List<DataSource> played = new ArrayList<>();
        // Every prepared source is recorded and reported as 2000 ms long, so playback ends once
        // the looper idles that far.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(2000, 0);
        });
        List<JSONObject> answers = calls.call(module, "recordAudio", "{}");
        press(2200, 0.15f, 0.5f);
        View audition = find(R.id.auditionBtn);
        audition.performClick();
        assertTrue(audition.isSelected());
        // Reaching the end of playback clears the selection.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(audition.isSelected());

        audition.performClick();
        assertTrue(audition.isSelected());
        // A tap during playback stops it at once.
        audition.performClick();
        assertFalse(audition.isSelected());
        find(R.id.sendBtn).performClick();
        File file = new File(answers.get(0).getJSONObject("ret").getString("bytes"));
        DataSource recording = DataSource.toDataSource(calls.host, Uri.fromFile(file));
        // Both plays used the saved file, compared as data sources.
        assertEquals(Arrays.asList(recording, recording), played);
    }
}
