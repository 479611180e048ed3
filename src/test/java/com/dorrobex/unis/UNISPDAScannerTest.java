package com.dorrobex.unis;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import com.sunmi.rfid.RFIDManager;
import com.sunmi.rfid.RFIDReaderStandIn;
import com.sunmi.scanner.ScannerServiceStandIn;
import com.uzmap.pkg.HostCalls;

import org.json.JSONArray;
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
public class UNISPDAScannerTest {

    private HostCalls calls;
    /** The scanner manager is one for the process and keeps the service it was first bound to. */
    private static final ScannerServiceStandIn scanner = new ScannerServiceStandIn();

    /**
     * Runs after every test, so a code or tag list set by one test is not seen by the next.
     */
    @After
    public void release() {
        System.clearProperty("stubs.rfid.tags");
        System.clearProperty("stubs.scanner.code");
    }

    /**
     * Installs a package with this name in the shadow package manager. Binding an intent with
     * exactly this action and package then returns the given binder, under a component of that
     * package.
     */
    private void bind(String packageName, String action, IBinder binder) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(calls.host.getPackageManager()).installPackage(info);
        shadowOf(calls.host.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(action).setPackage(packageName), new ComponentName(packageName, "service"), binder);
    }

    /**
     * Brand, host and both bindings are in place before calls.module creates the module. The
     * looper is drained afterwards, so whatever creation queued on the main thread has run before
     * a test calls into the module.
     */
    private UNISPDAScanner scannerOnPda() throws Exception {
        ShadowBuild.setBrand("SUNMI");
        calls = new HostCalls();
        bind("com.sunmi.scanner", "com.sunmi.scanner.IScanInterface", scanner);
        bind("com.sunmi.rfid", "com.sunmi.rfid.RFIDService", new RFIDReaderStandIn());
        UNISPDAScanner module = calls.module(UNISPDAScanner.class);
        shadowOf(getMainLooper()).idle();
        return module;
    }

    @Test
    public void scansReachTheCallbackThroughTheServiceAndItsBroadcast() throws Exception {
        UNISPDAScanner module = scannerOnPda();
        List<JSONObject> start = calls.call(module, "startPDAScan", "{}");
        assertEquals("开始扫描监听", start.get(0).getJSONObject("ret").getString("message"));

        System.setProperty("stubs.scanner.code", "6901234567892");
        scanner.scan();
        shadowOf(getMainLooper()).idle();
        // Each delivered code becomes a new reply, so the newest entry in calls.answers carries
        // it.
        assertEquals("6901234567892", calls.answers.get(calls.answers.size() - 1).getJSONObject("ret").getString("data"));

        calls.host.sendBroadcast(new Intent("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED").putExtra("data", "A-1"));
        shadowOf(getMainLooper()).idle();
        assertEquals("A-1", calls.answers.get(calls.answers.size() - 1).getJSONObject("ret").getString("data"));

        assertEquals("停止扫描监听", calls.call(module, "stopPDAScan", "{}").get(0).getString("ret"));
        // The first stop answers a plain message string; stopping again answers an object whose
        // status is false.
        assertFalse(calls.call(module, "stopPDAScan", "{}").get(0).getJSONObject("ret").getBoolean("status"));
        int answers = calls.answers.size();
        scanner.scan();
        shadowOf(getMainLooper()).idle();
        assertEquals(answers, calls.answers.size());

        calls.call(module, "startPDAScan", "{}");
        answers = calls.answers.size();
        scanner.scan();
        shadowOf(getMainLooper()).idle();
        // One more reply, not two, so starting again does not leave an earlier listener answering
        // beside the new one.
        assertEquals(answers + 1, calls.answers.size());
    }

    @Test
    public void rfidReadsTagsByTypeAndReportsAnEmptyField() throws Exception {
        UNISPDAScanner module = scannerOnPda();
        // PC 4000: a 128-bit EPC, kept whole.
        System.setProperty("stubs.rfid.tags", "E2003412B802011234567890AB:3000,E2003412B80201AA55:2000,"
                + "E2801160200074CF085E0B2A11223344:4000");
        JSONObject read = calls.call(module, "rfidConnect", "{\"tagType\":1}").get(0).getJSONObject("ret");
        assertEquals("onTagRead", read.getString("eventType"));
        JSONArray tags = read.getJSONArray("result");
        assertEquals("E2003412B802011234567890", tags.getJSONObject(0).getString("tagID"));
        assertEquals("E2003412B80201AA", tags.getJSONObject(1).getString("tagID"));
        assertEquals("E2801160200074CF085E0B2A11223344", tags.getJSONObject(2).getString("tagID"));
        calls.call(module, "rfidDisconnect", "{}");

        JSONObject uid = calls.call(module, "rfidConnect", "{\"tagType\":0}").get(0).getJSONObject("ret");
        assertEquals("E2003412B802011234567890AB", uid.getJSONArray("result").getJSONObject(0).getString("tagID"));
        calls.call(module, "rfidDisconnect", "{}");

        // With the tag property cleared the read finds no tags, and the reply carries status false
        // with an error code.
        System.clearProperty("stubs.rfid.tags");
        JSONObject none = calls.call(module, "rfidConnect", "{\"tagType\":1}").get(0).getJSONObject("ret");
        assertFalse(none.getBoolean("status"));
        assertTrue(none.has("errorCode"));
    }

    /**
     * Only the brand is set and no RFID service is bound. The manager from getInstance is
     * disconnected first, so nothing from the earlier tests is still connected, and rfidConnect
     * answers the not-connected message.
     */
    @Test
    public void rfidWithoutTheReaderService() throws Exception {
        ShadowBuild.setBrand("SUNMI");
        RFIDManager.getInstance().disconnect();
        calls = new HostCalls();
        UNISPDAScanner module = calls.module(UNISPDAScanner.class);
        JSONObject answer = calls.call(module, "rfidConnect", "{}").get(0).getJSONObject("ret");
        assertEquals("rfid未连接", answer.getString("message"));
    }
}
