/*
 * A WebView that adds a hidden progress bar as a child view and drives it from page-load progress.
 * The chrome client is given this view's handler, and each message it carries holds a progress
 * value that is passed to the ProgressBarManager bound to the bar. File-chooser mode changes are
 * forwarded to fileChooserListener when one is set.
 */
package com.dalvivo.crowdsource.webview.remotewebview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dalvivo.crowdsource.webview.remotewebview.chrome.ProgressChromeClient;
import com.dalvivo.crowdsource.webview.remotewebview.progressbar.ProgressBarManager;
import com.dalvivo.crowdsource.webview.remotewebview.progressbar.WebProgressBar;

/**
 * 带加载进度条的 WebView
 */
public class ProgressWebView extends BaseWebView {


    private WebProgressBar progressBar;
    private ProgressBarManager progressBarManager;


    public ProgressWebView(Context context) {
        super(context);
        initView();
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        progressBar = new WebProgressBar(context);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar.setVisibility(View.GONE);
        addView(progressBar);

        // 绑定进度管理类
        ProgressBarManager progressBarManager = ProgressBarManager.getInstance();
        progressBarManager.bindProgressBar(progressBar);
        this.progressBarManager = progressBarManager;


        chromeClient = new ProgressChromeClient(mHandler, new ProgressChromeClient.FileChooserListener() {
            @Override
            public void onModeChanged(Boolean mode) {
                if(fileChooserListener != null){
                    fileChooserListener.onModeChanged(mode);
                }
            }
        });

        // Fullscreen setup needs an Activity, so it is skipped when the view is built with any
        // other context.
        if (context instanceof Activity){
            chromeClient.initFullscreen((Activity)context);
        }

        setWebChromeClient(chromeClient);
    }

    @Override
    public void resetState() {
        super.resetState();
        // 释放文件回调
        if (chromeClient != null){
            chromeClient.resetFileCallbacks();
        }

    }

    /**
     * 返回用于更新加载进度的 handler
     */
    @Override
    public Handler getHandler() {
        // Overrides View.getHandler, so callers get the progress handler rather than the view's
        // own UI handler.
        return mHandler;

    }


    /**
     * This field initializer runs before the constructor body, so the handler already exists when
     * initView passes it to the chrome client. The no-argument Handler uses the looper of the
     * thread that constructs the view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be an Integer: 42 becomes updateProgress(42), while any other type
            // throws ClassCastException.
            int newProgress = (int) msg.obj;
            progressBarManager.updateProgress(newProgress);
        }
    };

}
