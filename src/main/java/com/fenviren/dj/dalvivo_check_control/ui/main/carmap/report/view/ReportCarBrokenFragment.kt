/*
 * Hosts a web page that reports car damage and connects it to native features. The page asks the
 * bridge for the token, the location, a login redirect or multi-photo capture, and its file
 * chooser is answered by taking one camera photo instead. The shared ReportViewModel supplies the
 * car id that picks the URL and receives multi-photo results for upload; finished uploads are sent
 * back into the page. Camera results come back through onActivityResult by request code: 6 for the
 * single chooser photo, which is compressed before being returned, and 8 for the multi-photo
 * screen.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.report.view

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.fenviren.dj.dalvivo.CarTaskContextUtils
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.bean.SerializableMap
import com.fenviren.dj.dalvivo_check_control.common.extra.dismissDialog
import com.fenviren.dj.dalvivo_check_control.common.extra.requestPermissionsWithCallbacks
import com.fenviren.dj.dalvivo_check_control.common.extra.openSetting
import com.fenviren.dj.dalvivo_check_control.common.extra.showPermissionDeniedTip
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.common.util.MediaFileUtils
import com.fenviren.dj.dalvivo_check_control.ui.base.fragment.BaseFragment
import com.fenviren.dj.dalvivo_check_control.ui.main.camera.view.CameraActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.report.viewmodel.ReportViewModel
import com.fenviren.dj.dalvivo_check_control.widget.dialog.TipPopupDialog
import com.yanzhenjie.permission.AndPermission

import java.io.File

import kotlinx.android.synthetic.main.fragment_report_car_broken.*

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class ReportCarBrokenFragment : BaseFragment() {

    /**
     * Built lazily on the first page alert, so requireContext() is only called once the fragment
     * is attached.
     */
    private val tipPopupDialog by lazy {
        TipPopupDialog(requireContext(), ::onTapDialog)
    }

    /**
     * Pending answer for the page's file chooser. The WebView expects exactly one onReceiveValue
     * per request, so every path here either sends a file or sends null and then clears it.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Set just before the capture intent starts; onActivityResult treats null as "no photo was
     * taken".
     */
    private var cameraUri: Uri? = null

    /**
     * The real file behind cameraUri, which Luban compresses after capture.
     */
    private var tempFile: File? = null
    private var viewModel: ReportViewModel? = null
    private var singleFileCallback: ValueCallback<Uri>? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_report_car_broken
    }

    override fun initData() {
        initJsBridge()
        initWebChromeClient()
        // Scoped to the activity, so sibling screens of the same activity share this
        // ReportViewModel instance.
        viewModel =
            ViewModelProviders.of(activity!!).get(ReportViewModel::class.java)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observation starts here rather than in initData because viewLifecycleOwner needs the
        // view to exist.
        observeViewModel()
    }

    override fun initView() {}

    override fun loadData() {}

    /**
     * 初始化jsBridge
     */
    private fun initJsBridge() {
        web_view.addJavascriptObject(JsBridge(), null)
    }

    private fun onTapDialog(confirmClick: Boolean, parkingId: Int) {

    }

    private inner class JsBridge {

        @JavascriptInterface
        fun getToken(arg: Any?): String {
            return AppPreferences2.token
        }

        @JavascriptInterface
        fun getLatLng(arg: Any?): String {
            val adCode = AppPreferences2.adCode
            val cityName = AppPreferences2.cityName
            val lat = AppPreferences2.aMapLocLat
            val lng = AppPreferences2.aMapLocLng
            // JSON is assembled by hand, e.g. lat 31.2 and lng 121.4 give {"lat": "31.2", "lng":
            // "121.4", ...}; every value is sent as a quoted string.
            return "{\"lat\": \"${lat}\", \"lng\": \"${lng}\", \"adCode\": \"${adCode}\", \"cityName\": \"${cityName}\"}"
        }

        @JavascriptInterface
        fun tokenInvalid(arg: Any?) {
            // Clears the stored token before opening login, so the next getToken call returns the
            // cleared value.
            AppPreferences2.token = ""
            CarTaskContextUtils.openLogin()
            activity?.finish()
        }

        @JavascriptInterface
        fun takeMultiPhotos(arg: Any?) {
            // The page must pass an integer; any other type throws ClassCastException here.
            val photoNumber = arg as Int
            openMultiPhotoCamera(photoNumber)
        }
    }

    /**
     * 初始化WebChromeClient
     */
    private fun initWebChromeClient() {
        web_view.setWebChromeClient(object : WebChromeClient() {
            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                //禁用掉弹框
                if (message != null) {
                    // The dialog is shown only if hidden, but its text is replaced on every alert,
                    // so a second alert overwrites the first message.
                    tipPopupDialog.apply {
                        if (!isShowing) {
                            show()
                        }
                        showContent(message)
                        showSingleButton()
                    }
                }
                // Cancelling the result and returning true means the WebView shows no alert of its
                // own and the script continues at once.
                result?.cancel()
                return true
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                progress_bar?.progress = newProgress
                // The bar stays visible for any value below 100, e.g. 40, and is hidden once
                // loading reaches 100.
                progress_bar?.visibility =
                        if (newProgress == 100) View.GONE else View.VISIBLE
            }

            //以拍照代替文件选择
            @TargetApi(21)
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // An earlier chooser that was never answered gets null first, so that request ends
                // instead of waiting forever.
                if (this@ReportCarBrokenFragment.filePathCallback != null) {
                    this@ReportCarBrokenFragment.filePathCallback!!.onReceiveValue(null)
                }
                this@ReportCarBrokenFragment.filePathCallback = null
                this@ReportCarBrokenFragment.filePathCallback = filePathCallback
                takePhoto()

                return true
            }
        })
    }

    private fun takePhoto() {
        var permissions: Array<String> = arrayOf(Manifest.permission.CAMERA)
        this.activity?.apply {
            // The first lambda runs when camera permission is granted, the second when it is
            // denied.
            requestPermissionsWithCallbacks(this, permissions, {
                launchCameraIntent()
            }, {
                this@ReportCarBrokenFragment.activity?.openSetting {
                    // After the user returns from settings the permission is checked again; the
                    // camera opens only if it was granted there.
                    if (!AndPermission.hasPermissions(this@ReportCarBrokenFragment, Manifest.permission.CAMERA)) {
                        this@ReportCarBrokenFragment.requireContext().showPermissionDeniedTip(
                            "拍照权限被拒绝或者系统发生错误申请失败,请您到设置页面手动授权，否则功能无法正常使用！"
                        )
                    } else {
                        launchCameraIntent()
                    }
                }
            })
        }
    }


    /**
     * 观察viewModel
     */
    private fun observeViewModel() {
        viewModel?.getStateLiveData()?.observe(viewLifecycleOwner, Observer {
            it?.apply {
                if (this is ReportViewModel.ReportCommonParamsState) {
                    // The car id is read from index 1 of the state's params, so the list must hold
                    // at least two entries.
                    loadCarDamageUrl(params[1])
                } else if (this is ReportViewModel.UploadPhotosState) {
                    // Upload results are passed straight to the page through PhotoResultSender.
                    PhotoResultSender(web_view).sendPhotos(photoList)
                }
            }
        })
    }

    /**
     * 加载车辆损伤报告地址
     */
    private fun loadCarDamageUrl(carId: String) {
        val carDamageUrl =
            String.format("https://h5.example/dist/#/car_damage_home?carId=%s", carId)
        web_view.loadUrl(carDamageUrl)
    }


    private fun openMultiPhotoCamera(photoNumber: Int) {
        val serializableMap = SerializableMap()
        val photoMap = hashMapOf<Int, Any?>()
        // Creates one empty slot per requested photo, keyed from 1; e.g. 3 gives {1: null, 2:
        // null, 3: null}, and 0 or less gives an empty map.
        for (i in 1..photoNumber) {
            photoMap[i] = null
        }
        serializableMap.map = photoMap
        val bundle = Bundle()
        bundle.putSerializable("photoMap", serializableMap)
        // The camera screen starts filling slot 1.
        bundle.putInt("photoIndex", 1)

        val intent = activity?.let {
            Intent(it, CameraActivity::class.java).apply {
                putExtra("photoInfo", bundle)
            }
        }
        // Request code 8 routes the result to the multi-photo branch of onActivityResult.
        startActivityForResult(intent, 8)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
            val bundle = data?.getBundleExtra("photoInfo")
            val serializableMap = bundle?.getSerializable("photoMap") as SerializableMap?
            val photoMap = serializableMap?.map
            photoMap?.let {
                // The filled map goes to the view model; the upload outcome comes back as
                // UploadPhotosState in observeViewModel.
                viewModel?.uploadPhotos(photoMap)
            }
        }
        // The two checks are independent, so a successful code 8 result also reaches the final
        // else and releases any pending file callbacks with null.
        if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
            if (cameraUri != null) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // ignoreBy(100) leaves files under 100 KB uncompressed; Luban compresses
                        // asynchronously, so the callback is answered later in onSuccess or
                        // onError.
                        Luban.with(requireContext()).load(tempFile).ignoreBy(100)
                            .setCompressListener(object : OnCompressListener {
                                override fun onStart() {
                                }

                                override fun onSuccess(file: File) {
                                    try {
                                        val imageUri: Uri =
                                            Uri.fromFile(file)

                                        // Hands the page a file URI of the compressed copy, not
                                        // cameraUri.
                                        filePathCallback?.onReceiveValue(arrayOf(imageUri))


                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        filePathCallback?.onReceiveValue(null)
                                    }
                                    // Cleared after answering so clearFileCallbacks will not
                                    // answer the same request a second time.
                                    filePathCallback = null
                                }

                                override fun onError(e: Throwable) {
                                    e.printStackTrace()
                                    clearFileCallbacks()
                                }
                            }).launch()

                    } else {
                        Luban.with(requireContext()).load(tempFile).ignoreBy(100)
                            .setCompressListener(object : OnCompressListener {
                                override fun onStart() {
                                }

                                override fun onSuccess(file: File) {
                                    try {
                                        val imageUri: Uri =
                                            Uri.fromFile(file)

                                        singleFileCallback?.onReceiveValue(imageUri)


                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        singleFileCallback?.onReceiveValue(null)
                                    }
                                    singleFileCallback = null
                                }

                                override fun onError(e: Throwable) {
                                }
                            }).launch()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    clearFileCallbacks()
                }
            } else {
                // The result said OK but no capture URI was recorded, so the page gets null.
                clearFileCallbacks()
            }


        } else {
            clearFileCallbacks()
        }
    }

    /**
     * Sends null to each pending callback and then drops it; calling this with nothing pending
     * does nothing.
     */
    private fun clearFileCallbacks() {
        if (filePathCallback != null) {
            filePathCallback!!.onReceiveValue(null)
        }
        filePathCallback = null
        if (singleFileCallback != null) {
            singleFileCallback!!.onReceiveValue(null)
        }
        singleFileCallback = null
    }

    private fun launchCameraIntent() {
        cameraUri = createTempImageUri()
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // From API 24 the target is a FileProvider content URI, so the camera app must be granted
        // read and write access to it; this matches the SDK check in createTempImageUri.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }

        //将拍取的照片保存到指定URI
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
        // Request code 6 routes the photo to the compression branch of onActivityResult.
        startActivityForResult(intent, 6)
    }

    private fun createTempImageUri(): Uri {
        // Stores the file in tempFile because onActivityResult compresses that file, not the URI.
        tempFile = MediaFileUtils.createImageFile("/carTask/Image/Temp/")
        val uri: Uri = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            Uri.fromFile(tempFile)
        } else {
            // The authority is the package name plus ".fileProvider" and must match a provider
            // declared with that authority, or getUriForFile throws.
            FileProvider.getUriForFile(
                requireContext(),
                requireContext().packageName + ".fileProvider",
                tempFile!!
            )
        }
        return uri
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dismissDialog(tipPopupDialog)
        // Answers any pending chooser with null before the WebView is destroyed.
        clearFileCallbacks()
        // Child views are removed before destroy() releases the WebView.
        web_view.removeAllViews()
        web_view.destroy()
    }

}
