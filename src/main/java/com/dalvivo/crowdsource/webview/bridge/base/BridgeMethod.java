/*
 * Contract for a named bridge operation that reports its results through a ResultCallback.
 */
package com.dalvivo.crowdsource.webview.bridge.base;

import android.content.Context;

import java.util.Map;

/**
 * 抽象方法
 */
public interface BridgeMethod {
    String name();

    void invoke(Context context, Map params, ResultCallback callback);
}
