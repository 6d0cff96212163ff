/*
 * Single hook through which bridge methods hand back a code, a name and a payload.
 */
package com.dalvivo.crowdsource.webview.bridge.base;

/**
 * 回调给WebView
 */
public interface ResultCallback {
    void onResult(int code, String callbackName, Object param);
}
