/*
 * Binder handle of one opened device. It reports the device id and open state, reopens the device
 * with a new DataMap configuration, sends bytes, and registers an IDataControl that receives
 * incoming bytes. Every call may throw RemoteException. Stub attaches itself under its descriptor,
 * so asInterface on the same binder returns the local object, and a null binder gives null.
 */
package com.sunmi.scanner;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.sunmi.scanner.entity.DataMap;

public interface IDeviceControl extends IInterface {
    String getDeviceId() throws RemoteException;

    boolean isOpen() throws RemoteException;

    int reOpen(DataMap devConfig) throws RemoteException;

    int sendData(byte[] data) throws RemoteException;

    void registerReceiverData(IDataControl receiver) throws RemoteException;

    abstract class Stub extends Binder implements IDeviceControl {
        private static final String DESCRIPTOR = "com.sunmi.scanner.IDeviceControl";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDeviceControl asInterface(IBinder obj) {
            return obj == null ? null : (IDeviceControl) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
