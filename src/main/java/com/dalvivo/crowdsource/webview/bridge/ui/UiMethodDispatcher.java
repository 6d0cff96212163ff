/*
 * Singleton front for the UI bridge methods held in one UiMethodRegistry, which is filled with its
 * built-in methods when the dispatcher is created. Callers can check hasMethod before calling
 * dispatch, because dispatch does nothing for an unknown name, not even invoke the callback.
 */
package com.dalvivo.crowdsource.webview.bridge.ui;

import android.content.Context;
import android.util.Log;

import com.dalvivo.crowdsource.webview.bridge.base.BridgeMethod;
import com.dalvivo.crowdsource.webview.bridge.base.ResultCallback;

import java.util.Map;

public class UiMethodDispatcher {
    private static volatile UiMethodDispatcher instance;

    private UiMethodRegistry registry = new UiMethodRegistry();

    private UiMethodDispatcher() {
    }

    public static UiMethodDispatcher getInstance() {
        if (instance == null) {
            synchronized (UiMethodDispatcher.class) {
                if (instance == null) {
                    instance = new UiMethodDispatcher();
                }
            }
        }
        Log.d("WebViewProcess:", String.valueOf(instance));
        return instance;
    }

    /**
     * Only type 0 registers a method; other types are ignored without notice.
     */
    public void register(int type, BridgeMethod method) {
        switch (type) {
            case 0:
                registry.addMethod(method);
                break;
        }
    }

    /**
     * The type argument is not consulted here or in hasMethod; lookup goes by name alone.
     */
    public void dispatch(Context context, int type, String methodName, Map params, ResultCallback callback) {
        if(registry.getHandlers().get(methodName) != null){
            registry.getHandlers().get(methodName).invoke(context, params, callback);
        }

    }

    public boolean hasMethod(int type, String methodName) {
        return registry.getHandlers().get(methodName) != null;
    }
}
