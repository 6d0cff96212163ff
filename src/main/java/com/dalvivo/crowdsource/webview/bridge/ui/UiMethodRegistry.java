/*
 * Fills a registry with the toast and dialog UI methods as soon as it is constructed.
 */
package com.dalvivo.crowdsource.webview.bridge.ui;

import android.content.Context;
import android.widget.Toast;

import com.dalvivo.crowdsource.webview.bridge.base.BridgeMethod;
import com.dalvivo.crowdsource.webview.bridge.base.MethodRegistry;
import com.dalvivo.crowdsource.webview.bridge.base.ResultCallback;

import java.util.Map;

/**
 * 注册 UI 相关的桥方法
 */
public class UiMethodRegistry extends MethodRegistry {

    /**
     * Field initializers run before this constructor body, so toastMethod and dialogMethod already
     * exist when registerMethods adds them.
     */
    public UiMethodRegistry() {
        registerMethods();
    }

    void registerMethods() {

        addMethod(toastMethod);

        addMethod(dialogMethod);

    }


    private final BridgeMethod toastMethod = new BridgeMethod() {

        @Override
        public void invoke(Context context, Map params, ResultCallback callback) {
            // String.valueOf turns a missing message into the text null; the callback is never
            // called.
            Toast.makeText(context,String.valueOf(params.get("message")), Toast.LENGTH_SHORT).show();
        }

        @Override
        public String name() {
            return "showToast";
        }
    };

    private final BridgeMethod dialogMethod = new DialogMethod(this);

}
