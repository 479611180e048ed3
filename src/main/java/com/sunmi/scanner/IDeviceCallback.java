/*
 * Binder callback of IScanInterface.openDevice. onSuccess hands over the IDeviceControl of the
 * opened device, onFailed gives an error code, and onStateChange reports later state values. Stub
 * attaches itself under its descriptor, so asInterface on the same binder returns it, and a null
 * binder gives null.
 */
package com.sunmi.scanner;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IDeviceCallback extends IInterface {
    void onSuccess(IDeviceControl control) throws RemoteException;

    void onFailed(int errorCode) throws RemoteException;

    void onStateChange(int state) throws RemoteException;

    abstract class Stub extends Binder implements IDeviceCallback {
        private static final String DESCRIPTOR = "com.sunmi.scanner.IDeviceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDeviceCallback asInterface(IBinder obj) {
            return obj == null ? null : (IDeviceCallback) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
