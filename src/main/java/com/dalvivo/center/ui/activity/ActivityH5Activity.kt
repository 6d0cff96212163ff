/*
 * Hosts a pooled web view that shows an activity page chosen by the launch extras, with the city
 * code and token appended as query parameters. initData reads the extras, subscribes to the string
 * event bus, configures the web view settings and both clients, registers an H5Bridge as the
 * script object and loads the built URL; it dereferences the webView that initView adds. Each
 * onResume asks the view model for user info unless the source is rewardDesc, and the result sets
 * authStatus, which decides what the bus event and the dialog callback do. Back presses walk the
 * web history before finishing, and onDestroy blanks, detaches and destroys the web view.
 */
package com.dalvivo.center.ui.activity

import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.res.AssetManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.toast
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.base.util.ActivityStack
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.center.R
import com.dalvivo.center.ui.main.model.UserInfoBean
import com.dalvivo.center.ui.main.view.CenterMainActivity
import com.dalvivo.center.ui.main.viewmodel.CenterMainViewModel
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.dsbridge.DWebView
import com.dalvivo.common.widget.WebViewPool
import com.dalvivo.common.widget.dialog.TipPopupDialog
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus

import kotlinx.android.synthetic.main.activtiy_activity_h5.*

@Route(path = "/center/ActivityH5Activity")
class ActivityH5Activity : BaseMVVMActivity<ActivityViewModel>() {

    // Raw page address from the launch extras; it is used only when h5Source is null, with the
    // query appended.
    private var h5Url: String? = null
    // Picks a fixed page route in initData; "video" also passes videoInfo to the bridge, and
    // "rewardDesc" skips the user info reload.
    private var h5Source: String? = null
    // Comma separated values whose first four parts go to H5Bridge.setVideoInfo in order.
    private var videoInfo: String? = null
    // Identity status from the latest user info; it stays null until the first UserInfoState
    // arrives.
    private var authStatus: Int? = null
    // Passed both to H5Bridge and, through the dialog callback, to the result page bundle.
    private var verifiedResult: String? = null
    // Borrowed from WebViewPool in initView and set back to null in onDestroy after it is
    // destroyed.
    private var webView: WebView? = null
    // Built lazily without locking; it is first used from the bus observer, which LiveData runs on
    // the main thread.
    private val tipPopupDialog by lazy(LazyThreadSafetyMode.NONE) {
        // Navigation happens only when the callback's first flag is true.
        TipPopupDialog(this) { cancel, _ ->
            if (cancel) {
                // A null authStatus also takes this branch, so before user info loads the result
                // page opens rather than the verification start page.
                if (authStatus != UserInfoBean.Companion.IdentityStatusEnum.INIT_STATUS.status) {
                    RouterHelper.navigateWithContext(
                        "/certification/VerifiedResultActivity",
                        Bundle().apply {
                            this.putString(
                                "verifiedResult",
                                verifiedResult
                            )
                        })
                } else {
                    RouterHelper.navigate("/certification/VerifiedMainActivity")
                }
            }
        }
    }

    override fun getLayoutId() = R.layout.activtiy_activity_h5

    // Attaches the pooled web view to ll_content, filling it in both directions; initData relies
    // on webView being set here.
    override fun initView() {
        super.initView()
        // 设置状态栏颜色为白色
        initStatusBar(android.R.color.white)
        // The view is later cast to DWebView, so anything else handed out here would fail that
        // cast.
        webView = WebViewPool.getInstance().obtainWebView(this)
        val params =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )

        ll_content.addView(webView, params)
    }

    // Asset lookups go through resources.assets instead of the default path.
    override fun getAssets(): AssetManager {
        return resources.assets
    }

    override fun initListener() {
        super.initListener()

    }

    override fun initData() {
        super.initData()
        // Each extra is read once; a missing extra leaves its field null.
        h5Url = intent?.extras?.getString("h5Url")
        h5Source = intent?.extras?.getString("h5Source")
        verifiedResult = intent?.extras?.getString("verifiedResult")
        videoInfo = intent?.extras?.getString("videoInfo")
        // Listens on the shared "busKey" channel for the lifetime of this activity; only a
        // StringBusState whose key is h5GrabOrder acts.
        LiveDataBus.get()
            .with(
                "busKey",
                BusState.StringBusState::class.java
            )
            .observeEvent(
                this,
                Observer { state ->
                    if (state?.key == "h5GrabOrder") {
                        // Verified users close the first CenterMainActivity on the stack and this
                        // page; anyone else, including before user info loads, gets the
                        // verification prompt.
                        if (authStatus == UserInfoBean.Companion.IdentityStatusEnum.SUCCESS_STATUS.status) {
                            ActivityStack.inStance.finishFirstOfClass(CenterMainActivity::class.java)
                            this.finish()
                        } else {
                            tipPopupDialog.apply {
                                this.setButtonTexts(getString(R.string.cancel), "去认证")
                                this.setTips("请先进行实名认证")
                                this.show()
                            }
                        }
                    }
                })
        // Settings are applied before any load, so scripts, DOM storage and media autoplay are
        // already in effect for the first page.
        webView!!.settings.apply {
            javaScriptEnabled = true//启用js脚本
            //设置是否应该支持使用其屏幕缩放控件和手势缩放
            setSupportZoom(false)
            //关闭密码保存提醒功能
            savePassword = false
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            displayZoomControls = false //隐藏原生的缩放控件
            loadWithOverviewMode = true //缩放至屏幕的大小
            //支持通过JS打开新窗口
            javaScriptCanOpenWindowsAutomatically = true
            //不允许文件访问
            allowFileAccess = false
            //支持缩放，缩放条件
            builtInZoomControls = true
            //启动 HTML 中的 <meta> 标签上指定的视口属性
            useWideViewPort = true
            //设置是否支持多窗口
            setSupportMultipleWindows(false)
            setAppCacheEnabled(false)
            domStorageEnabled = true
            //启用地理定位
            setGeolocationEnabled(true)
            setAppCacheMaxSize(Long.MAX_VALUE)
            // Remote debugging of web contents is switched on only for debuggable builds on KitKat
            // or later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            ) {
                WebView.setWebContentsDebuggingEnabled(true)
            }
            pluginState = WebSettings.PluginState.ON_DEMAND

            // Loads skip the HTTP cache, so each visit fetches the page from the network.
            cacheMode = WebSettings.LOAD_NO_CACHE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and later, secure pages may load some insecure subresources.
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            // Lets media start without a tap, which the script run in onPageFinished depends on.
            mediaPlaybackRequiresUserGesture = false
        }
        webView!!.webViewClient = object : WebViewClient() {
            // Runs after every finished load and calls play on the first video element in the
            // document.
            override fun onPageFinished(view: WebView?, url: String?) {
                // 页面加载完成后自动播放第一个视频
                webView?.loadUrl(
                    "javascript:(function() { document.getElementsByTagName('video')[0].play(); })()"
                )
            }
        }

        webView!!.webChromeClient = object : WebChromeClient() {

            // Full screen state: the container added to the decor view, the page's view and its
            // exit callback; a non-null customView marks full screen as active.
            private var customViewContainer: FrameLayout? = null
            private var customView: View? = null
            private lateinit var customViewCallback: CustomViewCallback

            private val layoutParams =
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            // The bar shows while loading and hides once progress reaches 100.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                progress_bar.progress = newProgress
                progress_bar.visibility = if (newProgress == 100) View.GONE else View.VISIBLE
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // A null title clears the header text.
                setTitleText(title ?: "")
            }

            // Keeps the screen on and switches to sensor portrait first; a second request while a
            // view is already shown is dismissed through its own callback without replacing the
            // current one.
            override fun onShowCustomView(view: View?, callback: CustomViewCallback) {
                super.onShowCustomView(view, callback)
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                if (customView != null) {
                    callback.onCustomViewHidden()
                    return
                }
                // Wraps the page's view in a black full-size container on the window decor, so it
                // covers the whole activity layout before the window goes full screen.
                val decor = window.decorView as FrameLayout
                customViewContainer = FrameLayout(this@ActivityH5Activity)
                customViewContainer?.setBackgroundColor(Color.BLACK)
                customViewContainer?.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                customViewContainer?.addView(view, layoutParams)
                decor.addView(customViewContainer, layoutParams)
                customView = view
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
                // onHideCustomView returns before touching this while customView is null, so the
                // lateinit is never read unset.
                customViewCallback = callback
            }

            // Orientation resets to fixed portrait even when nothing is shown; the rest undoes
            // onShowCustomView: flags, container, state, then the page callback.
            override fun onHideCustomView() {
                super.onHideCustomView()
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                if (customView == null)
                    return
                // A zero value under the full screen mask clears only that flag.
                window.setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN)
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                val decor = window.decorView as FrameLayout
                decor.removeView(customViewContainer)
                customViewContainer = null
                customView = null
                customViewCallback.onCustomViewHidden()
            }
        }

        // For the video source the bridge also gets videoInfo split on commas, e.g. "a,b,c,d"
        // becomes setVideoInfo("a", "b", "c", "d").
        val h5Controller = H5Bridge(
            this,
            verifiedResult
        )
        if (h5Source == "video") {
            val info = videoInfo
            if (info != null) {
                val split = info.split(",")
                h5Controller.setVideoInfo(
                    split[0],
                    split[1],
                    split[2],
                    split[3]
                )
            }
        }

        (webView!! as DWebView).addJavascriptObject(h5Controller, null)

        val cityCode: String = AppPreferences.cityCode
        val changeCityCode: String = AppPreferences.getChangeCityCode()
        // A stored changed city code wins when it is non-empty and differs; saved 1 with changed 2
        // gives 2, while changed empty or 1 gives 1.
        val queryCityCode = if (cityCode == changeCityCode || changeCityCode.isEmpty()) cityCode else changeCityCode
        val query = "cityCode=" + queryCityCode + "&token=" + AppPreferences.token

        // Any non-null h5Source picks a fixed route, with unknown values falling back to the
        // generic activity route; only a null source uses h5Url.
        val h5RealUrl = h5Source?.let {
            when (h5Source) {
                "inviting" -> {
                    "https://activity.example/#/inviteActivityCount?" + query
                }
                "rewardDesc" -> {
                    "https://activity.example/#/activityDescription?" + query
                }
                "depositDesc" -> {
                    "https://activity.example/#/deposit-description?" + query
                }
                "video" -> {
                    "https://activity.example/#/videoDemo?" + query
                }
                else -> {
                    "https://activity.example/#/activity?" + query
                }
            }
        } ?: kotlin.run {
            // Joins the query with ? when the URL has none yet, else with &; "a/b" becomes
            // "a/b?cityCode=…" and "a/b?x=1" becomes "a/b?x=1&cityCode=…".
            val url = h5Url
            if (url != null && !url.contains("?")) {
                "$url?$query"
            } else {
                "$url&$query"

            }
        }

        webView!!.loadUrl(
            h5RealUrl
        )
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed here so it steps through web history before closing the page.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish()
            true
        } else super.onKeyDown(keyCode, event)

    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so a verification finished elsewhere updates
        // authStatus.
        reloadData()
    }

    private fun reloadData() {
        // For rewardDesc no user info is requested, so authStatus stays null on that page.
        if (h5Source == "rewardDesc") {
            return
        } else {
            viewModel?.getUserInfo()
        }
    }


    // Shared by the back key and finishPage, so both step back through web history first.
    private fun goBackOrFinish() {
        if (webView!!.canGoBack()) {
            webView!!.goBack()
        } else {
            this.finish()
        }
    }

    override fun finishPage() {
        goBackOrFinish()
    }

    override fun getViewModelClass(): Class<ActivityViewModel> =
        ActivityViewModel::class.java

    // Blanks the page and history, detaches the view from its parent and destroys it, all before
    // the base teardown.
    override fun onDestroy() {
        webView?.let {
            it.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            it.clearHistory();

            (it.parent as ViewGroup).removeView(it);
            it.destroy();
            webView = null
        }
        super.onDestroy()
        tipPopupDialog.dismissSafely()
    }

    override fun startObserve() {
        super.startObserve()
        // Loading codes show the spinner, empty hides it, errors toast and user info updates
        // authStatus; any other state is ignored.
        observeData(viewModel?.getState(), this) {
            when (it) {
                is CodeState -> showLoading(it.value)
                is EmptyState -> dismissLoading()
                is ErrorInfo -> this.toast(it.message)
                is CenterMainViewModel.UserInfoState -> applyUserInfo(it.userInfo)
                else -> {
                }
            }
        }
    }

    private fun applyUserInfo(userInfo: UserInfoBean?) {
        // A null user info leaves authStatus as it was.
        userInfo ?: return
        authStatus = userInfo.authIdenty
    }
}
