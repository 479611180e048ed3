/*
 * Stand-in for the scanner service that runs on the scanner's device (package com.sunmi.scanner,
 * action com.sunmi.scanner.IScanInterface): the scanner is a device. A run binds it (HostRun's
 * "bind" line); a scan reads the code in front of the scanner from the system property
 * stubs.scanner.code and hands it to the registered decode callbacks. No USB device is attached.
 */
package com.sunmi.scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.RemoteException;
import android.view.KeyEvent;

import com.sunmi.scanner.entity.DataMap;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class ScannerServiceStandIn extends IScanInterface.Stub {

    private static final int NO_DEVICE = -1;
    static final String ACTION_SCAN = "stubs.scanner.SCAN";

    private final Map<String, IDataCallback> callbacks = new LinkedHashMap<>();
    private int model;

    public ScannerServiceStandIn() {
    }

    /** The service on the device: its trigger is pressed with the broadcast ACTION_SCAN. */
    public ScannerServiceStandIn(Context context) {
        BroadcastReceiver trigger = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    scan();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(trigger, new IntentFilter(ACTION_SCAN), Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(trigger, new IntentFilter(ACTION_SCAN));
        }
    }

    @Override
    public int getScannerModel() {
        return model;
    }

    @Override
    public void setScannerModel(int model) {
        this.model = model;
    }

    @Override
    public void sendCommand(String cmd) {
    }

    @Override
    public void sendQuery(String cmd, ICallBack callback) {
    }

    /**
     * The key event is dropped in this stub, so only scan() or the ACTION_SCAN broadcast brings a
     * code; Sunmi's scanner service starts or stops scanning on a trigger key event.
     */
    @Override
    public void sendKeyEvent(KeyEvent key) {
    }

    @Override
    public void scan() throws RemoteException {
        String code = System.getProperty("stubs.scanner.code", "");
        if (code.isEmpty()) {
            return;
        }
        for (IDataCallback callback : callbacks.values()) {
            callback.onResult(code, code.getBytes(StandardCharsets.UTF_8), "");
        }
    }

    @Override
    public void clearConfig() {
    }

    @Override
    public void stop() {
    }

    @Override
    public int registerDecodeCallback(String key, IDataCallback callback) {
        callbacks.put(key, callback);
        return 0;
    }

    @Override
    public int unregisterDecodeCallback(String key) {
        return callbacks.remove(key) == null ? NO_DEVICE : 0;
    }

    @Override
    public int openDevice(int type, DataMap deviceConfig, IDeviceCallback callback) throws RemoteException {
        callback.onFailed(NO_DEVICE);
        return NO_DEVICE;
    }

    @Override
    public int closeDevice(String id) {
        return NO_DEVICE;
    }
}
