package com.dalvivo.crowdsource.webview.basefragment

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.dalvivo.crowdsource.webview.bridge.ui.UiMethodDispatcher
import com.dalvivo.crowdsource.webview.remotewebview.ProgressWebView
import com.dalvivo.crowdsource.webview.remotewebview.callback.WebViewCallback
import com.dalvivo.crowdsource.webview.remotewebview.jsbridge.H5JsApi
import com.dalvivo.crowdsource.webview.remotewebview.jsbridge.RepairWebCaller
import org.json.JSONObject

/**
 * Hosts one ProgressWebView that loads the page given in the arguments (key "url"). Page events
 * (title) and the page's H5JsApi calls go to the UI methods registered with UiMethodDispatcher:
 * "crowdsource_webview_update_title" and "crowdsource_webview_update_execute".
 */
open class BaseWebViewFragment : Fragment(), WebViewCallback, H5JsApi.JsApiListener {

    protected var webView: ProgressWebView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = ProgressWebView(requireActivity())
        view.webViewCallBack = this
        view.addJavascriptObject(H5JsApi(requireActivity(), this), null)
        webView = view
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.getString(KEY_URL)?.let { loadUrl(it) }
    }

    fun loadUrl(url: String) {
        webView?.loadUrl(url)
    }

    /**
     * A back tap goes back in the page history first; true means it was used that way.
     */
    fun consumeClick(): Boolean {
        val view = webView ?: return false
        if (view.canGoBack()) {
            view.goBack()
            return true
        }
        return false
    }

    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return keyCode == KeyEvent.KEYCODE_BACK && consumeClick()
    }

    /** Runs a script in the page, e.g. "javascript: handler(...)". */
    fun evaluateJs(js: String) {
        webView?.evaluateJavascript(js, null)
    }

    /** Tells the repair page whether the car's Bluetooth connected (its getConnectBleResult). */
    fun sendBleState(connected: Boolean) {
        webView?.let { RepairWebCaller(it).sendConnectBleResult(connected) }
    }

    /** Tells the repair page the chunked video upload finished (its getRepairVideoUrl). */
    fun notifyVideoUploaded(fileId: String?, fileUrl: String?) {
        webView?.let { RepairWebCaller(it).sendRepairVideoUrl(fileId, fileUrl) }
    }

    /** Tells the repair page the video was uploaded (its getRepairVideoUrl). */
    fun callJs(videoFileName: String?, videoUrl: String?) {
        webView?.let { RepairWebCaller(it).sendRepairVideoUrl(videoFileName, videoUrl) }
    }

    override fun onDestroyView() {
        webView?.resetState()
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    override fun onSuccess(message: String?) {}

    override fun onFailure(message: String?) {}

    override fun onError() {}

    override fun getState(): Int = 0

    override fun shouldOverrideUrl(webView: WebView?, url: String?): Boolean = false

    /**
     * paramsStr is a JSON object; its entries become the method's params.
     */
    override fun sendMessage(context: Context?, code: Int, type: String?, paramsStr: String?, view: WebView?) {
        val params = HashMap<String, Any?>()
        if (!paramsStr.isNullOrEmpty()) {
            val json = JSONObject(paramsStr)
            json.keys().forEach { params[it] = json.opt(it) }
        }
        dispatch(type ?: return, params)
    }

    override fun onCall(tag: String?, params: Any?) {
        dispatch(
            "crowdsource_webview_update_execute",
            hashMapOf(
                "crowdsource_webview_update_execute_method" to tag,
                "crowdsource_webview_update_execute_params" to params?.toString()
            )
        )
    }

    private fun dispatch(method: String, params: Map<String, Any?>) {
        val dispatcher = UiMethodDispatcher.getInstance()
        if (dispatcher.hasMethod(0, method)) {
            dispatcher.dispatch(activity, 0, method, params, null)
        }
    }

    companion object {
        const val KEY_URL = "url"
    }
}
