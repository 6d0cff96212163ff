package com.dalvivo.crowdsource.webview;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The web page's side of a bridge call: receives the result (code, method, result JSON).
 * Hand-written in the shape of its AIDL interface; calls work within one process.
 */
public interface IWebAidlCallback extends IInterface {
    void onResult(int responseCode, String actionName, String response) throws RemoteException;
}
