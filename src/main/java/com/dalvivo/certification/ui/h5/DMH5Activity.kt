/*
 * Hosts an H5 page in a DWebView and connects it to native photo picking and mini-program
 * launching. initView looks up the web view, then initData sets up the WeChat API, the bus
 * observer, the web settings and the chrome client, and finally injects the JS bridge and loads
 * the page. When the page asks for a file, the chrome client stores the WebView's callback and
 * shows a camera-or-gallery dialog. The result of that picker is compressed with Luban in
 * onActivityResult and passed back as a file Uri. The pending callback is shared state: each path
 * ends by delivering a Uri or null and clearing it, and onDestroy clears it too. Back navigation
 * walks the web history before leaving the activity.
 */
package com.dalvivo.certification.ui.h5

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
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
import android.widget.ProgressBar
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.AndroidVersion
import com.dalvivo.base.StringTracker
import com.dalvivo.base.ext.checkPermissions
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.getPathFromUri
import com.dalvivo.base.ext.openSetting
import com.dalvivo.base.ext.toast
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.base.util.ImageUtils
import com.dalvivo.base.util.JsonUtils
import com.dalvivo.certification.R
import com.dalvivo.certification.ui.train.viewmodel.TrainViewModel
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.dsbridge.DWebView
import com.dalvivo.common.widget.dialog.SelectPhotoDialog
import com.dalvivo.common.widget.dialog.TipPopupDialog
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.yanzhenjie.permission.AndPermission
import java.io.File
import org.json.JSONObject
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

@Route(path = "/certification/DMH5Activity")
class DMH5Activity : BaseMVVMActivity<TrainViewModel>() {
    companion object {

    }

    /**
     * Single-Uri chooser callback; it is read and cleared here, and on the pre-Lollipop camera
     * path it receives the compressed file.
     */
    private var filePathCallbackNormal: ValueCallback<Uri>? = null
    /**
     * Output Uri handed to the camera app; onActivityResult uses it being non-null to recognise a
     * camera result.
     */
    private var cameraImageUri: Uri? = null
    /**
     * Backing file of the photo; it is set by createTempImageUri before Q and rebuilt from
     * cameraImageUri on Q and later.
     */
    private var tempImageFile: File? = null
    private var webView: WebView? = null
    /**
     * Pending callback from onShowFileChooser; WebView needs it invoked once per request, with
     * null meaning cancel, or the page gets no answer.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    //提示弹窗
    private val tipPopupDialog: TipPopupDialog by lazy {
        TipPopupDialog(this@DMH5Activity) { view, type ->

        }
    }

    //选择拍照或相册弹窗
    private val selectPhotoDialog: SelectPhotoDialog by lazy(LazyThreadSafetyMode.NONE) {
        // Built lazily without synchronisation, so it must only be touched on the main thread,
        // where the chooser callback and showSelectPhotoDialog run.
        SelectPhotoDialog(this@DMH5Activity) { type ->
            when (type) {
                101 -> {
                    // Type 101 goes through the camera permission check before launchCamera.
                    checkCameraPermission()
                }

                102 -> {
                    // Type 102 opens the gallery picker, whose result comes back with request code
                    // 7.
                    pickImageFromGallery()
                }

                else -> {
                    // Any other type counts as a cancel, so the pending chooser request is
                    // answered with null instead of being left open.
                    clearFileCallbacks()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled or failed picker still owes the WebView an answer, so the callbacks get null
        // here.
        if (resultCode != Activity.RESULT_OK) {
            clearFileCallbacks()
            return
        }

        // Code 7 is the gallery request; any other code falls through to the camera branch below,
        // which keys on cameraImageUri instead.
        if (requestCode ==  7) {
            // Nothing is waiting for the image, so the result is dropped.
            if(filePathCallback == null) {
                return
            }

            val result = data?.data

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    // The content Uri is turned into a filesystem path because Luban loads from a
                    // File; a failure here lands in the catch below and cancels the request.
                    val photoPath = getPathFromUri(this, result)
                    // ignoreBy(100) tells Luban to leave images under that size threshold
                    // uncompressed; compression runs asynchronously and reports through the
                    // listener.
                    Luban.with(this).load(File(photoPath))
                        .ignoreBy(100)
                        .setCompressListener(object : OnCompressListener {
                            override fun onStart() {
                            }

                            override fun onSuccess(file: File) {
                                try {
                                    val uri = Uri.fromFile(file)
                                    // The page receives a file Uri of the compressed copy, not the
                                    // original gallery Uri.
                                    filePathCallback?.onReceiveValue(arrayOf<Uri>(uri))
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    filePathCallback?.onReceiveValue(null)
                                }
                                // Cleared after delivery so a later clearFileCallbacks does not
                                // invoke the same callback a second time.
                                filePathCallback = null
                            }

                            override fun onError(e: Throwable) {
                                // Compression failure is reported to the page as a cancel.
                                clearFileCallbacks()
                            }
                        }).launch()
                } catch (e: Exception) {
                    clearFileCallbacks()
                }
            } else {
                clearFileCallbacks()
            }
            return
        }
        cameraImageUri?.let {
            try {
                if (AndroidVersion.isAndroidQOrLater()) {
                    // On Q and later the photo was written to a MediaStore Uri from
                    // ImageUtils.createImageUri, so its path is looked up here to give Luban a
                    // File.
                    val photoPath = getPathFromUri(this, cameraImageUri)
                    tempImageFile = File(photoPath)
                }
                // Lollipop and later answer the array-based callback; older versions answer the
                // single-Uri one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Luban.with(this).load(tempImageFile)
                        .ignoreBy(100).setCompressListener(object : OnCompressListener {
                            override fun onStart() {
                            }

                            override fun onSuccess(file: File) {
                                try {
                                    val uri = Uri.fromFile(file)
                                    filePathCallback?.onReceiveValue(arrayOf<Uri>(uri))
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    filePathCallback?.onReceiveValue(null)
                                }
                                filePathCallback = null
                            }

                            override fun onError(e: Throwable) {
                                clearFileCallbacks()
                            }
                        }).launch()
                } else {
                    Luban.with(this).load(tempImageFile)
                        .ignoreBy(100).setCompressListener(object : OnCompressListener {
                            override fun onStart() {
                            }

                            override fun onSuccess(file: File) {
                                try {
                                    val uri = Uri.fromFile(file)
                                    filePathCallbackNormal?.onReceiveValue(uri)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    filePathCallbackNormal?.onReceiveValue(null)
                                }
                                filePathCallbackNormal = null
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
        } ?: run {
            // No camera Uri means this result cannot be matched to a capture, so the request is
            // cancelled.
            clearFileCallbacks()
        }
    }


    /**
     * Returns the assets of the activity's own Resources object.
     */
    override fun getAssets(): AssetManager {
        return resources.assets
    }

    override fun initListener() {
        super.initListener()
    }


    override fun initData() {
        super.initData()
        // initWxApi runs ahead of observeBusMessages, whose handler later sends requests through
        // mWXAPI; initWebView runs last so settings and the chrome client are in place before the
        // first load.
        initWxApi()
        observeBusMessages()
        setupWebSettings()
        setupWebChromeClient()
        initWebView()
    }

    override fun initView() {
        super.initView()
        initStatusBar(android.R.color.white)
        // Stored for back handling and teardown; other methods look the same view up again by id.
        webView = findViewById<DWebView>(R.id.web_view)
    }

    override fun getViewModelClass(): Class<TrainViewModel> {
        return TrainViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activtiy_dm_h5
    }

    private fun observeBusMessages() {
        // Only string events keyed WXMiniProgramInfo are acted on; their value is expected to be a
        // JSON string describing the mini program.
        LiveDataBus.get().with("busKey", BusState.StringBusState::class.java).observeEvent(this, Observer {
            if (it != null) {
                if (it.key == "WXMiniProgramInfo") {
                    launchWxMiniProgram(it.value.toString())
                }
            }
        })
    }

    private fun setupWebSettings() {
        val webView = findViewById<DWebView>(R.id.web_view)
        val webSettings: WebSettings = webView.settings
        webSettings.javaScriptEnabled = true
        // Turns off password saving and file access for the page, while JavaScript, DOM storage
        // and geolocation stay enabled.
        webSettings.savePassword = false
        webSettings.setSupportZoom(false)
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS)
        webSettings.displayZoomControls = false
        webSettings.loadWithOverviewMode = true
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        webSettings.allowFileAccess = false
        webSettings.builtInZoomControls = true
        webSettings.useWideViewPort = true
        webSettings.setSupportMultipleWindows(false)
        webSettings.setAppCacheEnabled(false)
        webSettings.setDomStorageEnabled(true)
        webSettings.setGeolocationEnabled(true)
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging follows the app's debuggable flag, so it is on only for debuggable
            // builds.
            WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        }
        webSettings.pluginState = WebSettings.PluginState.ON_DEMAND
        // LOAD_NO_CACHE makes each load fetch from the network instead of the HTTP cache.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
    }

    private fun setupWebChromeClient() {
        val webView = findViewById<DWebView>(R.id.web_view)
        webView.setWebChromeClient(object : WebChromeClient() {
            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                // Alerts are shown in the app's tip dialog with a single confirm button; a null
                // message shows nothing.
                message?.let {
                    tipPopupDialog.setTips(it)
                    tipPopupDialog.showSingleButton(getString(R.string.sure))
                    if (!tipPopupDialog.isShowing) {
                        tipPopupDialog.show()
                    }
                }
                // The JsResult is cancelled straight away, so the script continues without waiting
                // for the user to close the dialog.
                result?.cancel()
                // Returning true stops WebView from showing its own alert box.
                return true
            }
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                findViewById<ProgressBar>(R.id.progress_bar).progress = newProgress
                // The bar is hidden once loading reaches 100 and shown again for any lower value,
                // such as when a new page starts.
                findViewById<ProgressBar>(R.id.progress_bar).visibility =
                    if (newProgress == 100) View.GONE else View.VISIBLE
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                this@DMH5Activity.setTitleText(title ?: "")
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                StringTracker.track("openFileChooser0")
                // A chooser request still pending is answered with null before the new callback
                // replaces it, so that request is not left without an answer.
                this@DMH5Activity.filePathCallback?.onReceiveValue(null)
                this@DMH5Activity.filePathCallback = null
                this@DMH5Activity.filePathCallback = filePathCallback
                showSelectPhotoDialog()
                // True tells WebView that the app handles the chooser and will invoke the callback
                // later.
                return true
            }
        })
    }

    /**
     * 注入JS桥并按配置加载H5页面
     */
    private fun initWebView() {
        val miniProgramBridge = MiniProgramBridge()
        // The bridge object is registered under a null namespace, so its methods are reachable
        // without a prefix.
        findViewById<DWebView>(R.id.web_view).addJavascriptObject(miniProgramBridge, null)
        val userId = AppPreferences.userId
        // The saved flag picks between two entry pages; either way the user id goes into the query
        // string after the hash route.
        val url = if (AppPreferences.getUseNewDmApprove()) {
            "https://h5.example/#/pages/index/index?userId=${userId}"
        } else {
            "https://dev.example:32103/#/pages/account/login?userId=${userId}"
        }
        findViewById<DWebView>(R.id.web_view).loadUrl(url)
    }

    /**
     * 启动微信小程序
     */
    private fun launchWxMiniProgram(jsonStr: String) {
        try {
            // Malformed JSON only shows a toast; nothing is sent.
            if (!JsonUtils.isValidJson(jsonStr)) {
                toast(this@DMH5Activity, "数据异常")
                return
            }
            val jsonObject = JSONObject(jsonStr)
            val req: WXLaunchMiniProgram.Req = WXLaunchMiniProgram.Req()
            // Missing keys do not throw: optString yields an empty string and optInt yields 0,
            // e.g. {"path":"p"} sends an empty userName and type 0.
            req.userName = jsonObject.optString("userName");
            req.path = jsonObject.optString("path");
            req.miniprogramType = jsonObject.optInt("miniprogramType")
            // sendReq returning false is reported by toast; exceptions from parsing or sending are
            // caught and shown with their text.
            val success = mWXAPI.sendReq(req)
            if (!success) {
                toast(this@DMH5Activity, "调起微信小程序失败")
            }
        } catch (e: Exception) {
            toast(this@DMH5Activity, "调起微信小程序异常=${e.toString()}")
        }
    }

    /**
     * 拍照获取图片
     */
    private fun launchCamera() {
        // Q and later write the photo through a MediaStore Uri; older versions use a temp file
        // from createTempImageUri.
        cameraImageUri = if (AndroidVersion.isAndroidQOrLater()) {
            ImageUtils.createImageUri(this)
        } else {
            createTempImageUri()
        }

        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Grant flags are added only above M, because at M and below the Uri is a plain file Uri
        // from createTempImageUri.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri)
        // Request code 6 is the camera capture; onActivityResult handles it through the
        // cameraImageUri branch.
        startActivityForResult(captureIntent, 6)
    }

    /**
     * 相册获取图片
     */
    private fun pickImageFromGallery() {
        val selectionIntent = Intent(Intent.ACTION_GET_CONTENT)
        // CATEGORY_OPENABLE limits the picker to content that can be opened as a stream, and the
        // type limits it to images.
        selectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
        selectionIntent.type = "image/*"
        startActivityForResult(
            Intent.createChooser(selectionIntent, "File Browser"), 7
        )
    }

    //回传空结果并重置文件选择回调
    private fun clearFileCallbacks() {
        // Both callback kinds get null and are cleared, so each pending request is answered once
        // and cannot be answered again.
        filePathCallback?.onReceiveValue(null)
        filePathCallback = null
        filePathCallbackNormal?.onReceiveValue(null)
        filePathCallbackNormal = null
    }

    /**
     * //创建临时拍照文件
     */
    private fun createTempImageUri(): Uri {
        tempImageFile = ImageUtils.createPhotoFile("/crowdsource/Image/Temp/")
        val tempCameraUri: Uri
        // Up to M a file Uri is returned; above M a FileProvider Uri under the authority
        // packageName plus ".fileProvider" is used, and the manifest must declare that authority.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            tempCameraUri = Uri.fromFile(tempImageFile)
        } else {
            tempCameraUri = FileProvider.getUriForFile(
                this@DMH5Activity,
                packageName + ".fileProvider",
                tempImageFile!!
            )
        }
        return tempCameraUri
    }

    //显示选择拍照还是相册图片弹窗
    private fun showSelectPhotoDialog() {
        if (!selectPhotoDialog.isShowing) {
            selectPhotoDialog.show()
        }
    }

    //先获取权限再判断
    private fun checkCameraPermission() {
        // If the permission is granted the camera starts; if not, the user is sent to settings and
        // the permission is checked again on return.
        checkPermissions(this@DMH5Activity, arrayOf(Manifest.permission.CAMERA), {
            launchCamera()
        }, {
            openSetting {
                // The camera starts only if the permission was granted in settings; otherwise a
                // toast explains that the feature needs it.
                if (!AndPermission.hasPermissions(
                        this@DMH5Activity,
                        Manifest.permission.CAMERA
                    )
                ) {
                    toast(
                        this@DMH5Activity,
                        "拍照权限被拒绝或者系统发生错误申请失败,请您到设置页面手动授权，否则功能无法正常使用！"
                    )
                } else {
                    launchCamera()
                }
            }
        })
    }

    override fun onBackPressed() {
        // Back steps through the page history first and leaves the activity only when there is
        // none.
        if (webView?.canGoBack() == true) {
            webView?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Any open chooser request is answered with null before the WebView is torn down.
        clearFileCallbacks()
        webView?.run {
            // The WebView is blanked, its history cleared and it is detached from its parent
            // before destroy; the field is then nulled so later back handling skips it.
            loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            clearHistory()
            (parent as ViewGroup).removeView(this)
            destroy()
            webView = null
        }
        super.onDestroy()
        // Dialogs are dismissed through dismissSafely after the base teardown.
        dismissSafely(tipPopupDialog)
        dismissSafely(selectPhotoDialog)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Handles the back key at the key-event level too, so a back press that reaches onKeyDown
        // also goes back in web history first.
        if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<DWebView>(R.id.web_view).canGoBack()) {
            findViewById<DWebView>(R.id.web_view).goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun finishPage() {
        // Page-close requests follow the same rule as back: go back in web history first,
        // otherwise let the base class finish.
        if (webView?.canGoBack() == true) {
            webView?.goBack()
        } else {
            super.finishPage()
        }
    }

}
