/*
 * Binder interface of the scanner service. It covers the scanner model, raw command strings, and
 * queries answered through an ICallBack. It also handles key events, starting and stopping a scan,
 * and clearing configuration. Decode callbacks are registered and removed by a string key. Devices
 * are opened with a DataMap configuration whose outcome arrives at an IDeviceCallback, and closed
 * by a string id.
 */
package com.sunmi.scanner;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.KeyEvent;

import com.sunmi.scanner.entity.DataMap;

public interface IScanInterface extends IInterface {
    int getScannerModel() throws RemoteException;

    void setScannerModel(int model) throws RemoteException;

    void sendCommand(String cmd) throws RemoteException;

    void sendQuery(String cmd, ICallBack callback) throws RemoteException;

    void sendKeyEvent(KeyEvent key) throws RemoteException;

    void scan() throws RemoteException;

    void clearConfig() throws RemoteException;

    void stop() throws RemoteException;

    int registerDecodeCallback(String key, IDataCallback callback) throws RemoteException;

    int unregisterDecodeCallback(String key) throws RemoteException;

    int openDevice(int type, DataMap deviceConfig, IDeviceCallback callback) throws RemoteException;

    int closeDevice(String id) throws RemoteException;

    abstract class Stub extends Binder implements IScanInterface {
        private static final String DESCRIPTOR = "com.sunmi.scanner.IScanInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IScanInterface asInterface(IBinder obj) {
            // Returns the Stub attached to this binder under DESCRIPTOR; a null binder gives null.
            return obj == null ? null : (IScanInterface) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
