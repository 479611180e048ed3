/*
 * Stand-in for the Honeywell scanner SDK (com.honeywell.aidc, not served): the scanner is a device.
 * A run presses its trigger with the broadcast "stubs.honeywell.SCAN" (extra "data": the barcode in
 * front of the scanner; none or empty reads nothing).
 */
package com.honeywell.aidc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BarcodeReader {

    public interface BarcodeListener {
        void onBarcodeEvent(BarcodeReadEvent event);

        void onFailureEvent(BarcodeFailureEvent event);
    }

    public interface TriggerListener {
        void onTriggerEvent(TriggerStateChangeEvent event);
    }

    static final String ACTION_SCAN = "stubs.honeywell.SCAN";

    private final Context context;
    private final List<BarcodeListener> barcodeListeners = new ArrayList<>();
    private final List<TriggerListener> triggerListeners = new ArrayList<>();
    private boolean claimed;
    private String inFront;

    private final BroadcastReceiver trigger = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            inFront = intent.getStringExtra("data");
            for (TriggerListener listener : new ArrayList<>(triggerListeners)) {
                // Only a pressed state (true) is ever sent, and no release follows, whereas a real
                // trigger reports both press and release.
                listener.onTriggerEvent(new TriggerStateChangeEvent(true));
            }
        }
    };

    BarcodeReader(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter(ACTION_SCAN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(trigger, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(trigger, filter);
        }
    }

    public void addBarcodeListener(BarcodeListener listener) {
        barcodeListeners.add(listener);
    }

    public void removeBarcodeListener(BarcodeListener listener) {
        barcodeListeners.remove(listener);
    }

    public void addTriggerListener(TriggerListener listener) {
        triggerListeners.add(listener);
    }

    public void removeTriggerListener(TriggerListener listener) {
        triggerListeners.remove(listener);
    }

    /**
     * Properties are ignored here, whereas the real reader configures the scanner with them.
     */
    public void setProperty(String name, String value) {
    }

    public void setProperties(Map<String, Object> values) {
    }

    /**
     * Claiming always succeeds and never throws, whereas the real claim can fail when the scanner
     * is busy.
     */
    public void claim() throws ScannerUnavailableException {
        claimed = true;
    }

    public void release() {
        claimed = false;
    }

    public void aim(boolean on) throws ScannerNotClaimedException, ScannerUnavailableException {
        checkClaimed();
    }

    public void light(boolean on) throws ScannerNotClaimedException, ScannerUnavailableException {
        checkClaimed();
    }

    /** Reads the barcode in front of the scanner: a read event, or a failure when there is none. */
    public void decode(boolean on) throws ScannerNotClaimedException, ScannerUnavailableException {
        checkClaimed();
        if (!on) {
            return;
        }
        // Listeners run at once on the caller's thread, and each of them gets the same barcode
        // that the last trigger broadcast put in front.
        for (BarcodeListener listener : new ArrayList<>(barcodeListeners)) {
            if (inFront == null || inFront.isEmpty()) {
                listener.onFailureEvent(new BarcodeFailureEvent());
            } else {
                listener.onBarcodeEvent(new BarcodeReadEvent(inFront, StandardCharsets.UTF_8));
            }
        }
    }

    public void close() {
        try {
            context.unregisterReceiver(trigger);
        } catch (IllegalArgumentException e) {
            // already closed
        }
    }

    private void checkClaimed() throws ScannerNotClaimedException {
        if (!claimed) {
            throw new ScannerNotClaimedException("scanner is not claimed");
        }
    }
}
