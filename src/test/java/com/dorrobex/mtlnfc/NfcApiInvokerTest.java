/*
 * Robolectric tests for NfcApiInvoker, driven through HostCalls with the NfcDevice shadow
 * registered through `@Config`. That shadow's `holdTag` presents a tag to whatever foreground
 * reader is listening and reports whether one took it. `setUp` declares the NFC feature so a
 * default adapter exists, and `nfcOn` switches that adapter on or off. The tests cover the support
 * and switch messages, the settings round trip of `openNFC`, the `init` sheet activity with
 * `setTips`, reading on the host page with `initNFC`, and how `unInit` ends delivery.
 */
package com.dorrobex.mtlnfc;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.widget.TextView;

import com.uzmap.pkg.HostCalls;
import com.uzmap.pkg.NfcDevice;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NfcDevice.class)
public class NfcApiInvokerTest {

    private HostCalls calls;
    private NfcApiInvoker module;

    @Before
    public void setUp() throws Exception {
        calls = new HostCalls();
        // Declared before the module is created, so `NfcAdapter.getDefaultAdapter` returns an
        // adapter both here and in `nfcOn`.
        shadowOf(calls.host.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        module = calls.module(NfcApiInvoker.class);
    }

    private void nfcOn(boolean on) {
        shadowOf(NfcAdapter.getDefaultAdapter(calls.host)).setEnabled(on);
    }

    private static JSONObject ret(List<JSONObject> answers, int index) throws Exception {
        return answers.get(index).getJSONObject("ret");
    }

    @Test
    public void reportsSupportAndSwitchState() throws Exception {
        // With no hardware, `isSupportNFC` and `initNFC` answer the same message, and `isOpenNFC`
        // answers false.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        assertEquals("This device does not support NFC", ret(calls.call(module, "isSupportNFC", "{}"), 0).getString("msg"));
        assertFalse(ret(calls.call(module, "isOpenNFC", "{}"), 0).getBoolean("status"));
        assertEquals("This device does not support NFC", ret(calls.call(module, "initNFC", "{}"), 0).getString("msg"));

        ShadowNfcAdapter.setNfcHardwareExists(true);
        assertTrue(ret(calls.call(module, "isSupportNFC", "{}"), 0).getBoolean("status"));
        // With hardware present but switched off, `init` answers status false with the turn-it-on
        // message.
        JSONObject init = ret(calls.call(module, "init", "{}"), 0);
        assertFalse(init.getBoolean("status"));
        assertEquals("NFC is off, turn it on in the settings", init.getString("msg"));
        nfcOn(true);
        assertTrue(ret(calls.call(module, "isOpenNFC", "{}"), 0).getBoolean("status"));
    }

    @Test
    public void openNfcAnswersTheStateAfterTheSettings() throws Exception {
        List<JSONObject> answers = calls.call(module, "openNFC", "{}");
        ShadowActivity.IntentForResult settings = shadowOf(calls.host).getNextStartedActivityForResult();
        assertEquals("android.settings.NFC_SETTINGS", settings.intent.getAction());
        nfcOn(true);
        // The answer is sent only when the settings activity returns. It reflects the NFC state at
        // that moment, even with RESULT_CANCELED.
        shadowOf(calls.host).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(ret(answers, 0).getBoolean("status"));

        answers = calls.call(module, "openNFC", "{}");
        settings = shadowOf(calls.host).getNextStartedActivityForResult();
        // Hardware removed before the return makes the same flow answer false.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        shadowOf(calls.host).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertFalse(ret(answers, 0).getBoolean("status"));
    }

    @Test
    public void initSheetAnswersEachTagUntilUnInit() throws Exception {
        nfcOn(true);
        List<JSONObject> answers = calls.call(module, "init", "{}");
        Intent intent = shadowOf(calls.host).getNextStartedActivity();
        // The sheet is built from the intent `init` started, because Robolectric does not launch
        // started activities by itself.
        NFCInnerActivity sheet = Robolectric.buildActivity(NFCInnerActivity.class, intent).setup().get();

        // `setTips` updates the open sheet: "#ff0000" parses to exactly Color.RED.
        calls.call(module, "setTips", "{\"tips\":\"Hold still\",\"tipsColor\":\"#ff0000\",\"isShake\":false}");
        TextView tips = sheet.findViewById(R.id.tv_tips);
        assertEquals("Hold still", tips.getText().toString());
        assertEquals(Color.RED, tips.getCurrentTextColor());

        // Answer 0 is filled only when a tag is held, and it carries the ID as given.
        assertTrue(NfcDevice.holdTag(calls.host, "04A224B2C15D80", "NfcA", "MifareClassic"));
        assertTrue(ret(answers, 0).getBoolean("status"));
        assertEquals("04A224B2C15D80", ret(answers, 0).getString("id"));

        calls.call(module, "unInit", "{}");
        assertTrue(sheet.isFinishing());
        // After `unInit` the sheet is finishing and no reader takes the tag.
        assertFalse(NfcDevice.holdTag(calls.host, "04A224B2C15D80", "NfcA"));
    }

    @Test
    public void initNfcReadsTagsOnTheHostPageWithNfcVIdsReversed() throws Exception {
        nfcOn(true);
        List<JSONObject> answers = calls.call(module, "initNFC", "{}");
        assertTrue(NfcDevice.holdTag(calls.host, "E0040150A3B2C1D0", "NfcV"));
        // For NfcV the ID bytes are reversed: E0 04 01 50 A3 B2 C1 D0 becomes D0 C1 B2 A3 50 01 04
        // E0. NfcA IDs are kept as they are.
        assertEquals("D0C1B2A3500104E0", ret(answers, 0).getString("id"));
        assertTrue(NfcDevice.holdTag(calls.host, "0A0B0C0D", "NfcA"));
        // Each tag adds a new answer to the same call, so the second tag is at index 1.
        assertEquals("0A0B0C0D", ret(answers, 1).getString("id"));

        calls.call(module, "unInit", "{}");
        assertFalse(NfcDevice.holdTag(calls.host, "0A0B0C0D", "NfcA"));
    }
}
