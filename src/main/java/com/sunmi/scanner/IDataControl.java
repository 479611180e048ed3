/*
 * Binder receiver of raw bytes from an opened device, registered through
 * IDeviceControl.registerReceiverData. Stub attaches itself under its descriptor, so asInterface
 * on the same binder returns the local object, and a null binder gives null.
 */
package com.sunmi.scanner;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IDataControl extends IInterface {
    void onDataReceived(byte[] data) throws RemoteException;

    abstract class Stub extends Binder implements IDataControl {
        private static final String DESCRIPTOR = "com.sunmi.scanner.IDataControl";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDataControl asInterface(IBinder obj) {
            return obj == null ? null : (IDataControl) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
