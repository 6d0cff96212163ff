/*
 * Shows a web page in a DWebView and turns the page's file-upload requests into camera or gallery
 * picks. initData picks the page from two intent extras: an empty source loads the given URL with
 * the JS bridge, and any other source gets custom settings and a fixed address with the session
 * token added. A file-chooser request stores the page's callback in uploadCallback and opens the
 * photo dialog or the camera. onActivityResult compresses the chosen or captured image with Luban
 * and hands its file Uri back, and most cancel and error paths answer null through
 * resetUploadCallbacks. A bus event can also open a navigation dialog with a destination.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.h5

import android.Manifest
import android.annotation.SuppressLint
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
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import com.amap.api.maps.model.LatLng
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.DeviceInfo
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.dismissSafely
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.request
import com.fenviren.dj.dalvivo_check_control.common.extra.openSetting
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.util.MediaFileUtils
import com.fenviren.dj.dalvivo_check_control.common.util.UriPathUtils
import com.fenviren.dj.dalvivo_check_control.common.util.UserSession
import com.fenviren.dj.dalvivo_check_control.dsbridge.DWebView
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseActivity
import com.fenviren.dj.dalvivo_check_control.widget.dialog.NavigationDialog
import com.fenviren.dj.dalvivo_check_control.widget.dialog.SelectPhotoDialog
import com.fenviren.dj.dalvivo_check_control.widget.dialog.TipPopupDialog
import com.yanzhenjie.permission.AndPermission
import kotlin.LazyThreadSafetyMode
import kotlinx.android.synthetic.main.activity_external_h5.*
import org.json.JSONObject
import java.io.File
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class ExternalH5Activity : BaseActivity() {
    /**
     * FILE_BROWSER is the request code onActivityResult checks for gallery picks; any other OK
     * result is handled as a camera capture only while cameraUri is set, so CAMERA_LAUNCH itself
     * is never compared.
     */
    companion object {
        const val CAMERA = "android.media.action.IMAGE_CAPTURE"
        const val FILE_BROWSER = 0x007
        const val CAMERA_LAUNCH = 0x0006
    }

    /**
     * Pending answer for the page's file chooser; it is set to null after every delivery so one
     * request is never answered twice.
     */
    private var uploadCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Single-Uri callback, answered only by the pre-Lollipop compression branch and by
     * resetUploadCallbacks.
     */
    private var uploadMessage: ValueCallback<Uri>? = null
    /**
     * Where the camera writes its photo; a non-null value is what routes a non-gallery result into
     * the capture branch.
     */
    private var cameraUri: Uri? = null
    /**
     * File that gets compressed after a capture; on Android Q and later it is replaced by the path
     * resolved from cameraUri.
     */
    private var tempFile: File? = null
    /**
     * Set by each chooser request; decides both the gallery multi-select extra and whether results
     * skip compression.
     */
    private var allowMultiple: Boolean = false
    /**
     * Read from the intent extras with an empty default, and used only when mSource is empty.
     */
    private val mUrl by extraProperty("externalH5Url", "")
    private val mSource by extraProperty("h5Source", "")

    /**
     * Shows the text of JavaScript alerts; taps are forwarded to tapDialog with the force flag and
     * popup id.
     */
    private val mTipPopupDialog: TipPopupDialog by lazy { TipPopupDialog(this) { isForce: Boolean, popId: Int -> tapDialog(isForce, popId) } }
    /**
     * Type 101 goes to the camera and 102 to the gallery; any other code answers the page with
     * null, so the pending upload is closed.
     */
    private val mSelectPhotoDialog by lazy(LazyThreadSafetyMode.NONE) {
        SelectPhotoDialog(this, callback = { type: Int ->
            when (type) {
                101 -> takePhoto()
                102 -> openGallery()
                else -> {
                    resetUploadCallbacks()
                }
            }
        })
    }

    private val mNavigationDialog by lazy(LazyThreadSafetyMode.NONE) { NavigationDialog(this) }

    override fun getAssets(): AssetManager {
        return resources.assets
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_external_h5
    }

    /**
     * Bus observer and web clients are installed before any load, so the first page already has
     * its chrome and navigation handlers. With an empty source, configureWebSettings is skipped
     * and the WebView keeps its default settings.
     */
    override fun initData() {
        observeNavigationBus()
        setupWebView()
        if (mSource.isEmpty()) {
            web_view.addJavascriptObject(H5JsBridge(this), null)
            web_view.loadUrl(mUrl)
            return
        }
        configureWebSettings()
        // With token "abc" and a clock value of 12345 this gives "token=abc&r=12345"; the r value
        // changes on every launch, so each load uses a different URL.
        val token = "token=${UserSession.token}&r=${System.currentTimeMillis()}"
        if (mSource == "repair") {
            web_view.loadUrl("https://repairs.example/#/entry?type=repair&status=0&$token")
        } else if (mSource == "repairNew") {
            // Only some sources get the JS bridge, and those pages also hide the native title bar.
            cl_title.visibility = View.GONE
            web_view.addJavascriptObject(H5JsBridge(this), null)
            web_view.loadUrl("https://upkeep-mobile.example/#/carcheck/home?$token")
        } else if (mSource == "approval") {
            web_view.loadUrl("https://repairs.example/#/entry?type=verify&status=0&$token")
        } else if (mSource == "trafficViolation") {
            web_view.addJavascriptObject(H5JsBridge(this), null)
            cl_title.visibility = View.GONE
            web_view.loadUrl("https://fines.example/#/traffic-illegal/illegal-list?$token")
        } else if (mSource == "trafficViolationPayment") {
            web_view.addJavascriptObject(H5JsBridge(this), null)
            cl_title.visibility = View.GONE
            web_view.loadUrl("https://fines.example/#/traffic-illegal/pay-list?$token")
        } else if (mSource == "repairCar") {
            web_view.loadUrl("https://repairs.example/#/dashboard?$token")
        } else if (mSource == "fenshiTip") {
            web_view.loadUrl("https://upkeep-mobile.example/#/orderWarning/list?$token")
        } else if (mSource == "tenancyNoReturn") {
            web_view.addJavascriptObject(H5JsBridge(this), null)
            cl_title.visibility = View.GONE
            // Base address comes from session config, and the token query is appended after a
            // literal "?".
            val url = UserSession.configTenancyNoReturnUrl + "?$token"
            web_view.loadUrl(url)
        } else if (mSource == "accidentRisk") {
            web_view.addJavascriptObject(H5JsBridge(this), null)
            val url = "https://upkeep-web.example/#/accidentList?$token"
            web_view.loadUrl(url)
        } else {
            // Any other non-empty source falls back to a fixed page that gets no token.
            web_view.loadUrl("http://scoring.example/h5/carservice/why_no_score.html")
        }
    }

    /**
     * Only events with key "showNaviDialog" act. A value such as
     * {"lat":31.2,"lng":121.5,"walk":true,"destination":"A"} gives LatLng(31.2, 121.5), mode 0 and
     * name "A". If walk is false or missing, the mode is 1. A missing coordinate becomes NaN
     * through optDouble.
     */
    private fun observeNavigationBus() {
        LiveDataBus.get().with("busKey", BusState.StringBusState::class.java)
                .observeEvent(this, Observer {
                    if (it?.key == "showNaviDialog") {
                        // A value that is not a JSON object makes JSONObject throw here, before
                        // the dialog is shown.
                        val json = JSONObject(it.value.toString())
                        mNavigationDialog.show()
                        mNavigationDialog.setDestination(
                            LatLng(json.optDouble("lat"), json.optDouble("lng")),
                            if (json.optBoolean("walk")) 0 else 1,
                            json.optString("destination")
                        )
                    }
                })
    }

    private fun setupWebView() {
        web_view.setWebChromeClient(object : WebChromeClient() {
            // Returning true after cancelling the result means WebView shows no native alert and
            // the script continues at once. A null message shows nothing, and a dialog that is
            // already open just has its content replaced.
            @SuppressLint("MissingSuperCall")
            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                if (null != message) {
                    mTipPopupDialog.apply {
                        if (!isShowing) show()
                        showContent(message)
                    }
                }
                result?.cancel()
                return true
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                progress_bar.progress = newProgress
                // The bar hides only at exactly 100 and reappears for any lower value on the next
                // load.
                progress_bar.visibility = if (newProgress == 100) View.GONE else View.VISIBLE
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                tv_title.text = title ?: ""
            }

            // Any older pending callback is answered with null before the new one is stored, so
            // the earlier request is not left waiting. Returning true tells WebView that the app
            // will deliver the result later.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
                allowMultiple = fileChooserParams?.mode == FileChooserParams.MODE_OPEN_MULTIPLE
                if (uploadCallback != null) {
                    uploadCallback!!.onReceiveValue(null)
                }
                uploadCallback = null
                uploadCallback = filePathCallback
                showPhotoOptions()
                return true
            }
        })

        web_view.setWebViewClient(object : WebViewClient() {
            // Returning true for every URL means WebView never navigates by itself: ordinary links
            // are reloaded into the same view, and the two app schemes and tel: leave the page.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.startsWith("weixin://") || url.contains("alipays://platformapi")) {
                    // Steps back first so the page does not stay on the redirect that tried to
                    // open the app; if no app handles the intent, a toast appears.
                    view.goBack()
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: Exception) {
                        this@ExternalH5Activity.showToast("未安装相应的客户端")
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
        })
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebSettings() {
        web_view.settings.apply {
            javaScriptEnabled = true
            setSupportZoom(false)
            savePassword = false
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            displayZoomControls = false
            loadWithOverviewMode = true
            javaScriptCanOpenWindowsAutomatically = true
            setAllowFileAccess(false)
            builtInZoomControls = true
            useWideViewPort = true
            setSupportMultipleWindows(false)
            setAppCacheEnabled(true)
            domStorageEnabled = true
            setGeolocationEnabled(true)
            setAppCacheMaxSize(Long.MAX_VALUE)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            ) {
                WebView.setWebContentsDebuggingEnabled(true)
            }
            pluginState = WebSettings.PluginState.ON_DEMAND
            cacheMode = WebSettings.LOAD_NO_CACHE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Compatibility mode lets an HTTPS page load some HTTP subresources instead of
                // blocking all of them.
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
        }
    }

    /**
     * Opens an image picker; its result comes back under FILE_BROWSER and is read according to
     * allowMultiple.
     */
    private fun openGallery() {
        val camera = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "image/*"
            if (allowMultiple) {
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            }
        }
        startActivityForResult(Intent.createChooser(camera, "File Browser"), FILE_BROWSER)
    }

    /**
     * Only these three sources offer the camera/gallery choice; every other source goes straight
     * to the camera.
     */
    private fun showPhotoOptions() {
        when (mSource) {
            "trafficViolation",
            "trafficViolationPayment",
            "accidentRisk" -> {
                if (!mSelectPhotoDialog.isShowing) mSelectPhotoDialog.show()
            }
            else -> takePhoto()
        }
    }

    /**
     * Up to Android M a plain file Uri is used; from N on, passing a file Uri to another app
     * throws FileUriExposedException. Newer versions therefore use a FileProvider whose authority
     * is the package name plus ".fileProvider".
     */
    private fun createTempImageUri(): Uri {
        tempFile = MediaFileUtils.createImageFile("/carTask/Image/Temp/")
        return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            Uri.fromFile(tempFile)
        } else {
            FileProvider.getUriForFile(this, packageName.toString() + ".fileProvider", tempFile!!)
        }
    }

    /**
     * If the permission is denied, the user is sent to settings and the permission is checked
     * again on return. It is launched if now granted; otherwise a toast is shown and the page gets
     * null.
     */
    private fun takePhoto() {
        request(permissions = *arrayOf(Manifest.permission.CAMERA), permissionResp = { launchCamera() }) {
            openSetting(onComeback = {
                if (!AndPermission.hasPermissions(this, Manifest.permission.CAMERA)) {
                    showToast("拍照权限被拒绝或者系统发生错误申请失败,请您到设置页面手动授权，否则功能无法正常使用！")
                    resetUploadCallbacks()
                } else {
                    launchCamera()
                }
            })
        }
    }

    private fun launchCamera() {
        // Android Q and later write the photo to a new MediaStore entry, and older versions write
        // to a temp file. Either way, EXTRA_OUTPUT makes the camera save there rather than
        // returning image data in the result.
        cameraUri = if (DeviceInfo.getIsAndroidQOrLater()) {
            MediaFileUtils.insertImageUri(this)
        } else {
            createTempImageUri() // 其他
        }
        startActivityForResult(Intent(CAMERA).apply {
            //增加读写权限
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                // Lets the camera app write to the content Uri from the FileProvider or
                // MediaStore.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }
            putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
        }, CAMERA_LAUNCH)
    }

    override fun initListener() {
        // Steps back through page history and closes the screen only when there is no history
        // left.
        iv_web_back.clickWithTrigger {
            if (web_view.canGoBack()) {
                web_view.goBack()
            } else {
                finish()
            }
        }
    }

    override fun initView() {
        setStatusBarColor(android.R.color.white)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == FILE_BROWSER) {
                // Without a pending callback there is nothing to answer, so the result is dropped.
                if (uploadCallback == null) return
                val result = data?.data
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        if (allowMultiple) {
                            // Multiple picks are passed on as returned, without compression.
                            parseResultUris(data)
                        } else {
                            // A single pick is resolved to a file path and compressed, and the
                            // compressed file's Uri is sent to the page.
                            val filePath = UriPathUtils.getPath(this, result)
                            val file = File(filePath)
                            Luban.with(this)
                                    .load(file)                     //传人要压缩的图片列表
                                    .ignoreBy(100)                  //忽略不压缩图片的大小
                                    .setCompressListener(object : OnCompressListener {
                                        override fun onStart() {
                                        }

                                        override fun onError(e: Throwable) {
                                            resetUploadCallbacks()
                                        }

                                        override fun onSuccess(file: File) {
                                            try {
                                                uploadCallback?.onReceiveValue(arrayOf(Uri.fromFile(file)))
                                            } catch (e: java.lang.Exception) {
                                                e.printStackTrace()
                                                uploadCallback?.onReceiveValue(null)
                                            }
                                            uploadCallback = null
                                        }
                                    }).launch()
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        resetUploadCallbacks()
                    }
                } else {
                    resetUploadCallbacks()
                }
            } else if (cameraUri != null) {
                try {
                    // If the MediaStore Uri cannot be resolved to a path, tempFile keeps whatever
                    // value it already had.
                    if (DeviceInfo.getIsAndroidQOrLater()) {
                        UriPathUtils.getPath(this, cameraUri)?.let { tempFile = File(it) }
                    }
                    // Lollipop and later answer the array callback; older versions answer the
                    // single-Uri callback.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Luban.with(this)
                                .load(tempFile)                     //传人要压缩的图片列表
                                .ignoreBy(100)                  //忽略不压缩图片的大小
                                .setCompressListener(object : OnCompressListener {
                                    override fun onStart() {
                                    }

                                    override fun onError(e: Throwable) {
                                        resetUploadCallbacks()
                                    }

                                    override fun onSuccess(file: File) {
                                        try {
                                            uploadCallback?.onReceiveValue(arrayOf(Uri.fromFile(file)))
                                        } catch (e: java.lang.Exception) {
                                            e.printStackTrace()
                                            uploadCallback?.onReceiveValue(null)
                                        }
                                        uploadCallback = null
                                    }
                                }).launch()
                    } else {
                        Luban.with(this)
                                .load(tempFile)                     //传人要压缩的图片列表
                                .ignoreBy(100)                  //忽略不压缩图片的大小
                                .setCompressListener(object : OnCompressListener {
                                    override fun onStart() {
                                    }

                                    override fun onError(e: Throwable) {
                                        resetUploadCallbacks()
                                    }

                                    override fun onSuccess(file: File) {
                                        try {
                                            uploadMessage?.onReceiveValue(Uri.fromFile(file))
                                        } catch (e: java.lang.Exception) {
                                            e.printStackTrace()
                                            uploadMessage?.onReceiveValue(null)
                                        }
                                        uploadMessage = null
                                    }
                                }).launch()
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    resetUploadCallbacks()
                }
            } else {
                resetUploadCallbacks()
            }
        } else {
            // A cancelled or failed result of either kind answers the page with null.
            resetUploadCallbacks()
        }
    }

    /**
     * Dismisses the dialogs so none outlive the window, answers any pending upload with null, and
     * removes child views before destroying the WebView.
     */
    override fun onDestroy() {
        super.onDestroy()
        mTipPopupDialog.dismissSafely()
        mSelectPhotoDialog.dismissSafely()
        mNavigationDialog.dismissSafely()
        resetUploadCallbacks()
        web_view.apply {
            removeAllViews()
            destroy()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The hardware back key moves through page history first and only falls back to the
        // default behavior when there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK && web_view.canGoBack()) {
            web_view.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Null tells the page the selection ended without files. Clearing both fields means a second
     * call finds nothing and does nothing.
     */
    private fun resetUploadCallbacks() {
        uploadCallback?.onReceiveValue(null)
        uploadCallback = null
        uploadMessage?.onReceiveValue(null)
        uploadMessage = null
    }

    private fun parseResultUris(data: Intent?) {
        // ClipData, filled for multi-select, wins over the single data string. Three picked images
        // give a ClipData with itemCount 3, which becomes an array of three Uris.
        val uris: Array<Uri>? = data?.run {
            val dataString = dataString
            val clipData = clipData
            when {
                clipData != null -> {
                    ArrayList<Uri>(clipData.itemCount).apply {
                        for (i in 0 until clipData.itemCount) {
                            val item = clipData.getItemAt(i)
                            add(item.uri)
                        }
                    }.toTypedArray()
                }
                dataString != null -> {
                    arrayOf(Uri.parse(dataString))
                }
                else -> {
                    null
                }
            }
        }
        // When neither source is present, the page is not answered and uploadCallback stays
        // pending.
        if (uris != null) {
            uploadCallback?.onReceiveValue(uris)
            uploadCallback = null
        }
    }

    private fun tapDialog(isForce: Boolean, popId: Int) {

    }
}
