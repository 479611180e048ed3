/*
 * Adds to Robolectric's NfcAdapter shadow a record of which activity holds foreground dispatch,
 * then lets a test deliver a tag to it. enableForegroundDispatch sets that activity and
 * disableForegroundDispatch clears it. holdTag builds a mock Tag from a hex id and technology
 * names and hands it to the activity through onNewIntent, as a system tag discovery would. holdTag
 * only delivers after some activity has enabled dispatch, and only when this shadow is registered
 * for the test.
 */
package com.uzmap.pkg;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric's NfcAdapter, and which Activity reads tags now (the last to enable the foreground
 * dispatch, until it disables it); holdTag hands a tag to it as the system does. Use with
 * {@code @Config(shadows = NfcDevice.class)}.
 */
@Implements(NfcAdapter.class)
public class NfcDevice extends ShadowNfcAdapter {

    /**
     * A name's position in this array is the technology number passed to Tag.createMockTag. The
     * empty first entry takes 0, so NfcA is 1 and NfcBarcode is 10.
     */
    private static final String[] TECHS = {"", "NfcA", "NfcB", "IsoDep", "NfcF", "NfcV", "Ndef",
            "NdefFormatable", "MifareClassic", "MifareUltralight", "NfcBarcode"};

    /**
     * Null before any activity enables dispatch and after the current one disables it.
     */
    private Activity reader;

    @Implementation
    @Override
    protected void enableForegroundDispatch(Activity activity, PendingIntent intent, IntentFilter[] filters, String[][] techLists) {
        super.enableForegroundDispatch(activity, intent, filters, techLists);
        reader = activity;
    }

    @Implementation
    @Override
    protected void disableForegroundDispatch(Activity activity) {
        super.disableForegroundDispatch(activity);
        // If a different activity disables dispatch, the current reader stays as it is.
        if (reader == activity) {
            reader = null;
        }
    }

    /** A tag with the hex id and the technologies (short names, e.g. NfcA, NfcV); false when no app reads tags now. */
    public static boolean holdTag(Context context, String hexId, String... techNames) {
        NfcDevice nfc = Shadow.extract(NfcAdapter.getDefaultAdapter(context));
        // A finishing activity counts as not reading, so no tag is delivered to it.
        if (nfc.reader == null || nfc.reader.isFinishing()) {
            return false;
        }
        // Two hex digits make one byte: "04A1" gives {0x04, (byte) 0xA1}. An odd trailing digit is
        // dropped, and a non-hex pair throws NumberFormatException.
        byte[] id = new byte[hexId.length() / 2];
        for (int i = 0; i < id.length; i++) {
            id[i] = (byte) Integer.parseInt(hexId.substring(2 * i, 2 * i + 2), 16);
        }
        int[] techs = new int[techNames.length];
        Bundle[] extras = new Bundle[techNames.length];
        for (int i = 0; i < techNames.length; i++) {
            // A name missing from TECHS gives -1 from indexOf.
            techs[i] = Arrays.asList(TECHS).indexOf(techNames[i]);
            // createMockTag takes one extras bundle per technology, so both arrays have the same
            // length.
            extras[i] = new Bundle();
        }
        // Starts from the intent saved in the activity's PendingIntent, so the activity gets the
        // intent it registered, now with the tag action and extras.
        Intent intent = new Intent(shadowOf(nfc.getIntent()).getSavedIntent())
                .setAction(NfcAdapter.ACTION_TAG_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, Tag.createMockTag(id, techs, extras, 0L))
                .putExtra(NfcAdapter.EXTRA_ID, id);
        // Delivered synchronously, so the activity has handled the tag before holdTag returns
        // true.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(nfc.reader, intent);
        return true;
    }
}
