/*
 * Binder callback with no methods, passed to IScanInterface.sendQuery. Stub attaches itself under
 * its descriptor, so asInterface on the same binder hands back the local object; a null binder
 * gives null.
 */
package com.sunmi.scanner;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface ICallBack extends IInterface {
    abstract class Stub extends Binder implements ICallBack {
        private static final String DESCRIPTOR = "com.sunmi.scanner.ICallBack";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICallBack asInterface(IBinder obj) {
            return obj == null ? null : (ICallBack) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
