/*
 * Adapts WebChromeClient to forward page load progress to a Handler, show JavaScript alerts as
 * dialogs, report page titles through ProgressWebView's callback, and route fullscreen custom
 * views to FullscreenHelper. It also keeps the WebView's file-chooser callback until the host
 * delivers chosen URIs or resets it. The listener is told whether single or multiple selection was
 * asked for. initFullscreen must be called before any custom view is shown, since fullscreenHelper
 * is created only there.
 */
package com.dalvivo.crowdsource.webview.remotewebview.chrome;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dalvivo.crowdsource.webview.remotewebview.ProgressWebView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 进度适配WebChromeClient
 */
public class ProgressChromeClient extends WebChromeClient {
    /**
     * 全屏
     */
    private FullscreenHelper fullscreenHelper;
    /**
     * 进度消息处理
     */
    private Handler handler;
    /**
     * 回调接口
     */
    private FileChooserListener listener;

    /**
     * Pending result for onShowFileChooser. The WebView waits until onReceiveValue is called on it
     * once.
     */
    private ValueCallback<Uri[]> fileCallback;
    private ValueCallback<Uri>singleFileCallback;

    /**
     * True when the last chooser request used mode 1, which is
     * FileChooserParams.MODE_OPEN_MULTIPLE.
     */
    private Boolean multipleMode=false;

    /**
     * 构造函数
     */
    public ProgressChromeClient(Handler handler,FileChooserListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    /**
     * 配置activity
     */
    public void initFullscreen(Activity activity) {
        fullscreenHelper = new FullscreenHelper(activity);
    }

    /**
     * 显示修改进度
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // msg.obj carries the progress as an Integer for the handler to read.
        Message msg = new Message();
        if (newProgress == 100) {
            msg.obj = newProgress;
            //200毫秒延迟
            handler.sendMessageDelayed(msg, 200);
        } else {
            //最少进度10 显示进度条
            if (newProgress < 10) {
                // For example, a report of 3 is sent as 10, so the bar always shows some fill once
                // loading starts.
                newProgress = 10;
            }
            msg.obj = newProgress;
            handler.sendMessage(msg);
        }
        // super receives the clamped value, not the raw one.
        super.onProgressChanged(view, newProgress);
    }


    /**
     * 处理JS 弹窗
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // The dialog's positive button confirms the JS result and cancelling it cancels the
        // result, so the page's alert() call always returns.
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext())
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(message)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                })
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                                Toast.makeText(view.getContext(), view.getContext().getString(android.R.string.ok) + " clicked.", Toast.LENGTH_LONG).show();
                            }
                        });
        builder.show();
        // Returning true tells the WebView the alert is handled here, so it shows no dialog of its
        // own.
        return true;
    }

    /**
     * H5 页面title  若是当前WebView自定义刷新
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (view instanceof ProgressWebView) {
            //更新当前H5 页面标题  是否需要重新设置导航栏
            if (!TextUtils.isEmpty(title)) {
                Map<String, String> map = new HashMap<>();
                // The title is sent as a JSON object under this single key, with code 0 and type
                // "crowdsource_webview_update_title".
                map.put("crowdsource_webview_update_title_params_title", title);
                if (((ProgressWebView) view).getWebViewCallBack() != null) {
                    ((ProgressWebView) view).getWebViewCallBack().sendMessage(view.getContext(), 0,
                            "crowdsource_webview_update_title", new Gson().toJson(map), view);
                }
            }
        }
    }


    /**
     * 显示用户自定义View
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        // This throws a NullPointerException if initFullscreen was never called.
        fullscreenHelper.enterFullscreen(view, callback);
    }

    /**
     * 隐藏用户自定义View
     */
    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        fullscreenHelper.exitFullscreen();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The mode is recorded before notifying, so the listener can open a single or multiple
        // picker.
        multipleMode=fileChooserParams.getMode()==1;

        // An older pending request is answered with null (cancelled) before it is replaced, so the
        // WebView is never left waiting on it.
        if (this.fileCallback!=null){
            this.fileCallback.onReceiveValue(null);
            this.fileCallback=null;
        }

        this.fileCallback=filePathCallback;

        notifyListener();

        // Returning true claims the request; the chosen files must later come through deliverFiles
        // or resetFileCallbacks.
        return true;
    }

    private void notifyListener(){
        if (listener!=null)
            listener.onModeChanged(multipleMode);
    }

    /**
     * This may be called only once per chooser request, since fileCallback is set to null
     * afterwards.
     */
    public void deliverFiles(Uri[] uris){
        fileCallback.onReceiveValue(uris);
        fileCallback=null;
    }

    public void deliverFile(Uri uri){
        singleFileCallback.onReceiveValue(uri);
        singleFileCallback=null;
    }

    /**
     * Cancels every pending callback with null and restores single-select mode, for example when
     * the user leaves the picker without choosing.
     */
    public void resetFileCallbacks(){
        multipleMode=false;
        if (fileCallback!=null) {
            fileCallback.onReceiveValue(null);
            fileCallback=null;
        }

        if (singleFileCallback!=null) {
            singleFileCallback.onReceiveValue(null);
            singleFileCallback=null;
        }
    }

    public interface FileChooserListener {
        /**
         * input type=file 点击后  mode 为true 时多选
         * @param multipleMode 是否多选
         */
        void onModeChanged(Boolean multipleMode);
    }



}
