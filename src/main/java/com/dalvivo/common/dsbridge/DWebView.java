/*
 * Carries calls both ways between page scripts and native objects. A page call enters through the
 * single "_dsbridge" interface and goes to dispatchCall. dispatchCall looks up the namespace in
 * javaScriptNamespaceInterfaces, invokes the named method by reflection, and returns a JSON string
 * with code and data. callHandler gives each outgoing call an id, parks its callback in handlerMap
 * and posts a script to the main thread. The page answers through returnValue of the "_dsb"
 * object, which finds the callback by that id.
 */
package com.dalvivo.common.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A WebView with the DSBridge calling convention (the vendored DSBridge library's DWebView):
 * pages call native objects registered with addJavascriptObject through
 * {@code window._dsbridge.call("namespace.method", "{\"data\": ...}")}, and native code calls the
 * handlers a page registered with {@code dsBridge.register(name, fn)} through callHandler.
 */
public class DWebView extends WebView {

    private static final String BRIDGE_NAME = "_dsbridge";

    /**
     * Maps each namespace to its object. Registering again under the same namespace replaces the
     * earlier object.
     */
    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    /**
     * Callbacks waiting for a page answer, keyed by callback id. It is a concurrent map because
     * returnValue runs on the WebView's JavaScript bridge thread, while callHandler may run on
     * another thread.
     */
    private final Map<Integer, OnReturnValue> handlerMap = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Next callback id, counting up from 0 for each view.
     */
    private int callID = 0;

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // This is the only object handed to the WebView itself, so every namespace, including
        // "_dsb", is reached through its call method.
        super.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String argStr) {
                return dispatchCall(methodName, argStr);
            }
        }, BRIDGE_NAME);
        // The page answers native callHandler calls through this object.
        addJavascriptObject(new Object() {
            @JavascriptInterface
            public void returnValue(Object args) {
                // args is the "data" field that dispatchCall parsed. Anything other than a JSON
                // object throws here, and that call returns code -1.
                JSONObject jsonObject = (JSONObject) args;
                int id = jsonObject.optInt("id");
                Object data = jsonObject.opt("data");
                // A missing complete counts as true. With complete false the handler stays
                // registered, so one id can receive several values.
                boolean complete = jsonObject.optBoolean("complete", true);
                OnReturnValue handler = handlerMap.get(id);
                if (handler != null) {
                    handler.onValue(data);
                    if (complete) {
                        handlerMap.remove(id);
                    }
                }
            }
        }, "_dsb");
    }

    /**
     * Registers obj's {@code @JavascriptInterface} methods that take one Object argument, under
     * namespace ("" when null).
     */
    public void addJavascriptObject(Object obj, String namespace) {
        if (namespace == null) {
            namespace = "";
        }
        if (obj != null) {
            javaScriptNamespaceInterfaces.put(namespace, obj);
        }
    }

    public void removeJavascriptObject(String namespace) {
        javaScriptNamespaceInterfaces.remove(namespace == null ? "" : namespace);
    }

    private String dispatchCall(String methodName, String argStr) {
        JSONObject ret = new JSONObject();
        try {
            String namespace = "";
            // The last dot splits the namespace from the method, so "a.b.c" gives namespace "a.b"
            // and method "c". No dot gives namespace "".
            int pos = methodName.lastIndexOf('.');
            if (pos != -1) {
                namespace = methodName.substring(0, pos);
                methodName = methodName.substring(pos + 1);
            }
            // Code stays -1 for an unknown namespace, for no public one-argument Object method,
            // for a method without the annotation, and for any exception thrown while invoking it.
            ret.put("code", -1);
            Object jsb = javaScriptNamespaceInterfaces.get(namespace);
            if (jsb == null) {
                return ret.toString();
            }
            Object arg = argStr == null || argStr.isEmpty() ? null : new JSONObject(argStr).opt("data");
            Method method = jsb.getClass().getMethod(methodName, Object.class);
            if (!method.isAnnotationPresent(JavascriptInterface.class)) {
                return ret.toString();
            }
            // This lets methods declared in non-public classes, such as anonymous ones, be invoked
            // from here.
            method.setAccessible(true);
            Object value = method.invoke(jsb, arg);
            ret.put("code", 0);
            // A null return value removes the key, so void methods answer {"code":0}.
            ret.put("data", value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    /**
     * Calls the page's handler {@code method} with args; what it returns reaches handler.
     */
    public <T> void callHandler(String method, Object[] args, final OnReturnValue<T> handler) {
        // The id is taken even without a handler. The handler is stored before the script is
        // posted, so an answer cannot arrive before its registration.
        final int id = callID++;
        if (handler != null) {
            handlerMap.put(id, handler);
        }
        JSONArray data = new JSONArray();
        if (args != null) {
            for (Object arg : args) {
                data.put(arg);
            }
        }
        final String info;
        try {
            // For method "m", args [1, "a"] and id 0 this builds
            // {"method":"m","callbackId":0,"data":"[1,\"a\"]"}, so data travels as a JSON string,
            // not an array.
            info = new JSONObject()
                    .put("method", method)
                    .put("callbackId", id)
                    .put("data", data.toString())
                    .toString();
        } catch (Exception e) {
            return;
        }
        // WebView calls must happen on the main thread, so the script is posted there.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The && guard skips the call when the page has not defined
                // _handleMessageFromNative.
                evaluateJavascript("window._handleMessageFromNative&&window._handleMessageFromNative(" + info + ")", null);
            }
        });
    }

    public void callHandler(String method, Object[] args) {
        callHandler(method, args, null);
    }
}
