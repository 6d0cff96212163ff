/*
 * Hosts a feedback web page in a WebView and answers the page's file inputs with a freshly taken
 * camera photo. initData configures the WebView, then POSTs a form that carries the stored user
 * name and phone as identity fields. onShowFileChooser stores the page's callback. takePhoto then
 * gets CAMERA permission, and launchCameraIntent has the camera write into a temp file.
 * onActivityResult compresses that file with Luban and hands its Uri back to the page.
 * filePathCallback, cameraImageUri and tempFile are shared across these steps, and each pending
 * callback must be answered once, with a Uri or null.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.view

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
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
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.CallSuper
import androidx.core.content.FileProvider

import com.alibaba.android.arouter.facade.annotation.Route
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.doAfterPermissionGranted
import com.fenviren.dj.dalvivo_check_control.common.extra.openSetting
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.common.util.MediaFileUtils
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseActivity

import com.yanzhenjie.permission.AndPermission

import java.io.File

import kotlinx.android.synthetic.main.activity_feed_back.*

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * 用户反馈页
 */
@Route(path = "/cartask/FeedbackH5Activity")
class FeedbackH5Activity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_feed_back

    /**
     * Returns the AssetManager taken from this activity's resources instead of the inherited
     * lookup.
     */
    override fun getAssets(): AssetManager = this.resources.assets

    override fun initData() {
        // Settings and clients are installed before postFeedbackForm so the first page load
        // already uses them.
        setupWebView()

        postFeedbackForm()
    }

    override fun initListener() {
        iv_web_back.clickWithTrigger {
            // The back arrow steps back through WebView history first and closes the activity only
            // when there is no history left.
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

    private fun setupWebView() {
        web_view.settings.javaScriptEnabled = true
        web_view.settings.domStorageEnabled = true
        web_view.webChromeClient = object : WebChromeClient() {
            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                // Cancelling the JsResult and returning true suppresses the alert dialog, so the
                // page sees every alert as dismissed.
                result?.cancel()
                return true
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                progress_bar.progress = newProgress
                // The bar is hidden only at 100; any lower value keeps it visible.
                progress_bar.visibility = if (newProgress == 100) View.GONE else View.VISIBLE
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                tv_title.text = title ?: ""
            }

            // Android 5.0 and above
            @TargetApi(21)
            override fun onShowFileChooser(
                view: WebView?,
                callback: ValueCallback<Array<Uri>>?,
                params: WebChromeClient.FileChooserParams?
            ): Boolean {
                // A chooser callback that is still pending gets null before the new one is stored,
                // because WebView expects each callback to be resolved exactly once. Returning
                // true tells WebView the app handles the chooser.
                filePathCallback?.onReceiveValue(null)
                filePathCallback = null
                filePathCallback = callback

                // The chooser params are ignored, so every file input is answered with a camera
                // capture.
                takePhoto()

                return true
            }
        }
        web_view.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // URLs with this scheme prefix go to an external app through ACTION_VIEW. If no
                // app handles them, startActivity throws and the toast reports that the app is not
                // installed.
                if (url != null && url.startsWith("weixin://dl/business/?")) { //自定义特殊协议处理
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showToast("未安装微信")
                    }

                } else {
                    // Every other URL loads in this same WebView, and returning true in both
                    // branches stops WebView from handling it itself.
                    view?.loadUrl(url)
                }


                return true
            }
        }
    }

    private fun postFeedbackForm() {
        val uuid = AppPreferences2.userPhone
        // This is url-encoded form data, so the name and phone pass through Uri.encode to keep &
        // or = from splitting fields. For example, the name "A&B" is sent as "A%26B". The phone
        // value is sent in the openid field.
        val postData = "nickname=${Uri.encode(AppPreferences2.userName)}&avatar=https://tucao.qq.com/static/desktop/img/products/def-product-logo.png&openid=${Uri.encode(uuid)}"
        web_view.postUrl("https://support.qq.com/product/YOUR_PRODUCT_ID", postData.toByteArray())
    }

    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    private var uploadCallback: ValueCallback<Uri>? = null
    /**
     * Answers both callbacks with null and clears them; every cancel and failure path calls this
     * so the page is not left waiting for a file.
     */
    private fun resetFileCallbacks() {
        filePathCallback?.onReceiveValue(null)
        filePathCallback = null
        uploadCallback?.onReceiveValue(null)
        uploadCallback = null
    }

    /**
     * The camera writes to cameraImageUri, while tempFile is the same target as a File, which
     * Luban later reads.
     */
    private var cameraImageUri: Uri? = null
    private var tempFile: File? = null
    private fun createTempImageUri(): Uri {
        tempFile = MediaFileUtils.createImageFile("/carTask/Image/Temp/")
        val uri: Uri = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            Uri.fromFile(tempFile)
        } else {
            FileProvider.getUriForFile(this, "$packageName.fileProvider", tempFile!!)
        }
        return uri
    }

    private fun launchCameraIntent() {
        cameraImageUri = createTempImageUri()
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Set the output file
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri)
        // The result arrives in onActivityResult under ACTIVITY_TAKE_PHOTO.
        startActivityForResult(intent, ACTIVITY_TAKE_PHOTO)
    }

    private fun takePhoto() {
        // If permission is denied, the system settings page opens; on return the permission is
        // checked again, and either the camera launches or the callbacks are answered with null.
        doAfterPermissionGranted(
            permissions = arrayOf(Manifest.permission.CAMERA),
            doOnSuccess = {
                launchCameraIntent()
            },
            doOnFail = {
                openSetting(onComeback = {
                    if (!AndPermission.hasPermissions(this, Manifest.permission.CAMERA)) {
                        showToast("拍照权限被拒绝或者系统发生错误申请失败,请您到设置页面手动授权，否则功能无法正常使用！")
                        resetFileCallbacks()
                    } else {
                        launchCameraIntent()
                    }
                })
            }
        )
    }

    /**
     * Each branch leaves the callbacks answered: on success through a Luban listener, otherwise
     * through resetFileCallbacks, including results for any other request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ACTIVITY_TAKE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                if (cameraImageUri != null) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // sdk 5.0 以上
                            // ignoreBy(100) passes files under 100 KB through unchanged. For
                            // example, an 80 KB photo is returned as is, while a 3 MB photo is
                            // compressed. Luban runs asynchronously and reports through the
                            // listener.
                            Luban.with(this)
                                .load(tempFile)
                                .ignoreBy(100)
                                .setCompressListener(object : OnCompressListener {
                                    override fun onSuccess(file: File) {
                                        try {
                                            val uri = Uri.fromFile(file)
                                            // The single compressed file is wrapped in an array,
                                            // the shape filePathCallback expects, and the callback
                                            // is cleared afterwards so it cannot fire twice.
                                            filePathCallback?.onReceiveValue(arrayOf(uri))
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                            filePathCallback?.onReceiveValue(null)
                                        }
                                        filePathCallback = null
                                    }

                                    override fun onStart() {
                                    }

                                    override fun onError(e: Throwable) {
                                        resetFileCallbacks()
                                    }

                                })
                                .launch()
                        } else { // sdk 5.0 以下
                            // 使用luban压缩技术
                            Luban.with(this)
                                .load(tempFile)
                                .ignoreBy(100)
                                .setCompressListener(object : OnCompressListener {
                                    override fun onSuccess(file: File) {
                                        try {
                                            val uri = Uri.fromFile(file)
                                            // This branch delivers one bare Uri through
                                            // uploadCallback instead of an array.
                                            uploadCallback?.onReceiveValue(uri)
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                            uploadCallback?.onReceiveValue(null)
                                        }
                                        uploadCallback = null
                                    }

                                    override fun onStart() {
                                    }

                                    override fun onError(e: Throwable) {
                                        resetFileCallbacks()
                                    }

                                })
                                .launch()
                        }
                    } catch (e: Exception) {
                        // Exceptions thrown while setting up the compression still release the
                        // page's callbacks.
                        e.printStackTrace()
                        resetFileCallbacks()
                    }
                } else {
                    resetFileCallbacks()
                }
            } else {
                // User canceled the file selection
                resetFileCallbacks()
            }
        } else {
            resetFileCallbacks()
        }
    }


    @SuppressLint("NewApi")
    override fun onDestroy() {
        (web_view.parent as ViewGroup).removeView(web_view)
        web_view.stopLoading()
        web_view.settings.javaScriptEnabled = false
        web_view.clearHistory()
        web_view.clearView()
        web_view.removeAllViews()
        web_view.destroy()
        super.onDestroy()
    }

    @CallSuper
    override fun onDetachedFromWindow() {
        // Once the activity is destroyed, the super call is skipped.
        if (isDestroyed) {
            return
        }
        super.onDetachedFromWindow()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The hardware back key first walks back through WebView history; only without history
        // does it fall through to the default handling, which closes the activity.
        return if (keyCode === KeyEvent.KEYCODE_BACK && web_view.canGoBack()) {
            web_view.goBack()
            true
        } else super.onKeyDown(keyCode, event)
    }

    companion object {
        /**
         * The request code that matches the camera launch with its result in onActivityResult.
         */
        private const val ACTIVITY_TAKE_PHOTO = 6
    }
}
