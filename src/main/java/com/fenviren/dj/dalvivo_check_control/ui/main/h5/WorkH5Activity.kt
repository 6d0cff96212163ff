/*
 * Hosts a WebView that loads the work-order H5 page with H5JsBridge attached. The loading dialog
 * is shown while each page loads. BaseActivity's hooks drive setup: initView colours the status
 * bar and initData builds the web view. The back key walks the WebView history before leaving, and
 * onResume and onPause bracket page tracking under one label.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.h5

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.view.KeyEvent
import android.webkit.WebView
import android.webkit.WebViewClient

import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.dsbridge.addJsInterface
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_work_h5.*

class WorkH5Activity : BaseActivity() {

    private fun initWebView() {
        // Each page load shows the loading dialog in onPageStarted and dismisses it in
        // onPageFinished.
        web_view.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                hideLoading()
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                showLoading(getString(R.string.dialog_loading))
            }
        }
        web_view.addJsInterface(H5JsBridge(this), null)
        web_view.loadUrl("https://h5.service.example/carServicing/work_order/workorder.html")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_work_h5
    }

    fun showLoading(tips: String) {
        mLoadingDialog.setTips(tips)
        mLoadingDialog.show()
    }

    // 返回Resources持有的AssetManager
    override fun getAssets(): AssetManager {
        return resources.assets
    }

    fun hideLoading() {
        mLoadingDialog.dismiss()
    }

    override fun initData() {
        initWebView()
    }

    override fun initView() {
        setStatusBarColor(android.R.color.white)
    }

    override fun initListener() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is released when the activity goes away and must not be used after destroy.
        web_view.removeAllViews()
        web_view.destroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Goes back in the WebView history while there is any and consumes the key; otherwise the
        // default handling leaves the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && web_view.canGoBack()) {
            web_view.goBack()  //返回上一页面
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        // This label must match the one passed to trackPageStart so that start and end pair up.
        trackPageEnd("首页右侧-工单中心")
    }

    override fun onResume() {
        super.onResume()
        trackPageStart("首页右侧-工单中心")
    }
}
