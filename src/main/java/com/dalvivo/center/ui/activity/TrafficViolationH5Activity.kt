/*
 * Hosts a pooled WebView that shows one of two traffic-violation web pages and wires in a
 * JavaScript bridge object. When the page asks for a file, the activity offers camera or gallery.
 * It compresses the chosen image with Luban and hands the file Uri back to the page's pending
 * ValueCallback. A token-refresh event from the LiveDataBus goes to the view model, whose
 * MessageState saves the new token and closes the screen. initView must attach the WebView before
 * initData configures and loads it, because every later step reads the lateinit webView field.
 */
package com.dalvivo.center.ui.activity

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.res.AssetManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.checkPermissions
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.openSetting
import com.dalvivo.base.ext.toast
import com.dalvivo.base.util.AppPrefs
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.base.util.ImageUtils
import com.dalvivo.base.ext.getPathFromUri
import com.dalvivo.center.R
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.dsbridge.DWebView
import com.dalvivo.common.widget.WebViewPool
import com.dalvivo.common.widget.dialog.SelectPhotoDialog
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.yanzhenjie.permission.AndPermission
import java.io.File
import kotlin.LazyThreadSafetyMode
import kotlinx.android.synthetic.main.activity_traffic_violation_h5.*
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Reached through ARouter at this path; the optional "h5Source" extra chooses which page loads.
 */
@Route(path = "/center/TrafficViolationH5Activity")
class TrafficViolationH5Activity : BaseMVVMActivity<ActivityViewModel>() {

    /**
     * Holds the page's pending file request from onShowFileChooser. Every result path either sends
     * a Uri array or null and then sets the field to null, so the page's file input is always
     * answered.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null//版本5.0以上选择图片返回
    private var legacyFilePathCallback: ValueCallback<Uri>? = null//版本5.0一下 选择图片返回
    /**
     * Set by createImageUri just before the camera starts; a non-null value is what lets
     * onActivityResult treat a result as a camera capture.
     */
    private var cameraUri: Uri? = null
    /**
     * Default only; initData replaces it from the intent, and loadPage and showPhotoChooser
     * compare it with the companion constants.
     */
    private var h5Source = "trafficViolation" //trafficViolation:违章列表   trafficViolationPayment:缴费列表
    private lateinit var webView: WebView
    /**
     * The file the camera writes into; the camera result branch compresses this file directly
     * instead of reading back through cameraUri.
     */
    private var tempFile: File? = null

    /**
     * Created on first use and only touched from UI callbacks, so no locking is used. Choice 101
     * asks for camera permission, 102 opens the gallery, and any other code cancels the pending
     * file request.
     */
    private val photoDialog: SelectPhotoDialog by lazy(LazyThreadSafetyMode.NONE) {
        SelectPhotoDialog(this) {
            when (it) {
                101 -> requestCameraPermission()
                102 -> openGalleryChooser()
                else -> clearFileCallbacks()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_traffic_violation_h5

    override fun getAssets(): AssetManager = resources.assets


    /**
     * The page is loaded last, so the clients, settings and bridge are all in place before the
     * first request. The cast needs the pool to hand out DWebView instances.
     */
    override fun initData() {
        super.initData()
        observeBusEvents()
        // With no extras or no such key, the violation list page is used.
        h5Source = intent?.extras?.getString("h5Source") ?: trafficViolation

        setupWebClients()
        configWebSettings()

        (webView as DWebView).addJavascriptObject(H5Bridge(this), null)

        loadPage()
    }


    override fun initView() {
        super.initView()
        initStatusBar(android.R.color.white)
        attachWebView()
    }

    /**
     * The WebView comes from a shared pool and fills ll_content. It must be assigned here before
     * initData runs, or the lateinit field throws.
     */
    private fun attachWebView() {
        webView = WebViewPool.getInstance().obtainWebView(this)
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        ll_content.addView(webView, layoutParams)
    }

    /**
     * The camera app writes the full image to cameraUri. onActivityResult treats request code 6,
     * or any code other than 7, as a camera result.
     */
    private fun startCameraCapture() {
        cameraUri = createImageUri()
        var takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Above M the Uri is a FileProvider content Uri, so the camera app needs read and write
        // grants. At M and below it is a plain file Uri, which needs no grant.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
        startActivityForResult(takePictureIntent, 6)
    }

    /**
     * Bound to this activity's lifecycle; only the "refreshDalviVoToken" key starts a token
     * refresh, and other keys are ignored.
     */
    private fun observeBusEvents() {
        LiveDataBus.get().with("busKey", BusState.StringBusState::class.java).observe(this, Observer<BusState.StringBusState> {
            if (it?.key == "refreshDalviVoToken") {
                refreshToken()
            }
        })
    }

    private fun setupWebClients() {
        webView.webChromeClient = object : WebChromeClient() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
                if (this@TrafficViolationH5Activity.filePathCallback != null) {
                    this@TrafficViolationH5Activity.filePathCallback?.onReceiveValue(null)
                }
                this@TrafficViolationH5Activity.filePathCallback = null
                this@TrafficViolationH5Activity.filePathCallback = filePathCallback
                showPhotoChooser()
                return true
            }

            // The alert text becomes a toast. cancel() resolves the alert so the script can
            // continue, and returning true suppresses WebView's own dialog.
            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                toast(message)
                result?.cancel()
                return true
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                progress_bar.progress = newProgress
                progress_bar.visibility = if (newProgress == 100) View.GONE else View.VISIBLE
            }
        }

        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.startsWith("weixin://") || url.contains("alipays://platformapi")) {
                    view.goBack()
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: Exception) {
                        toast("未安装相应的客户端")
                    }
                } else if (url.startsWith("tel:")) {
                    try {
                        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                } else {
                    view.loadUrl(url)
                }
                return true
            }

        }
    }



    /**
     * Caching is off, so every load goes to the network. Mixed-content compatibility mode lets the
     * https page pull some http resources.
     */
    private fun configWebSettings() {
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.savePassword = false
        webSettings.setSupportZoom(false)
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS//自适应屏幕
        webSettings.displayZoomControls = false
        webSettings.loadWithOverviewMode = true

        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.allowFileAccess = false//禁用文件
        webSettings.builtInZoomControls = true
        webSettings.useWideViewPort = true
        webSettings.setSupportMultipleWindows(false)
        webSettings.setAppCacheEnabled(true)
        webSettings.domStorageEnabled = true
        webSettings.setGeolocationEnabled(true)
        webSettings.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging follows the debuggable flag: a debuggable build yields a non-zero
            // AND result and enables it, while a release build yields 0 and disables it.
            WebView.setWebContentsDebuggingEnabled(0 != (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE))
        }
        webSettings.pluginState = WebSettings.PluginState.ON_DEMAND
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

    }


    private fun loadPage() {
        // Both tokens travel as query parameters. r is the current time in milliseconds, so every
        // load has a distinct URL.
        val urlSuffix = "token=${AppPreferences.dalvivoToken}&r=${System.currentTimeMillis()}&zbToken=${AppPreferences.dalvivoToken}&wbToken=${AppPrefs.getToken()}"
        // If h5Source matches neither constant, no URL is loaded and the WebView stays empty.
        if (h5Source == trafficViolation) {
            webView.loadUrl("https://static.carshare.example/#/traffic-illegal/illegal-list?$urlSuffix")
        } else if (h5Source == trafficViolationPayment) {
            webView.loadUrl("https://static.carshare.example/#/traffic-illegal/pay-list?$urlSuffix")
        }
    }

    /**
     * The result comes back with request code 7, which is the gallery branch of onActivityResult.
     */
    private fun openGalleryChooser() {
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "image/*"
        startActivityForResult(Intent.createChooser(i, "File Browser"), 7)
    }


    override fun getViewModelClass(): Class<ActivityViewModel> = ActivityViewModel::class.java

    /**
     * MessageState stores the refreshed token, using an empty string when it is null, and then
     * finishes the activity. CodeState and EmptyState show and hide the loading indicator, and
     * ErrorInfo is shown as a toast.
     */
    override fun startObserve() {
        super.startObserve()
        observeData(viewModel?.getState(), this) { state ->
            when (state) {
                is ActivityViewModel.MessageState -> {
                    AppPreferences.dalvivoToken = state.message ?: ""
                    finish()
                }
                is CodeState -> showLoading()
                is EmptyState -> dismissLoading()
                is ErrorInfo -> {
                    toast(state.errorMsg)
                }
            }
        }

    }

    private fun refreshToken() {
        viewModel?.refreshDalviVoToken()

    }

    /**
     * The two known sources get the camera-or-gallery dialog, which is not shown a second time if
     * it is already open. Any other source goes straight to the camera.
     */
    private fun showPhotoChooser() {
        if (h5Source == trafficViolation || h5Source == trafficViolationPayment) {
            if (!photoDialog.isShowing)
                photoDialog.show()
        } else {
            requestCameraPermission()
        }
    }

    /**
     * When permission is granted, the camera starts. When it is denied, the settings screen opens
     * and its callback checks the permission again: still missing means a toast and a cancelled
     * file request, and granted means the camera starts.
     */
    private fun requestCameraPermission() {
        checkPermissions(this, arrayOf(Manifest.permission.CAMERA), {
            startCameraCapture()
        }, {
            openSetting {
                if (!AndPermission.hasPermissions(this, Manifest.permission.CAMERA)) {
                    toast("拍照权限被拒绝或者系统发生错误申请失败,请您到设置页面手动授权，否则功能无法正常使用！")
                    clearFileCallbacks()
                } else {
                    startCameraCapture()
                }
            }
        })
    }


    /**
     * Answers both callback styles with null and clears them. A second call sends nothing, because
     * both fields are already null.
     */
    private fun clearFileCallbacks() {
        filePathCallback?.onReceiveValue(null)
        filePathCallback = null
        legacyFilePathCallback?.onReceiveValue(null)
        legacyFilePathCallback = null
    }

    /**
     * The authority "$packageName.fileProvider" must match a provider declared for this package,
     * or getUriForFile throws.
     */
    private fun createImageUri(): Uri {
        tempFile = ImageUtils.createPhotoFile("/crowdsource/Image/Temp/")
        return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            Uri.fromFile(tempFile)
        } else {
            FileProvider.getUriForFile(this, "$packageName.fileProvider", tempFile!!)
        }
    }

    /**
     * Any result other than RESULT_OK cancels the pending request. Code 7 is the gallery, and
     * every other code is handled as a camera capture.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 7) {//选择相册
                // With no pending page request there is nothing to deliver, so the gallery result
                // is dropped.
                if (filePathCallback == null) {
                    return
                }
                val uri = data?.data
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        // Turns the returned content Uri into a file path. A null Uri or an
                        // unresolvable path throws here, and the outer catch cancels the request.
                        val filePath = getPathFromUri(this, uri)
                        val file = File(filePath)
                        // Luban compresses asynchronously and reports through the listener.
                        // ignoreBy(100) leaves files of 100 KB or less uncompressed.
                        Luban.with(this).load(file).ignoreBy(100).setCompressListener(object : OnCompressListener {
                            override fun onStart() {

                            }

                            override fun onSuccess(file: File) {
                                try {
                                    val fileUri = Uri.fromFile(file)
                                    filePathCallback?.onReceiveValue(arrayOf(fileUri)) //上传图片路径
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    filePathCallback?.onReceiveValue(null) //上传图片路径
                                }
                                // Cleared after delivery so a later clearFileCallbacks, for
                                // example from onDestroy, does not answer the same request a
                                // second time.
                                filePathCallback = null
                            }

                            override fun onError(e: Throwable) {
                                clearFileCallbacks()
                            }
                        }).launch()

                    } catch (e: Exception) {
                        clearFileCallbacks()
                    }

                } else {
                    clearFileCallbacks()
                }
            } else {
                // A null cameraUri means no capture was prepared, so the request is cancelled.
                if (cameraUri != null) { //拍照 上传
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Luban.with(this).load(tempFile).ignoreBy(100).setCompressListener(object : OnCompressListener {
                                override fun onStart() {

                                }

                                override fun onSuccess(file: File) {
                                    try {
                                        val fileUri = Uri.fromFile(file)
                                        filePathCallback?.onReceiveValue(arrayOf(fileUri)) //上传图片路径
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        filePathCallback?.onReceiveValue(null) //上传图片路径
                                    }
                                    filePathCallback = null
                                }

                                override fun onError(e: Throwable) {
                                    clearFileCallbacks()
                                }
                            }).launch()
                        } else {
                            // Below Lollipop the page's request uses the single-Uri callback, so
                            // the result goes to legacyFilePathCallback.
                            Luban.with(this).load(tempFile).ignoreBy(100).setCompressListener(object : OnCompressListener {
                                override fun onStart() {

                                }

                                override fun onSuccess(file: File) {
                                    try {
                                        val fileUri = Uri.fromFile(file)
                                        legacyFilePathCallback?.onReceiveValue(fileUri) //上传图片路径
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        legacyFilePathCallback?.onReceiveValue(null) //上传图片路径
                                    }
                                    legacyFilePathCallback = null
                                }

                                override fun onError(e: Throwable) {
                                    clearFileCallbacks()
                                }
                            }).launch()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        clearFileCallbacks()
                    }
                } else {
                    clearFileCallbacks()
                }
            }
        } else {//放弃上传图片
            clearFileCallbacks()
        }
    }

    /**
     * The page is blanked and its history cleared, then the view is removed from its parent before
     * destroy(). The cast assumes the parent is a ViewGroup. Afterwards the dialog is dismissed
     * and any open file request is answered with null.
     */
    override fun onDestroy() {
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        webView.clearHistory()
        (webView.parent as ViewGroup).removeView(webView)
        webView.destroy()
        super.onDestroy()
        photoDialog.dismissSafely()
        clearFileCallbacks()
    }

    /**
     * Back first walks the WebView's history. Only when there is no earlier page does the
     * activity's default back handling run.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * These two values are what the "h5Source" extra is compared against to pick a page.
     */
    companion object {
        const val trafficViolation = "trafficViolation"
        const val trafficViolationPayment = "trafficViolationPayment"
    }

}
