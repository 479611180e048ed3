/*
 * Robolectric tests for UIBdFaceModule that open its detection and liveness screens through
 * HostCalls, then drive the screens' callbacks directly. The `opened` helper checks which activity
 * class was started and launches it. The tests cover the configured detection timeout, the mapping
 * of action numbers to liveness types, the status code answered for each prompt, and the choice of
 * the best-scored image on completion.
 */
package com.dorrobex.uzuibdface;

import android.content.Intent;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.uzmap.pkg.HostCalls;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UIBdFaceModuleTest {

    private HostCalls calls;
    private UIBdFaceModule module;

    @Before
    public void setUp() throws Exception {
        calls = new HostCalls();
        module = calls.module(UIBdFaceModule.class);
    }

    private <T extends android.app.Activity> T opened(Class<T> type) throws Exception {
        // Fails on a different activity class before it is launched.
        Intent intent = shadowOf(calls.host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return type.cast(HostCalls.open(intent));
    }

    @Test
    public void withTheLicenceRefusedTheDetectionScreenTimesOutAfterTheConfiguredTime() throws Exception {
        calls.call(module, "configuration", "{\"timeout\":3}");
        List<JSONObject> answers = calls.call(module, "openDetectionView", "{}");
        UZFaceDetectActivity screen = opened(UZFaceDetectActivity.class);
        // With "timeout" 3, nothing is answered at 2.9 s. By 3.1 s a single answer with status 36
        // has arrived.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(0, answers.size());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(36, answers.get(0).getJSONObject("ret").getInt("status"));
        // `closeDetectionView` finishes the screen the module opened.
        calls.call(module, "closeDetectionView", "{}");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theLivenessScreenReportsEachPromptByItsCode() throws Exception {
        List<JSONObject> answers = calls.call(module, "openLivenessView", "{\"actions\":[0,1,4]}");
        UZFaceLivenessActivity screen = opened(UZFaceLivenessActivity.class);
        // Action numbers 0, 1 and 4 become Eye, Mouth and HeadUp, in the order given.
        assertEquals(Arrays.asList(LivenessTypeEnum.Eye, LivenessTypeEnum.Mouth, LivenessTypeEnum.HeadUp), module.livenessList);
        screen.onRefreshView(FaceStatusNewEnum.FaceLivenessActionTypeLiveEye, "", 0);
        screen.onRefreshView(FaceStatusNewEnum.FaceLivenessActionTypeLiveYawLeft, "", 1);
        // Four prompts yield three answers: the two action prompts and the nose occlusion reminder
        // each answer a code, while OK answers nothing.
        screen.onRefreshView(FaceStatusNewEnum.OK, "", 1);
        screen.onRefreshView(FaceStatusNewEnum.DetectRemindCodeOcclusionNose, "", 1);
        assertEquals(3, answers.size());
        assertEquals(20, answers.get(0).getJSONObject("ret").getInt("status"));
        assertEquals(22, answers.get(1).getJSONObject("ret").getInt("status"));
        assertEquals(12, answers.get(2).getJSONObject("ret").getInt("status"));
        calls.call(module, "closeLivenessView", "{}");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void onCompletionTheBestScoredImageIsAnsweredAndTheScreenCloses() throws Exception {
        List<JSONObject> answers = calls.call(module, "openLivenessView", "{}");
        UZFaceLivenessActivity screen = opened(UZFaceLivenessActivity.class);
        HashMap<String, ImageInfo> images = new HashMap<>();
        // Each key ends in a score. 0.93 is the highest, so "best" is chosen, and HashMap order
        // does not matter. Going by the middle index instead would have picked "mid".
        images.put("src_0_0.71", new ImageInfo("low"));
        images.put("src_1_0.93", new ImageInfo("best"));
        images.put("src_2_0.85", new ImageInfo("mid"));
        // Completion answers status 0 with the image string and closes the screen itself.
        screen.onLivenessCompletion(FaceStatusNewEnum.OK, "", images, images, 3);
        JSONObject ret = answers.get(answers.size() - 1).getJSONObject("ret");
        assertEquals(0, ret.getInt("status"));
        assertEquals("best", ret.getString("bestImageStr"));
        assertTrue(screen.isFinishing());
    }
}
