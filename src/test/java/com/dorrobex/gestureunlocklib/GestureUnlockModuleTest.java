/*
 * Robolectric tests for the gesture lock screens that GestureUnlockModule starts. Each intent the
 * host started is turned into a live activity, and a finger is swiped across its 3x3 pattern view
 * by dispatching touch events at dot centres. create saves a pattern once it is drawn to match an
 * earlier one, and reset or back keeps it from being saved. validate answers notSet, success,
 * error after repeated wrong tries, or forget, while gesturesPassword and delete read and clear
 * the saved pattern. Answers land in the list returned by each call, so an empty list means no
 * answer yet.
 */
package com.dorrobex.gestureunlocklib;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.uzmap.pkg.HostCalls;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GestureUnlockModuleTest {

    /**
     * Dots 0, 3, 6, 7: down the left column, then one step right along the bottom row; saved as
     * the password "0367".
     */
    private static final int[] L = {0, 3, 6, 7};

    /**
     * JUnit builds a new test instance per test method, so every test gets its own host and
     * answers.
     */
    private final HostCalls calls = new HostCalls();

    private Activity started() throws Exception {
        // Turns the intent the module just started into an activity the test can draw on.
        return HostCalls.open(shadowOf(calls.host).getNextStartedActivity());
    }

    /** A finger through the dots (0..8, row by row) of the screen's pattern view. */
    private static void draw(Activity screen, int... dots) {
        View view = screen.findViewById(R.id.lockPatternView);
        long down = SystemClock.uptimeMillis();
        // Runs dots.length + 1 steps: DOWN on the first dot, MOVE through the rest, then UP again
        // at the last dot; for 0, 1, 2 that is DOWN 0, MOVE 1, MOVE 2, UP 2.
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i, action,
                    (dot % 3 * 2 + 1) * view.getWidth() / 6f, (dot / 3 * 2 + 1) * view.getHeight() / 6f, 0);
            view.dispatchTouchEvent(event);
            // Each event comes from the shared MotionEvent pool and goes back to it once
            // dispatched.
            event.recycle();
        }
        // Advances 700 ms of main-looper time so delayed work posted after a pattern has run
        // before the next draw.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    private static String eventType(List<JSONObject> answers, int index) throws Exception {
        return answers.get(index).getJSONObject("ret").getString("eventType");
    }

    private void createL(GestureUnlockModule module) throws Exception {
        calls.call(module, "create", "{}");
        Activity screen = started();
        draw(screen, L);
        draw(screen, L);
    }

    @Test
    public void createSavesThePatternDrawnTwiceAndGesturesPasswordGivesIt() throws Exception {
        GestureUnlockModule module = calls.module(GestureUnlockModule.class);
        List<JSONObject> answers = calls.call(module, "create", "{}");
        Activity screen = started();
        // Only the fourth draw, L again after an earlier L, brings the complete answer; the three
        // before it give none and leave the screen open.
        draw(screen, 0, 1, 2);
        draw(screen, L);
        draw(screen, 0, 1, 2, 5);
        assertTrue(answers.isEmpty());
        assertFalse(screen.isFinishing());
        draw(screen, L);
        assertEquals("complete", eventType(answers, 0));
        assertTrue(screen.isFinishing());

        JSONObject password = calls.call(module, "gesturesPassword", "{}").get(0).getJSONObject("ret");
        assertTrue(password.getBoolean("status"));
        assertEquals("0367", password.getString("password"));
    }

    @Test
    public void createResetForgetsTheFirstPatternAndBackAnswersBack() throws Exception {
        GestureUnlockModule module = calls.module(GestureUnlockModule.class);
        List<JSONObject> answers = calls.call(module, "create", "{}");
        Activity screen = started();
        draw(screen, L);
        screen.findViewById(R.id.resetBtn).performClick();
        // After reset the first L is forgotten, so the later L completes nothing and no password
        // is saved, as status false shows.
        draw(screen, 0, 1, 2, 5);
        draw(screen, L);
        assertTrue(answers.isEmpty());
        screen.onBackPressed();
        assertEquals("back", eventType(answers, 0));
        assertFalse(calls.call(module, "gesturesPassword", "{}").get(0).getJSONObject("ret").getBoolean("status"));
    }

    @Test
    public void validateAnswersNotSetSuccessErrorAndForget() throws Exception {
        GestureUnlockModule module = calls.module(GestureUnlockModule.class);
        List<JSONObject> answers = calls.call(module, "validate", "{}");
        // With no pattern saved, validate answers notSet and the screen finishes at once.
        assertTrue(started().isFinishing());
        assertEquals("notSet", eventType(answers, 0));

        createL(module);
        answers = calls.call(module, "validate", "{}");
        Activity screen = started();
        // A wrong try before the right one still ends in success.
        draw(screen, 0, 1, 2, 5);
        draw(screen, L);
        assertEquals("success", eventType(answers, 0));

        answers = calls.call(module, "validate", "{}");
        screen = started();
        // Three wrong tries bring no answer; the fourth wrong try answers error and finishes the
        // screen.
        for (int i = 0; i < 3; i++) {
            draw(screen, 0, 1, 2, 5);
        }
        assertTrue(answers.isEmpty());
        draw(screen, 0, 1, 2, 5);
        assertEquals("error", eventType(answers, 0));
        assertTrue(screen.isFinishing());

        answers = calls.call(module, "validate", "{}");
        // The forget button answers forget.
        started().findViewById(R.id.forgetGestureBtn).performClick();
        assertEquals("forget", eventType(answers, 0));
    }

    @Test
    public void deleteRemovesThePattern() throws Exception {
        GestureUnlockModule module = calls.module(GestureUnlockModule.class);
        createL(module);
        assertTrue(calls.call(module, "gesturesPassword", "{}").get(0).getJSONObject("ret").getBoolean("status"));
        // delete clears the saved pattern, so gesturesPassword reports false and validate falls
        // back to notSet.
        calls.call(module, "delete", "{}");
        assertFalse(calls.call(module, "gesturesPassword", "{}").get(0).getJSONObject("ret").getBoolean("status"));
        List<JSONObject> answers = calls.call(module, "validate", "{}");
        started();
        assertEquals("notSet", eventType(answers, 0));
    }
}
