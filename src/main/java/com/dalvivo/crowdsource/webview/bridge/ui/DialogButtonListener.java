/*
 * Click handler for one dialog button. It writes the shared callback name into that button's own
 * parameter map and sends the map back with code 1 under the dialog method's name, so the reply
 * carries the clicked button's own entries.
 */
package com.dalvivo.crowdsource.webview.bridge.ui;

import android.content.DialogInterface;

import com.dalvivo.crowdsource.webview.bridge.base.ResultCallback;

import java.util.Map;

class DialogButtonListener implements android.content.DialogInterface.OnClickListener{
    DialogMethod dialogMethod;
    Map params;
    String callbackName;
    ResultCallback callback;

    DialogButtonListener(DialogMethod dialogMethod, Map params, String callbackName, ResultCallback callback) {
        this.dialogMethod = dialogMethod;
        this.params = params;
        this.callbackName = callbackName;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        params.put("callbackname",callbackName);
        //回调给WebView
        callback.onResult(1, dialogMethod.name(), params);
    }
}
