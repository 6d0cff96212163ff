/*
 * Shows the fixed page at CLEAN_STANDARD_URL in a WebView, under a set title, with a back icon
 * that closes the screen.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.clean.view

import android.annotation.SuppressLint
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseActivity

/**
 * 清洁标准: shows the cleaning standard web page (opened from the clean photo screens' title bar).
 */
class CleanStandardH5Activity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_clean_standard_h5

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "清洁标准"
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initData() {
        val webView = findViewById<WebView>(R.id.web_view)
        // JavaScript is turned on before the load so the page's scripts run.
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps link clicks inside this WebView rather than handing them to
        // an external browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(CLEAN_STANDARD_URL)
    }

    override fun initListener() {
        // This only finishes the activity and does not step back through pages visited in the
        // WebView.
        findViewById<android.view.View>(R.id.iv_back).setOnClickListener { finish() }
    }

    companion object {
        const val CLEAN_STANDARD_URL = "https://h5.example/h5/crowdsource/cleanStandard.html"
    }
}
