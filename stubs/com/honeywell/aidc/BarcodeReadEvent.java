/*
 * Stand-in for the Honeywell scanner SDK (com.honeywell.aidc, not served): the scanner is a device.
 * A run presses its trigger with the broadcast "stubs.honeywell.SCAN" (extra "data": the barcode in
 * front of the scanner; none or empty reads nothing).
 */
package com.honeywell.aidc;

import java.nio.charset.Charset;

public class BarcodeReadEvent {

    private final String data;
    private final Charset charset;
    private final String timestamp;

    BarcodeReadEvent(String data, Charset charset) {
        this.data = data;
        this.charset = charset;
        this.timestamp = String.valueOf(System.currentTimeMillis());
    }

    public String getBarcodeData() {
        return data;
    }

    public Charset getCharset() {
        return charset;
    }

    /** The symbology is not told by this stand-in. */
    public String getCodeId() {
        return "";
    }

    /**
     * This is always empty too, whereas the real event gives the AIM symbology identifier.
     */
    public String getAimId() {
        return "";
    }

    public String getTimestamp() {
        return timestamp;
    }
}
