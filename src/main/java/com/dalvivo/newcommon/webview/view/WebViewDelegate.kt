/*
 * Drives the WebView activity screen. loadH5Page chooses a URL, sets title-bar visibility,
 * registers two JS bridge handlers and swaps a CommonWebFragment into the container, keeping it in
 * currentFragment for later calls. Page messages reach those handlers and update the title bar,
 * start a payment, trigger the host's photo-picker callback or open a photo preview. Results go
 * back by loading javascript: URLs that call function names the page sent earlier, so each
 * callback only works after its message has stored the name. initDefaultStatusBar registers a
 * pay-result receiver that release unregisters.
 */
package com.dalvivo.newcommon.webview.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.dalvivo.base.StringTracker
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.putExtras
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.util.JsonUtils
import com.dalvivo.common.payment.PayHolderFragment
import com.dalvivo.crowdsource.webview.CommonWebFragment
import com.dalvivo.crowdsource.webview.basefragment.BaseWebViewFragment
import com.dalvivo.crowdsource.webview.bridge.base.BridgeMethod
import com.dalvivo.crowdsource.webview.bridge.base.ResultCallback
import com.dalvivo.crowdsource.webview.bridge.ui.UiMethodDispatcher
import com.dalvivo.newcommon.R
import com.dalvivo.newcommon.databinding.CommonActivityWebViewBinding
import com.dalvivo.newcommon.titlebar.TitleBarDelegate
import com.dalvivo.newcommon.util.setVisible
import com.dalvivo.newcommon.widget.CommonPreViewPhotoDialog
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import org.json.JSONObject

/**
 * WebView业务委托
 */
class WebViewDelegate : TitleBarDelegate<CommonActivityWebViewBinding>() {

    /**
     * Set only by loadH5Page; until then every call that reaches the page through it does nothing.
     */
    private var currentFragment: Fragment? = null
    /**
     * These names come from page messages (addRightText, toPay, selectReportPhotos) and are later
     * spliced unquoted into javascript: URLs; they stay null until the matching message arrives.
     */
    private var rightCallback: String? = null
    private  var payResultCallback:String? =null
    private  var takePhotoCallback:String? =null
    private  var selectPhotosCallback:String? =null
    /**
     * Set by the host through setSelectPhotoDialogCallback and invoked when the page asks to
     * select report photos.
     */
    private var selectPhotoDialogCallback: (() -> Unit)? = null

    override fun onViewInit() {
        super.onViewInit()
        // The tag holds the url from the last addRightText message. A non-empty url is loaded in
        // the web fragment; otherwise the page's right-button callback runs.
        viewBinding.titleBar.tvRight.setOnClickWithTrigger {
            val url = it.tag as String?
            if (url?.isNotEmpty() == true) {
                currentFragment.let { fragment ->
                    (fragment as? BaseWebViewFragment)?.loadUrl(it.tag.toString())
                }
            } else {
                runRightCallbackJs()
            }
        }
    }

    override fun initDefaultStatusBar() {
        super.initDefaultStatusBar()
        // onViewInit runs from here, so the right-button listener is attached when the status bar
        // is set up. The receiver registered next is removed in release.
        onViewInit()
        registerWxPayReceiver()
        setTitleBinding(viewBinding.titleBar)
        val activity = rootView.context as AppCompatActivity
        // The lambda reports whether the web fragment consumed the click, and false when no web
        // fragment is current.
        setClickListener(activity) {
            (currentFragment as? BaseWebViewFragment)?.consumeClick() ?: false
        }
    }

    override fun release() {
        super.release()
        // Android throws IllegalArgumentException when unregistering a receiver that was never
        // registered, so release relies on initDefaultStatusBar having run.
        context.unregisterReceiver(wxPayResultReceiver)

        // Reading previewPhotoDialog creates the dialog if it never existed, then dismisses it.
        previewPhotoDialog.dismissSafely()
    }


    /**
     * 根据页面类型更新标题栏可见性
     */
    private fun updateTitleBarVisibility(h5Source: String) {
        viewBinding.titleBar.root.setVisible(WebViewConfig.shouldShowTitleBar(h5Source))
    }

    private fun showPayHolder() {
        PayHolderFragment.holderFragmentFor(rootView.context as WebViewActivity)
    }
    private fun registerWxPayReceiver() {
        IntentFilter().apply {
            // Matched by wxPayResultReceiver, which reads the wx_pay_result boolean extra.
            addAction("action_wx_pay_result")
        }.also {
            context.registerReceiver(wxPayResultReceiver, it)
        }
    }

    private fun runRightCallbackJs() {
        val webFragment = currentFragment as? BaseWebViewFragment
        // With rightCallback set to onRight, this loads "javascript: onRight();".
        webFragment?.loadUrl("javascript: $rightCallback();")
    }

    /**
     * 加载H5页面
     * @param h5Url H5页面URL
     * @param h5Source H5页面来源标识
     */
    fun loadH5Page(h5Url: String, h5Source: String) {
        updateTitleBarVisibility(h5Source)

        // Payment-related sources attach PayHolderFragment to the activity before the page loads.
        when (h5Source) {
            "h5Payment", "rescueStatus", "userInsurance" -> {
                showPayHolder()
            }
        }
        // An empty h5Url means the URL is built from the source key and the stored H5 params.
        val finalUrl = h5Url.ifEmpty { WebViewConfig.buildH5Source(h5Source) }
        val callBackParams =
            WebViewConfig.getFeedbackParams(h5Source)
        val activity = rootView.context as WebViewActivity
        val transaction = activity.supportFragmentManager.beginTransaction()
        // Both handlers are registered again on every load, each under key 0.
        UiMethodDispatcher.getInstance().apply {
            register(0, titleUpdateHandler)
            register(0, executeHandler)
        }
        // Only the feedback source yields non-empty params, so only it gets the fragment variant
        // that carries them.
        currentFragment = if (callBackParams.isEmpty()) {
            CommonWebFragment.newInstance(finalUrl)
        } else {
            CommonWebFragment.newInstanceWithParams(finalUrl, callBackParams)
        }
        // replace removes whatever fragment the container held before.
        transaction.replace(R.id.web_view_fragment,currentFragment!!).commit()
    }

    /**
     * 分发按键事件
     */
    fun dispatchKeyEvent(keyCode: Int, event: KeyEvent?): Boolean? {
        (currentFragment as? BaseWebViewFragment)?.apply {
            // Returns true only when the web fragment handled the key and otherwise null, never
            // false, so the caller can fall back to its own handling.
            if (onKeyDown(keyCode, event)) {
                return true
            }
        }
        return null
    }

    /**
     * 存储H5参数
     * @param h5ParamsFlag H5参数标识
     */
    fun storeH5Params(h5ParamsFlag: String?) {
        if (h5ParamsFlag == null) {
            // The params are kept in WebViewConfig for the whole process: a page opened without
            // params must not get the previous page's.
            WebViewConfig.setH5ParamsFromSource("")
            return
        }
        // A valid JSON string leaves the stored params unchanged; only non-JSON strings replace
        // them.
        if (!JsonUtils.isValidJson(h5ParamsFlag)) {
            WebViewConfig.setH5ParamsFromSource(h5ParamsFlag)
        }
    }

    /**
     * Serves the page's update_execute bridge calls. Handling is posted to the UI thread because
     * it changes views.
     */
    private val executeHandler = object : BridgeMethod {
        override fun name(): String = "crowdsource_webview_update_execute"
        override fun invoke(context: Context?, params: Map<*, *>, callback: ResultCallback?) {
            val act = rootView.context as WebViewActivity
            act.runOnUiThread {
                handleJsMessage(params)
            }
        }
    }
    private fun handleJsMessage(params: Map<*, *>) {
        // Any method except getRightIconVisibility also sets the right text's visibility, which is
        // shown only for addRightText; a present key with a null value therefore hides it.
        val method: String?
        if (params.containsKey("crowdsource_webview_update_execute_method")) {
            method = params["crowdsource_webview_update_execute_method"] as String?
            if (method != "getRightIconVisibility") {
                viewBinding.titleBar.tvRight.setVisible("addRightText" == method)
            }
        } else {
            method = null
        }
        if (params.containsKey("crowdsource_webview_update_execute_params")) {
            val content = params["crowdsource_webview_update_execute_params"] as String?
            StringTracker.track("content==$content")

            // Method-specific work needs a non-empty JSON params string. Without one, only
            // getRightIconVisibility has an effect, hiding the red icon.
            if (!content.isNullOrEmpty() && JsonUtils.isValidJson(content)) {
                StringTracker.track("params1==$content")
                val paramsObj = JSONObject(content)
                when (method) {
                    "addRightText" -> {
                        viewBinding.titleBar.tvRight.setText(paramsObj.optString("itemName"))
                        val textColor = paramsObj.optString("textColor")
                        if (textColor.length > 0) {
                            // A colour that Color.parseColor rejects is only logged, and the text
                            // keeps its previous colour.
                            try {
                                viewBinding.titleBar.tvRight.setTextColor(Color.parseColor(textColor))
                            } catch (e: IllegalArgumentException) {
                                e.printStackTrace()
                            }
                        }
                        viewBinding.titleBar.tvRight.setTag(paramsObj.optString("url"))
                        rightCallback=paramsObj.optString("callback")
                    }
                    "toPay" -> {
                        val payType=paramsObj.optInt("payType")
                        val orderInfo=paramsObj.optString("orderInfo")
                        payResultCallback=paramsObj.optString("callback")
                        StringTracker.track("orderInfo==$orderInfo")
                        // The pair is posted on the bus under h5PayConfig only when orderInfo is
                        // itself JSON. The outcome returns as an h5PayResult bus event or a WeChat
                        // broadcast, and both reach notifyPayResult.
                        if (JsonUtils.isValidJson(orderInfo)){
                            val data = Pair(payType,orderInfo)
                            BusState.StringBusState("h5PayConfig",data).sendBusMsg()
                        }
                    }
                    "selectReportPhotos" -> {
                        takePhotoCallback=paramsObj.optString("takePhotoHandler")
                        selectPhotosCallback=paramsObj.optString("selectPhotosHandler")
                        // Only the handler names are stored here; the host's callback opens the
                        // picker and later reports the chosen file through sendPhotoPath.
                        selectPhotoDialogCallback?.invoke()
                    }
                    "openSlider" -> {
                        try {
                            // If imageURLs is missing, pics is null, length() throws, and the
                            // catch ends the branch without a preview.
                            val pics = paramsObj.optJSONArray("imageURLs")
                            val selectedIndex = paramsObj.optInt("selectedIndex")
                            val data = ArrayList<CommonPreViewPhotoDialog.PreviewPhoto>()
                            var i = 0
                            val length = pics.length()
                            while (i < length) {
                                val url = pics.optString(i)
                                data.add(CommonPreViewPhotoDialog.PreviewPhoto(url))
                                i++
                            }
                            // For example, imageURLs [u1, u2] with selectedIndex 1 opens the
                            // preview on u2.
                            previewPhoto(data, selectedIndex)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    "showPayResult"-> {
                        val result=paramsObj.optBoolean("paySuccess")
                        val orderId=paramsObj.optString("orderId") ?: ""
                        // Hands the outcome to the activity as extras, with the boolean as the
                        // string "true" or "false".
                        openOrderResult(result, orderId)
                    }
                }
            } else if (method == "getRightIconVisibility") {
                viewBinding.titleBar.cardRedIcon.setVisible(false)
            }
        }
    }
    private val titleUpdateHandler = object : BridgeMethod {
        override fun name(): String = "crowdsource_webview_update_title"
        override fun invoke(context: Context?, params: Map<*, *>, callback: ResultCallback?) {
            if (params.containsKey("crowdsource_webview_update_title_params_title")) {
                // Only a map containing the title key changes the title; a null value there leaves
                // the title empty.
                val title=params["crowdsource_webview_update_title_params_title"] as String?
                StringTracker.track("title==$title")
                viewBinding.titleBar.tvTitle.text =title
            }
        }
    }
    private fun previewPhoto(photoInfo: MutableList<CommonPreViewPhotoDialog.PreviewPhoto>, position: Int) {
        previewPhotoDialog.show()
        previewPhotoDialog.showPhotos(photoInfo, position)
    }

    /**
     * 预览图片提示框
     */
    private val previewPhotoDialogLazy: Lazy<CommonPreViewPhotoDialog> = lazy(LazyThreadSafetyMode.NONE) {
        CommonPreViewPhotoDialog(context)
    }
    private val previewPhotoDialog get() = previewPhotoDialogLazy.value
    fun setSelectPhotoDialogCallback(callback: () -> Unit) {
        selectPhotoDialogCallback = callback
    }
    /**
     * 发送照片路径
     * @param isTake 是否拍照
     * @param path 照片路径
     */
    fun sendPhotoPath(isTake: Boolean, path: String) {
        // isTake picks the camera handler with one quoted string, e.g. takePhotoCallback("a.jpg").
        // Otherwise the select handler gets a one-element array, since ArrayList.toString renders
        // ["a.jpg"].
        if (isTake) {
            val webFragment = currentFragment as? BaseWebViewFragment
            webFragment?.loadUrl("javascript: $takePhotoCallback(${JSONObject.quote(path)});")
        } else {
            val paths = ArrayList<String>(1).apply {
                add(JSONObject.quote(path))
            }
            val webFragment = currentFragment as? BaseWebViewFragment
            webFragment?.loadUrl("javascript: $selectPhotosCallback($paths);")
        }
    }
    private fun openOrderResult(result: Boolean, orderId: String) {
        (rootView.context as WebViewActivity).putExtras(
            "examResult" to result.toString(),
            "orderId" to orderId
        )
    }

    private fun notifyPayResult(isSuccess: Boolean) {
        StringTracker.track("h5PayResult==$isSuccess")
        //更新当前 Fragment 的支付信息
        val webFragment = currentFragment as? BaseWebViewFragment
        // The flag goes in quotes, so the page receives the string 'true' or 'false' rather than a
        // boolean.
        webFragment?.loadUrl("javascript: $payResultCallback('$isSuccess');")

    }

    fun handleBusEvent(event: BusState.StringBusState?) {
        if (event?.key == "h5PayResult") {
            // Only h5PayResult events are handled, and their value is cast to Boolean.
            notifyPayResult(event.value as Boolean)
        }
    }
    private val wxPayResultReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A missing intent or extra counts as a failed payment.
            val result = intent?.getBooleanExtra("wx_pay_result", false) ?: false
            notifyPayResult(result)
        }
    }
}
