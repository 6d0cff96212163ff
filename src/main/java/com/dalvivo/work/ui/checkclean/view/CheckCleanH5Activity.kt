/*
 * Shows a fixed web page in a WebView, with a progress bar while it loads and a done button that
 * closes the screen. initData applies the settings first, then the chrome client, then loads the
 * page. The page's title, once received, becomes the screen title. Back presses step through the
 * page's history before the activity handles them. onDestroy blanks, detaches and destroys the
 * WebView before the activity itself is torn down.
 */
package com.dalvivo.work.ui.checkclean.view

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
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.work.R
import com.dalvivo.work.ui.car.viewmodel.CarMapViewModel
import kotlinx.android.synthetic.main.activtiy_problem_guide_h5.*

@Route(path = "/work/CheckCleanH5Activity")
class CheckCleanH5Activity : BaseMVVMActivity<CarMapViewModel>() {
    // Refers to the same view as web_view, so onDestroy can release it once and then null it out.
    private var webView: WebView? = null

    override fun getViewModelClass(): Class<CarMapViewModel> {
        return CarMapViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activtiy_problem_guide_h5
    }

    override fun getAssets(): AssetManager {
        return resources.assets
    }

    override fun initData() {
        super.initData()
        configureWebSettings()
        setupWebChromeClient()
        initWebView()
    }

    override fun initListener() {
        super.initListener()
        btn_done.setOnClickWithTrigger {
            finish()
        }
    }

    override fun initView() {
        super.initView()
        initStatusBar(android.R.color.white)
        webView = web_view
    }

    private fun configureWebSettings() {
        web_view.settings.apply {
            javaScriptEnabled = true
            setSupportZoom(false)
            savePassword = false
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            displayZoomControls = false
            loadWithOverviewMode = true
            javaScriptCanOpenWindowsAutomatically = true
            allowFileAccess = false
            setBuiltInZoomControls(true)
            useWideViewPort = true
            setSupportMultipleWindows(false)
            setAppCacheEnabled(true)
            domStorageEnabled = true
            setGeolocationEnabled(true)
            setAppCacheMaxSize(Long.MAX_VALUE)
            // Remote debugging of web contents is turned on only for debuggable builds, and only
            // on KitKat and later, where this static API exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            ) {
                WebView.setWebContentsDebuggingEnabled(true)
            }
            pluginState = WebSettings.PluginState.ON_DEMAND
            // LOAD_NO_CACHE bypasses the HTTP cache, so each visit fetches the page again.
            cacheMode = WebSettings.LOAD_NO_CACHE
        }
    }

    private fun setupWebChromeClient() {
        web_view.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                progress_bar.progress = newProgress
                // At 100 the done button appears and stays, because nothing hides it again; any
                // lower value keeps the progress bar visible.
                if (newProgress == 100) {
                    btn_done.visibility = View.VISIBLE
                    progress_bar.visibility = View.GONE
                } else {
                    progress_bar.visibility = View.VISIBLE
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // A null title falls back to a fixed label.
                setTitleText(title ?: "拍摄标准")
            }
        }
    }

    private fun initWebView() {
        web_view.loadUrl("https://h5.example/h5/crowdsource/photoStandard.html")
    }

    override fun onDestroy() {
        if (webView != null) {
            // The page and its history are blanked first. Then the view leaves its parent before
            // destroy(), because a WebView must be detached before it is destroyed. The cast to
            // ViewGroup requires the view to still have a parent.
            webView!!.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            webView!!.clearHistory()
            val parent = webView!!.parent as ViewGroup
            parent.removeView(webView)
            webView!!.destroy()
            webView = null
        }
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back navigates within the page history while there is any, and returning true consumes
        // the key; after that, back falls through to the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && web_view.canGoBack()) {
            web_view.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
