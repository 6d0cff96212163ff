/*
 * Lets page JavaScript send named messages through post and delivers each one to a MessageListener
 * on the thread that created the bridge. JavaScript interface calls arrive off the UI thread, so
 * the work is posted to a Handler. The listener is read only when the posted task runs, so
 * setListener may be called after the bridge is exposed.
 */
package com.dalvivo.crowdsource.webview.remotewebview.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

/**
 * @description H5消息分发桥接，在主线程回调监听
 */
public final class MessageBridge {
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so the bridge must
     * be created on the main thread for main-thread delivery.
     */
    private final Handler handler = new Handler();

    private final Context context;

    public MessageBridge(Context ctx) {
        this.context = ctx;
    }

    /**
     * 本地接口适配
     *
     * @param name 方法名
     * @param data 数据
     */
    @JavascriptInterface
    public void post(final String name, final String data) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (listener != null) {
                        listener.onMessage(context, name, data);
                    }
                } catch (Exception e) {
                    // Listener exceptions are caught here so they do not crash the looper; they
                    // are only printed.
                    e.printStackTrace();
                }
            }
        };
        handler.post(runnable);
    }

    private MessageListener listener;


    /**
     * 接口消息发送监听
     */
    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    /**
     * 消息接收监听
     */
    public interface MessageListener {

        /**
         * H5界面消息回调接收接口
         *
         * @param context 上下文
         * @param name     方法名称
         * @param data    回调数据
         */
        void onMessage(Context context, String name, String data);

    }
}
