package com.dalvivo.crowdsource.webview;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The main process's bridge endpoint: a page asks it to run a method with a JSON parameter.
 * Hand-written in the shape of its AIDL interface; calls work within one process.
 */
public interface IWebAidlInterface extends IInterface {

    void callWithCallback(int type, String methodName, String param, IWebAidlCallback callback) throws RemoteException;

    abstract class WebAidlInterfaceStub extends Binder implements IWebAidlInterface {
        private static final String DESCRIPTOR = "com.dalvivo.crowdsource.webview.IWebAidlInterface";

        public WebAidlInterfaceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWebAidlInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IWebAidlInterface ? (IWebAidlInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
