/*
 * Stand-in for the Honeywell scanner SDK (com.honeywell.aidc, not served): the scanner is a device.
 * A run presses its trigger with the broadcast "stubs.honeywell.SCAN" (extra "data": the barcode in
 * front of the scanner; none or empty reads nothing).
 */
package com.honeywell.aidc;

import android.content.Context;

public class AidcManager {

    public interface CreatedCallback {
        void onCreated(AidcManager manager);
    }

    private final Context context;
    private BarcodeReader reader;

    private AidcManager(Context context) {
        this.context = context;
    }

    /**
     * The callback runs at once on the caller's thread, whereas the real SDK calls back once its
     * scanner service is connected.
     */
    public static void create(Context context, CreatedCallback callback) {
        callback.onCreated(new AidcManager(context));
    }

    public BarcodeReader createBarcodeReader() {
        reader = new BarcodeReader(context);
        return reader;
    }

    public void close() {
        if (reader != null) {
            reader.close();
        }
    }
}
