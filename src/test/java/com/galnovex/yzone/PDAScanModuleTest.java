/*
 * Checks the scanner module's startPDAScan and stopPDAScan against each device make it recognises,
 * with the make set through ShadowBuild brand and manufacturer. After start, the make's broadcast
 * with its extras is sent and the main looper idled. The decoded text must then arrive as a
 * further startPDAScan answer, and after stop the same broadcast must add none. A fresh HostCalls
 * and module is built for each make.
 */
package com.galnovex.yzone;

import android.content.Intent;

import com.uzmap.pkg.HostCalls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PDAScanModuleTest {

    private HostCalls calls;

    @After
    public void release() {
        // Cleared after every test so the property never reaches the next one.
        System.clearProperty("stubs.scanner.code");
    }

    /**
     * Returns the newest answer. Scan results are appended to the same list after the start
     * answer.
     */
    private JSONObject lastAnswer() {
        return calls.answers.get(calls.answers.size() - 1);
    }

    private void send(Intent intent) {
        calls.host.sendBroadcast(intent);
        // Broadcast delivery is posted to the main looper, so idling it runs the receiver before
        // the assertions look at the answers.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void refusesADeviceThatIsNoPda() throws Exception {
        // Robolectric's default brand and manufacturer match no known make, so start is refused
        // with errCode "1".
        calls = new HostCalls();
        PDAScanModule module = calls.module(PDAScanModule.class);
        List<JSONObject> answers = calls.call(module, "startPDAScan", "{}");
        assertEquals("error", answers.get(0).getString("status"));
        assertEquals("1", answers.get(0).getJSONObject("err").getString("errCode"));
    }

    @Test
    public void eachMakesScannerReachesTheKeptCallback() throws Exception {
        // Each row pairs a brand string with the broadcast its scanner sends, carrying the extras
        // the module reads.
        Object[][] makes = {
                {"Honeywell", new Intent("stubs.honeywell.SCAN").putExtra("data", "H1")},
                {"Newland", new Intent("com.android.action.SEND_SCAN_RESULT").putExtra("SCAN_BARCODE1", "N1")
                        .putExtra("SCAN_BARCODE2", "N2").putExtra("SCAN_STATE", "ok")},
                {"Zebra", new Intent("com.lanletix.barcode.zebra.ACTION").putExtra("com.symbol.datawedge.data_string", "Z1")},
                {"SUNMI", new Intent("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED").putExtra("data", "S1")},
                {"alps", new Intent("com.se4500.onDecodeComplete").putExtra("se4500", "A1")},
                {"zltd", new Intent("nlscan.action.SCANNER_RESULT").putExtra("SCAN_BARCODE1", "L1")},
                {"HIKVISION", new Intent("android.intent.ACTION_SCAN_OUTPUT").putExtra("barcode", "K1")},
                {"Unitech_Electronics", new Intent("unitech.scanservice.data").putExtra("text", "U1")},
        };
        // Expected text for each row, in the same order. The second row's two barcode extras come
        // back joined by a newline as "N1\nN2".
        String[] expected = {"H1", "N1\nN2", "Z1", "S1", "A1", "L1", "K1", "U1"};
        for (int i = 0; i < makes.length; i++) {
            ShadowBuild.setBrand((String) makes[i][0]);
            ShadowBuild.setManufacturer((String) makes[i][0]);
            calls = new HostCalls();
            PDAScanModule module = calls.module(PDAScanModule.class);
            // Start answers at once with a fixed text and keeps the callback, which later receives
            // the scans.
            assertEquals("开始扫描监听", calls.call(module, "startPDAScan", "{\"callback\":\"cb\"}").get(0).get("ret"));
            send((Intent) makes[i][1]);
            JSONObject scan = lastAnswer().getJSONObject("ret");
            assertEquals(makes[i][0] + " scan", expected[i], scan.getString("data"));
            // Scan results are tagged with the method that started listening, not with a method of
            // their own.
            assertEquals("startPDAScan", lastAnswer().getString("method"));
            calls.call(module, "stopPDAScan", "{}");
            // Records the answer count before the repeat broadcast, which must not grow it once
            // stopped.
            int answered = calls.answers.size();
            send((Intent) makes[i][1]);
            assertEquals(makes[i][0] + " after stop", answered, calls.answers.size());
        }
    }

    @Test
    public void failedReadAndStopWhenNotListening() throws Exception {
        ShadowBuild.setBrand("Newland");
        calls = new HostCalls();
        PDAScanModule module = calls.module(PDAScanModule.class);
        // Stopping before any start answers with a status of false.
        JSONObject notListening = calls.call(module, "stopPDAScan", "{}").get(0).getJSONObject("ret");
        assertFalse(notListening.getBoolean("status"));
        calls.call(module, "startPDAScan", "{}");
        // A SCAN_STATE of fail with no barcode gives an answer whose status is false.
        send(new Intent("com.android.action.SEND_SCAN_RESULT").putExtra("SCAN_STATE", "fail"));
        assertFalse(lastAnswer().getJSONObject("ret").getBoolean("status"));
        // Once listening, stop answers with plain text instead of a status object.
        assertTrue(calls.call(module, "stopPDAScan", "{}").get(0).getString("ret").contains("停止"));
    }
}
