/*
 * Binder callback for a firmware update: onProgress reports progress, and then onSuccess, or
 * onFailed with a code and message, ends the update.
 */
package com.sunmi.rfid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IFirmwareUpdateCall extends IInterface {
    void onProgress(int progress) throws RemoteException;

    void onSuccess() throws RemoteException;

    void onFailed(int code, String msg) throws RemoteException;

    abstract class Stub extends Binder implements IFirmwareUpdateCall {
        private static final String DESCRIPTOR = "com.sunmi.rfid.IFirmwareUpdateCall";

        public Stub() {
            // Registers this object under DESCRIPTOR, so asInterface on this binder hands back
            // this object.
            attachInterface(this, DESCRIPTOR);
        }

        public static IFirmwareUpdateCall asInterface(IBinder obj) {
            // A null binder gives null.
            return obj == null ? null : (IFirmwareUpdateCall) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
