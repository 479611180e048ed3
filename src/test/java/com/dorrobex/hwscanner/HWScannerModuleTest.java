/*
 * Robolectric tests for HWScannerModule that use its own encoder as the source of code images.
 * encodeContent writes an image from a worker thread, and that path is either read back by
 * scanPictureDirect or handed to the camera through the "stubs.camera.frame" system property. The
 * scanner screen, the customised scanner views in the host window, the torch switch and the app
 * language are then checked through the answers and the host's view tree. Main-looper time is
 * advanced by hand so frame decoding and repeated scans can run, and the property is cleared after
 * each test.
 */
package com.dorrobex.hwscanner;

import android.view.View;

import com.uzmap.pkg.HostCalls;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HWScannerModuleTest {

    private static final String TEXT = "https://example.com/scan?id=42";

    private HostCalls calls;
    private HWScannerModule module;

    @Before
    public void setUp() throws Exception {
        calls = new HostCalls();
        module = calls.module(HWScannerModule.class);
    }

    @After
    public void tearDown() {
        System.clearProperty("stubs.camera.frame");
    }

    /** The image file that encodeContent wrote (its answer comes from a worker thread). */
    private String encode(String json) throws Exception {
        // Waits for one answer, since encodeContent answers from a worker thread, then reads the
        // written image's path from it.
        return HostCalls.await(calls.call(module, "encodeContent", json), 1).get(0).getJSONObject("ret").getString("imagePath");
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs whatever falls due.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static JSONObject ret(List<JSONObject> answers, int index) throws Exception {
        return answers.get(index).getJSONObject("ret");
    }

    @Test
    public void scanPictureDirectReadsBackWhatEncodeContentWrote() throws Exception {
        String path = encode("{\"content\":\"" + TEXT + "\",\"formatType\":\"QR_CODE\"}");
        // Scanning the QR image back gives the original text, so encoder and decoder agree.
        List<JSONObject> answers = calls.call(module, "scanPictureDirect", "{\"imagePath\":\"" + path + "\",\"formatType\":\"QR_CODE\"}");
        assertEquals(TEXT, ret(answers, 0).getString("result"));

        // An EAN-13 image with a margin and a 300x120 size is read back even with no formatType
        // given.
        String ean = encode("{\"content\":\"5901234123457\",\"formatType\":\"EAN_13\",\"margin\":10,\"size\":{\"w\":300,\"h\":120}}");
        answers = calls.call(module, "scanPictureDirect", "{\"imagePath\":\"" + ean + "\"}");
        assertEquals("5901234123457", ret(answers, 0).getString("result"));

        // Failures come back in different shapes: a format mismatch gives status "error", a
        // missing file gives err.msg "no image", and content the format cannot hold gives err.msg
        // "encode error".
        answers = calls.call(module, "scanPictureDirect", "{\"imagePath\":\"" + path + "\",\"formatType\":\"EAN_13\"}");
        assertEquals("error", answers.get(0).getString("status"));
        answers = calls.call(module, "scanPictureDirect", "{\"imagePath\":\"fs://missing.png\"}");
        assertEquals("no image", answers.get(0).getJSONObject("err").getString("msg"));
        // Content that the format cannot hold is answered as an error.
        answers = HostCalls.await(calls.call(module, "encodeContent", "{\"content\":\"abc\",\"formatType\":\"EAN_13\"}"), 1);
        assertEquals("encode error", answers.get(0).getJSONObject("err").getString("msg"));
    }

    @Test
    public void defaultScannerAnswersTheCodeTheCameraSees() throws Exception {
        // The camera is pointed at a freshly encoded image of TEXT, made with no formatType given.
        System.setProperty("stubs.camera.frame", encode("{\"content\":\"" + TEXT + "\"}"));
        List<JSONObject> answers = calls.call(module, "defaultScanner", "{\"formatType\":\"QR_CODE\"}");
        ShadowActivity.IntentForResult started = shadowOf(calls.host).getNextStartedActivityForResult();
        ScanActivity screen = Robolectric.buildActivity(ScanActivity.class, started.intent).setup().get();
        // 500 ms of looper time lets the scan screen read the frame, decode it and finish.
        idle(500);
        assertTrue(screen.isFinishing());
        // The screen's result is handed back to the host under the same intent, after which the
        // call's answer holds status true and the text.
        shadowOf(calls.host).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertTrue(ret(answers, 0).getBoolean("status"));
        assertEquals(TEXT, ret(answers, 0).getString("result"));
    }

    @Test
    public void customizedScannerNewSendsScanTorchAndCloseEvents() throws Exception {
        System.setProperty("stubs.camera.frame", encode("{\"content\":\"" + TEXT + "\"}"));
        List<JSONObject> events = calls.call(module, "customizedScannerNew",
                "{\"rect\":{\"x\":0,\"y\":0,\"w\":320,\"h\":470},\"rectOfInterest\":{\"x\":60,\"y\":100,\"w\":200,\"h\":200},"
                        + "\"isShowClose\":true,\"isShowLight\":true,\"scanUIStyle\":1}");
        // After 800 ms the first scan answer has arrived, and 3500 ms more brings a second scan of
        // the same frame, so scanning goes on after a hit.
        idle(800);
        assertEquals("scan", ret(events, 0).getString("eventType"));
        assertEquals(TEXT, ret(events, 0).getString("result"));
        idle(3500);
        assertEquals("scan", ret(events, 1).getString("eventType"));

        // All events share one list in order: two scans, torchOn, then close.
        calls.call(module, "switchLight", "{\"status\":\"on\"}");
        assertEquals("torchOn", ret(events, 2).getString("eventType"));
        calls.call(module, "hideCustomizedScanner", "{}");
        // The close button is found by resource name and sits two levels below the scanner view
        // that hide and show toggle.
        View close = calls.host.findViewById(UZResourcesIDFinder.getResIdID("hwscanner_close"));
        View scanner = (View) close.getParent().getParent();
        // hide sets INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, scanner.getVisibility());
        calls.call(module, "showCustomizedScanner", "{}");
        assertEquals(View.VISIBLE, scanner.getVisibility());
        close.performClick();
        assertEquals("close", ret(events, 3).getString("eventType"));
        // Clicking close removes the scanner, so the close button can no longer be found.
        assertNull(calls.host.findViewById(UZResourcesIDFinder.getResIdID("hwscanner_close")));
    }

    @Test
    public void setLanguageSetsTheAppLocaleAndEnglishWithoutCountry() throws Exception {
        // zh with CN gives Locale.SIMPLIFIED_CHINESE, while en with GB gives plain Locale.ENGLISH
        // with the country dropped.
        calls.call(module, "setLanguage", "{\"language\":\"zh\",\"country\":\"CN\"}");
        assertEquals(Locale.SIMPLIFIED_CHINESE, calls.host.getResources().getConfiguration().getLocales().get(0));
        calls.call(module, "setLanguage", "{\"language\":\"en\",\"country\":\"GB\"}");
        assertEquals(Locale.ENGLISH, calls.host.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void customizedScannerHasNoTorchButtonAndClosesFromThePage() throws Exception {
        List<JSONObject> events = calls.call(module, "customizedScanner", "{\"rect\":{\"x\":0,\"y\":0,\"w\":320,\"h\":300}}");
        // customizedScanner adds one child to the host's window layout, switchLight still answers
        // torchOn on this scanner's events, and closeCustomizedScanner leaves the layout empty.
        assertEquals(1, calls.host.getWindowLayout().getChildCount());
        calls.call(module, "switchLight", "{\"status\":\"on\"}");
        assertEquals("torchOn", ret(events, 0).getString("eventType"));
        calls.call(module, "closeCustomizedScanner", "{}");
        assertEquals(0, calls.host.getWindowLayout().getChildCount());
    }
}
