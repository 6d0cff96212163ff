package com.dalvivo.crowdsource.webview;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Hands out the binder of a bridge endpoint by type (1: MainProAidlImpl).
 * Hand-written in the shape of its AIDL interface; calls work within one process.
 */
public interface IBinderPool extends IInterface {

    IBinder queryBinder(int type) throws RemoteException;

    abstract class BinderPoolStub extends Binder implements IBinderPool {
        private static final String DESCRIPTOR = "com.dalvivo.crowdsource.webview.IBinderPool";

        public BinderPoolStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBinderPool asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IBinderPool ? (IBinderPool) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
