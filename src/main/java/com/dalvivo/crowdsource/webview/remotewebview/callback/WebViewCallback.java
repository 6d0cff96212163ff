package com.dalvivo.crowdsource.webview.remotewebview.callback;

import android.content.Context;
import android.webkit.WebView;

/**
 * @Description WebView回调接口
 */
public interface WebViewCallback {


    /**
     * WebView 加载成功
     *
     * @param message 单独处理
     */
    void onSuccess(String message);

    /**
     * WebView 加载失败
     *
     * @param message 消息
     */
    void onFailure(String message);


    /**
     * WebView 加载错误
     */
    void onError();

    /**
     * @return int 当前WebView Activity 状态
     */
    int getState();

    /**
     * 拦截特定的URL
     *
     * @param webView WebView
     * @param url     链接
     * @return 是否拦截
     */
    boolean shouldOverrideUrl(WebView webView, String url);


    /**
     * H5传递的参数
     *
     * @param context   上下文
     * @param code      业务码
     * @param type      业务数据类型
     * @param paramsStr 数据
     * @param view      WebView
     */
    void sendMessage(Context context, int code, String type, String paramsStr, WebView view);
}
