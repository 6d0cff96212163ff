/*
 * Shows a web page in a WebView with a loading bar and a done button that closes the screen
 * through finishWithResult. initData reads the "h5Source" and "h5Url" extras and sets the button
 * label. It then installs the settings and the chrome client before loading the page, in that
 * order. An explicit h5Url wins; otherwise the source picks one of several fixed pages. The back
 * key walks web history before leaving, and onDestroy blanks, detaches and destroys the WebView
 * kept in the webView field.
 */
package com.dalvivo.work.ui.car.view

import android.content.pm.ApplicationInfo
import android.content.res.AssetManager
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView

import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.base.ext.finishWithResult
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.work.R
import com.dalvivo.work.ui.car.viewmodel.CarMapViewModel

import kotlinx.android.synthetic.main.activtiy_problem_guide_h5.*

@Route(path = "/work/ProblemGuideH5Activity")
class ProblemGuideH5Activity : BaseMVVMActivity<CarMapViewModel>() {

    // Set to web_view in initView so that onDestroy can tear the view down once and then null this
    // reference.
    private var webView: WebView? = null

    private var h5Url:String? = null
    // Default source; initData overwrites it from the intent and falls back to this same value
    // when the extra is absent.
    private var h5Source:String?= "problemGuide"

    companion object {}

    private fun initWebSettings() {
        web_view.settings.run {
            javaScriptEnabled = true
            setSupportZoom(false)

            savePassword = false
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            displayZoomControls = false
            loadWithOverviewMode = true

            javaScriptCanOpenWindowsAutomatically = true

            allowFileAccess = false
            builtInZoomControls = true

            useWideViewPort = true
            setSupportMultipleWindows(false)
            setAppCacheEnabled(true)
            domStorageEnabled = true
            setGeolocationEnabled(true)
            setAppCacheMaxSize(java.lang.Long.MAX_VALUE)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Remote debugging follows the app's debuggable flag, so it is on only in
                // debuggable builds.
                WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            }
            pluginState = WebSettings.PluginState.ON_DEMAND
            // Pages are loaded from the network rather than from the cache.
            cacheMode = WebSettings.LOAD_NO_CACHE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
        }
    }

    private fun initWebChromeClient() {
        web_view.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                progress_bar.let {
                    it.progress = newProgress
                    // The bar hides at 100 and shows below it, while the done button is only ever
                    // made visible here, never hidden again.
                    it.visibility = if (newProgress == 100) {
                        btn_done.visibility = View.VISIBLE
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // Falls back to a fixed title when the page reports none.
                setTitleText(title ?: "还车问题指南")
            }
        }
    }

    private fun initWebView() {
        // A non-empty h5Url skips the source lookup entirely; null or "" falls through to it.
        if (!h5Url.isNullOrEmpty()) {
            web_view.loadUrl(h5Url)
            return
        }

        // Each URL appends the current time as the r parameter, so a load at time 12345 gets
        // ?r=12345 and every load asks for a distinct URL. Any unmatched source, including
        // "chargeSend", gets the else page.
        val url:String = when(h5Source){
            "problemGuide"->{
                "http://web.example/h5/crowdsource.html?r=${System.currentTimeMillis()}"
            }
            "chargePick"->{
                "http://web.example/h5/crowdsource/stopCharge.html?r=${System.currentTimeMillis()}"
            }
            "invitingRules" ->{
                "https://static.example/dist/static/html/inviteNewUser.html?r=${System.currentTimeMillis()}"
            }
            "loginAgreement" ->{
                "http://web.example/h5/crowdsource/user_privacy_protocol.html?r=${System.currentTimeMillis()}"
            }
            else ->{
                "http://web.example/h5/crowdsource/startCharge.html?r=${System.currentTimeMillis()}"
            }
        }

        web_view.loadUrl(url)
    }

    override fun getLayoutId() = R.layout.activtiy_problem_guide_h5

    override fun getViewModelClass() = CarMapViewModel::class.java


    override fun getAssets(): AssetManager {
        return resources.assets
    }

    override fun initData() {
        super.initData()
        // A missing extra maps to "problemGuide", so h5Source is non-null from here on.
        h5Source = intent.extras?.getString("h5Source")?:"problemGuide"
        h5Url = intent.extras?.getString("h5Url")
        // Only "chargePick" and "chargeSend" get the learned label. Choosing that label also
        // clears the matching first-time flag in AppPreferences, as a side effect of picking the
        // text.
        btn_done.setText(if (h5Source!="chargePick" && h5Source!="chargeSend") R.string.know else {
            if (h5Source=="chargePick") {
                AppPreferences.setFirstChargePick(false)
            }else {
                AppPreferences.setFirstChargeSend(false)
            }
            R.string.learned
        })
        // The settings and chrome client are installed before initWebView so that the first load
        // already uses them.
        initWebSettings()
        initWebChromeClient()
        initWebView()
    }

    override fun initListener() {
        super.initListener()
        btn_done.setOnClickWithTrigger {
            finishWithResult()
        }
    }

    override fun initView() {
        super.initView()
        initStatusBar(android.R.color.white)
        webView = web_view
    }

    override fun onDestroy() {
        webView?.let {
            // Loading empty content replaces the current page before the history is cleared and
            // the view is detached.
            it.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            it.clearHistory()
            (it.parent as ViewGroup).removeView(it)
            it.destroy()
            webView = null
        }

        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back goes to the previous web page while there is one; otherwise the default key
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && web_view.canGoBack()) {
            web_view.goBack()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }
}
