/*
 * Keeps bridge methods in a map keyed by their name(). Adding a method whose name is already
 * present replaces the earlier entry.
 */
package com.dalvivo.crowdsource.webview.bridge.base;

import java.util.HashMap;

/**
 * 抽象调用关系：按方法名保存桥方法
 */
public abstract class MethodRegistry {
    private HashMap<String, BridgeMethod> mHandlers = new HashMap<>();

    public HashMap<String, BridgeMethod> getHandlers(){
        return mHandlers;
    }

    public void addMethod(BridgeMethod method){
        mHandlers.put(method.name(), method);
    }
}
