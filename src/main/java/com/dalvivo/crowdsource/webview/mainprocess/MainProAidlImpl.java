/*
 * Receives a bridge call over Binder as a method name plus a JSON string. It turns the JSON into a
 * map with Gson and hands it to MethodDispatcher. Results come back through a ResultCallback that
 * serialises the payload to JSON and forwards it to the caller's IWebAidlCallback.
 */
package com.dalvivo.crowdsource.webview.mainprocess;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.dalvivo.crowdsource.webview.IWebAidlCallback;
import com.dalvivo.crowdsource.webview.IWebAidlInterface;
import com.dalvivo.crowdsource.webview.bridge.base.ResultCallback;
import com.dalvivo.crowdsource.webview.bridge.dispatch.MethodDispatcher;
import com.google.gson.Gson;

import java.util.Map;

/**
 * 主进程调用桥方法的入口
 */

public class MainProAidlImpl extends IWebAidlInterface.WebAidlInterfaceStub {

    private Context mContext;


    public MainProAidlImpl(Context context) {
        this.mContext = context;
    }

    @Override
    public void callWithCallback(int i, String methodName, String param, IWebAidlCallback callback) throws RemoteException {
        Log.d("webli",String.format("MainProAidlInterface: 进程ID（%d）， WebView请求（%s）, 参数 （%s）", android.os.Process.myPid(), methodName, param));


        // Any failure in parsing or dispatch is printed and swallowed, so the caller gets no
        // reply.
        try {
            Map paramMap = new Gson().fromJson(param, Map.class);

            invokeMethod(i,methodName, paramMap, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void invokeMethod(int type,String methodName, Map param, IWebAidlCallback callback) throws Exception {

        MethodDispatcher.getInstance().dispatch(mContext, type, methodName, param ,new ResultCallback() {
            @Override
            public void onResult(int code, String callbackName, Object param) {
                try {
                    if (callback != null){
                        String json = new Gson().toJson(param);
                        // The reply carries the requested method name, not the callbackName passed
                        // to onResult. When the remote callback is null, the result is dropped.
                        callback.onResult(code, methodName, json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
