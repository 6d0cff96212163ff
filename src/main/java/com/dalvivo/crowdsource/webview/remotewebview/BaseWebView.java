/*
 * Sets up a DSBridge WebView with JavaScript enabled and a single WebViewClient. That client
 * passes URL loads, finished pages and load errors to whatever WebViewCallback is set at the
 * moment each event fires. The callback is a plain field read on every event, so it can be swapped
 * or cleared with resetState while the view stays alive. With no callback set, events are ignored
 * and the WebView loads URLs itself.
 */
package com.dalvivo.crowdsource.webview.remotewebview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvivo.common.dsbridge.DWebView;
import com.dalvivo.crowdsource.webview.remotewebview.callback.WebViewCallback;
import com.dalvivo.crowdsource.webview.remotewebview.chrome.ProgressChromeClient;

/**
 * The app's H5 WebView: a DSBridge WebView with the app's settings. Page events (load result,
 * URL interception, title) go to the WebViewCallback its page sets.
 */
public class BaseWebView extends DWebView {

    protected Context context;
    protected ProgressChromeClient chromeClient;
    protected ProgressChromeClient.FileChooserListener fileChooserListener;
    private WebViewCallback webViewCallBack;

    /**
     * Both constructors call init after super, so the same settings and client apply whether the
     * view is built in code or inflated from XML.
     */
    public BaseWebView(Context context) {
        super(context);
        init(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(Context context) {
        this.context = context;
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // File access lets the view load file URLs as well as network pages.
        getSettings().setAllowFileAccess(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true stops the WebView from loading the URL. With no callback this is
                // false, so the WebView loads the URL itself.
                return webViewCallBack != null
                        && webViewCallBack.shouldOverrideUrl(view, request.getUrl().toString());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (webViewCallBack != null) {
                    // The callback gets the URL of the page that finished, not the one first
                    // requested.
                    webViewCallBack.onSuccess(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This four-argument overload passes only the failing URL and code, and the
                // callback is told nothing about which error it was.
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (webViewCallBack != null) {
                    webViewCallBack.onError();
                }
            }
        });
    }

    public WebViewCallback getWebViewCallBack() {
        return webViewCallBack;
    }

    public void setWebViewCallBack(WebViewCallback webViewCallBack) {
        this.webViewCallBack = webViewCallBack;
    }

    public void setFileChooserListener(ProgressChromeClient.FileChooserListener fileChooserListener) {
        this.fileChooserListener = fileChooserListener;
    }

    public ProgressChromeClient getChromeClient() {
        return chromeClient;
    }

    /**
     * Drops what the page left behind (its callback) before the view is released.
     */
    public void resetState() {
        // After this, later page events go nowhere until a page sets a new callback.
        webViewCallBack = null;
        fileChooserListener = null;
    }
}
