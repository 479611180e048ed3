/*
 * Binder callback through which decoded scans arrive. onResult carries the decoded text, its raw
 * bytes and an extra string. Instances are registered by key through
 * IScanInterface.registerDecodeCallback. Stub attaches itself under its descriptor, so asInterface
 * on the same binder returns it, and a null binder gives null.
 */
package com.sunmi.scanner;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IDataCallback extends IInterface {
    void onResult(String barcode, byte[] barcodeSource, String other) throws RemoteException;

    abstract class Stub extends Binder implements IDataCallback {
        private static final String DESCRIPTOR = "com.sunmi.scanner.IDataCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDataCallback asInterface(IBinder obj) {
            return obj == null ? null : (IDataCallback) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
