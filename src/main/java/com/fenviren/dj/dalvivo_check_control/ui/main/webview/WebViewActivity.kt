/*
 * Hosts an H5 page in a web fragment and runs the native work that page asks for. Title and photo
 * requests arrive through bridge methods registered with UiMethodDispatcher, while video
 * recording, retry, navigation and BLE requests arrive as LiveDataBus events under "busKey".
 * ViewModel results come back as uiState values, which observeViewModel routes to dialogs, further
 * uploads, or JavaScript calls into the fragment. Photos go from the dialog to the camera (request
 * 6) or the picker (7), then through onActivityResult, compression and uploadPhotos, and finally
 * notifyPhotoResult, which needs the handler names that handleExecuteParams stored earlier. Videos
 * go from capture (102) to OSS auth, OSSWrapper initialisation and uploadVideo, while repair
 * videos are sent chunk by chunk through uploadRepairVideo until the server reports flag "2".
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.webview

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.maps.model.LatLng
import com.dalvivo.crowdsource.webview.CommonWebFragment
import com.dalvivo.crowdsource.webview.basefragment.BaseWebViewFragment
import com.dalvivo.crowdsource.webview.bridge.base.BridgeMethod
import com.dalvivo.crowdsource.webview.bridge.base.ResultCallback
import com.dalvivo.crowdsource.webview.bridge.ui.UiMethodDispatcher
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo.bus.BusState.StringBusState
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.common.DeviceInfo
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.dismissDialog
import com.fenviren.dj.dalvivo_check_control.common.extra.getAlbumImagePath
import com.fenviren.dj.dalvivo_check_control.common.extra.logInfo
import com.fenviren.dj.dalvivo_check_control.common.extra.requestPermissions
import com.fenviren.dj.dalvivo_check_control.common.extra.openSetting
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.extra.toShareableUri
import com.fenviren.dj.dalvivo_check_control.common.util.FileUtils
import com.fenviren.dj.dalvivo_check_control.common.util.ImageCompressor
import com.fenviren.dj.dalvivo_check_control.common.util.JsonUtils
import com.fenviren.dj.dalvivo_check_control.common.util.MediaFileUtils
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.main.ble.BleFragmentProvider
import com.fenviren.dj.dalvivo_check_control.ui.main.ble.BleState
import com.fenviren.dj.dalvivo_check_control.ui.main.capture.view.CaptureVideoActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.uploadvideo.bean.OSSBean
import com.fenviren.dj.dalvivo_check_control.ui.main.uploadvideo.oss.OSSWrapper
import com.fenviren.dj.dalvivo_check_control.ui.main.verified.VerifiedActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.webview.model.RepairVideoInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.webview.model.RepairVideoParamsBean
import com.fenviren.dj.dalvivo_check_control.widget.dialog.NavigationDialog
import com.fenviren.dj.dalvivo_check_control.widget.dialog.SelectPhotoDialog
import com.fenviren.dj.dalvivo_check_control.widget.dialog.TipPopupDialog
import com.yanzhenjie.permission.AndPermission
import java.io.File
import kotlin.LazyThreadSafetyMode
import org.json.JSONObject

/**
 * @par 类描述：
 * 巡修H5页面
 */
@Route(path = "/cartask/TrainMainActivity")
class WebViewActivity : BaseMVVMActivity<WebViewModel>() {

    /**
     * Holds the loaded web fragment; several methods cast it to BaseWebViewFragment without a
     * check, so they rely on loadWebFragment having already run.
     */
    private var webFragment: Fragment? = null

    //照相机
    private var tempImageUri: Uri? = null
    /**
     * Set only by createTempImageUri, which is the pre-Q camera path, and read back for request 6
     * on those devices; on Q and later the image is resolved from tempImageUri.
     */
    private var tempImageFile: File? = null
    /**
     * Path of the recorded video returned by CaptureVideoActivity for request 102; it feeds both
     * the OSS upload and the chunked upload, and the file is deleted in onDestroy.
     */
    private var videoFilePath: String? = null
    /**
     * JavaScript function names sent by the page with selectReportPhotos; notifyPhotoResult writes
     * them straight into a "javascript:" call, so they must be set before a photo result arrives.
     */
    private var takePhotoHandler: String? = null
    private var selectPhotosHandler: String? = null

    /**
     * Created on first use; a callback with isConfirm false opens VerifiedActivity with request
     * 101, whose OK result reruns the identity check, and true closes this activity.
     */
    private val tipPopupDialogLazy = lazy(LazyThreadSafetyMode.NONE) {
        TipPopupDialog(this) { isConfirm, _ ->
            if (!isConfirm) {
                //上传身份证-跳转上传页面
                val intent = Intent(this, VerifiedActivity::class.java)
                startActivityForResult(intent, 101)
            } else {
                finish()
            }
        }
    }

    /**
     * NONE mode skips locking, so this and the other lazy dialogs must only be touched from the
     * main thread.
     */
    private val navigationDialogLazy = lazy(LazyThreadSafetyMode.NONE) {
        NavigationDialog(this)
    }

    /**
     * Stores the chosen type before acting, so the later photo result knows which H5 handler to
     * call; type values other than the two constants only update the mode.
     */
    private val selectPhotoDialogLazy = lazy(LazyThreadSafetyMode.NONE) {
        SelectPhotoDialog(this) { type ->
            selectPhotoMode = type
            when (type) {
                TAKE_PHOTO_TYPE -> requestCameraPermission()
                SELECT_IMAGE_TYPE -> pickImage()
            }
        }
    }

    //拍照或选择相册，决定回传给H5的方法
    private var selectPhotoMode: Int = TAKE_PHOTO_TYPE
    /**
     * Request parameters for uploadRepairVideo, keyed by "orderId", "fileId", "index", "partMD5"
     * and "filePath"; uploadNextPart also reads a "total" entry to decide whether the file is
     * chunked.
     */
    private val videoFileMap = ArrayMap<String, String>()

    /**
     * One-based chunk number: set from nextShard, advanced after each uploaded chunk, and reset to
     * 1 when the server reports completion.
     */
    private var partIndex = 1//当前上传的是哪一条的分片

    override fun getViewModelClass(): Class<WebViewModel> {
        return WebViewModel::class.java
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Each ViewModel state maps to one UI reaction; a null state is ignored.
        viewModel?.uiState?.observe(this, {
            it?.also { uiState ->
                when (uiState) {
                    is LoadingState -> showLoading(getString(uiState.resId))
                    is NoError -> dismissLoading()
                    is ErrorState -> {
                        dismissLoading()
                        showToast(this, uiState.errorMsg)
                        // For this error code the page still gets a callJs with empty strings, so
                        // it receives a reply instead of waiting.
                        if (uiState.errorCode == ApiErrorCode.CODE_NEG_102) {
                            callFragmentJs("", "")
                        }
                    }
                    is WebViewModel.CheckUserIdentityState -> showUploadTip(uiState.uploaded)
                    is WebViewModel.CheckRepairVideoParamsState -> handleVideoParams(uiState.repairVideoParamsBean)
                    is WebViewModel.UploadRepairVideoState -> handleVideoInfo(uiState.repairVideoInfoBean)
                    is WebViewModel.OSSAuthState -> OSSWrapper.initialize(uiState.ossBean)?.invokeOnCompletion { uploadOssBean(uiState.ossBean) }
                    is WebViewModel.UploadVideoFileState -> {
                        // Final step of the OSS video flow: the file name and URL are passed to
                        // the page.
                        dismissLoading()
                        callFragmentJs(uiState.videoFileName, uiState.videoUrl)
                    }
                    is WebViewModel.UploadPhotosState -> notifyPhotoResult(uiState.photoList)
                }
            }
        })
    }

    override fun getAssets(): AssetManager = resources.assets

    /**
     * Bridge method the page calls to change the native title; without the params key the title
     * stays as it is, and a null value clears the text.
     */
    private val titleUpdateCallback = object : BridgeMethod {
        override fun name(): String = "crowdsource_webview_update_title"

        override fun invoke(activity: Context?, params: Map<*, *>, callback: ResultCallback?) {
            if (params.containsKey("crowdsource_webview_update_title_params_title")) {
                val title = params["crowdsource_webview_update_title_params_title"] as String?
                logInfo("title==$title")
                findViewById<TextView>(R.id.tv_title).text = title
            }
        }
    }

    /**
     * Bridge calls are handled by posting to the UI thread, because handleExecuteParams may show a
     * dialog.
     */
    private val executeCallback = object : BridgeMethod {
        override fun name(): String = "crowdsource_webview_update_execute"

        override fun invoke(activity: Context?, params: Map<*, *>, callback: ResultCallback?) {
            runOnUiThread { handleExecuteParams(params) }
        }
    }

    /**
     * The bus listener is registered before the fragment loads, so no page event is missed; only
     * the listed sources show the native title bar, and "exam" also starts the identity check.
     */
    override fun initData() {
        super.initData()
        registerBusListener()
        // A missing extra loads an empty URL rather than failing.
        val url = intent?.extras?.getString("h5Params") ?: ""
        val source = intent?.extras?.getString("h5Source")
        logInfo("url==$url$source")
        if (source == "insurance" || source == "accidentRisk" || source == "reward" || source == "dmsCheck") {
            findViewById<View>(R.id.title_bar).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_transfer).visibility = View.GONE
        }
        loadWebFragment(url)
        if (source == "exam") {
            startExam()
        }
    }

    override fun initListener() {
        // Back closes the activity only when the fragment does not consume the click, for example
        // for in-page history; if the fragment is not a BaseWebViewFragment, nothing happens.
        findViewById<ImageView>(R.id.iv_back).clickWithTrigger {
            if (webFragment is BaseWebViewFragment && !(webFragment as BaseWebViewFragment).consumeClick()) {
                finish()
            }
        }
    }

    /**
     * 设置状态栏颜色为白色
     */
    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
    }

    /**
     * Forwards each BooleanState for the car to the page; a null LiveData from the provider means
     * nothing is observed, and each call adds another observer.
     */
    private fun observeBleState(carNum: String) {
        BleFragmentProvider(this).requestBleState(carNum)?.observe(this, { state ->
            when (state) {
                is BleState.BooleanState -> {
                    (webFragment as BaseWebViewFragment).sendBleState(state.value)
                }
            }
        })
    }

    private fun refreshRepairModel() {
        // The answer comes back as CheckUserIdentityState, which showUploadTip handles.
        viewModel?.checkUserIdentity()
    }

    /**
     * 参加考试前先检查用户身份
     */
    fun startExam() {
        refreshRepairModel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not OK are ignored for every request code: 101 identity upload, 102
        // video capture, 6 camera, 7 gallery.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == 101) {
            dismissDialog(getTipPopupDialog())
            startExam()
        } else if (requestCode == 102) {
            videoFilePath = data?.getStringExtra("videoInfo")
            // A new recording restarts the OSS flow: release, then request fresh auth.
            resetUploadState()
        } else if (requestCode == 6) {
            // On Q and later the camera wrote to a MediaStore URI that must be resolved to a path;
            // if it can't be, the null file leads to the "path missing" toast.
            val file = if (DeviceInfo.getIsAndroidQOrLater()) {
                val realPath = getAlbumImagePath(tempImageUri)
                if (realPath != null) File(realPath) else null
            } else {
                tempImageFile
            }
            compressAndUpload(file)
        } else if (requestCode == 7) {
            // A picked image whose path cannot be resolved is dropped without any message.
            getAlbumImagePath(data?.data)?.also { realPath ->
                compressAndUpload(File(realPath))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissDialog(getTipPopupDialog())
        dismissDialog(getNavigationDialog())
        dismissDialog(getSelectPhotoDialog())
        // Clears upload parameters and deletes the recorded video so no temporary file is left
        // after the screen closes.
        videoFileMap.clear()
        videoFilePath?.let { MediaFileUtils.deleteFile(File(it)) }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Key events go to the web fragment first, and the activity handles them only when the
        // fragment returns false.
        return if (webFragment is BaseWebViewFragment) {
            val result = (webFragment as BaseWebViewFragment).onKeyDown(keyCode, event)
            if (result) {
                result
            } else {
                super.onKeyDown(keyCode, event)
            }
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun getLayoutId(): Int = R.layout.cartask_activity_web


    /**
     * Both bridge methods are registered under 0 before the fragment is created, so they exist
     * before the page can call them.
     */
    private fun loadWebFragment(url: String) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        //注册native调用js回调的接口
        UiMethodDispatcher.getInstance().run {
            register(0, titleUpdateCallback)
            register(0, executeCallback)
        }
        webFragment = CommonWebFragment.newInstance(url)
        transaction.replace(R.id.web_view_fragment, webFragment!!).commit()
    }

    private fun registerBusListener() {
        LiveDataBus.get().with("busKey", StringBusState::class.java).observeEvent(this, Observer {
            logInfo("${it?.key}//${it?.value}")
            // Keys not listed here are logged and ignored.
            when {
                it?.key == "repairVideoInfo" -> {
                    val params = it.value.toString()
                    // Payloads that are not valid JSON are skipped; missing numeric fields become
                    // 0 through optInt.
                    if (!JsonUtils.isValidJson(params)) return@Observer
                    val paramsJson = JSONObject(params)
                    val minDuration = paramsJson.optInt("minDuration")
                    val maxDuration = paramsJson.optInt("maxDuration")
                    val orderId = paramsJson.optString("orderId")
                    videoFileMap["orderId"] = orderId
                    openCaptureVideo(minDuration, maxDuration)
                }
                // Retry restarts the whole-file OSS upload, not the chunked repair upload.
                it?.key == "retryUploadRepairVideo" -> retryUpload()
                it?.key == "showNaviDialog" -> {
                    val params = it.value.toString()
                    // Walking sets navMode 0; false or missing "walk" gives 1, and missing
                    // coordinates become NaN through optDouble.
                    val paramsJson = JSONObject(params)
                    getNavigationDialog().show()
                    getNavigationDialog().setDestination(
                        latLng = LatLng(
                            paramsJson.optDouble("lat"),
                            paramsJson.optDouble("lng")
                        ),
                        navMode = if (!paramsJson.optBoolean("walk")) 1 else 0,
                        parkingName = paramsJson.optString("destination")
                    )
                }
                it?.key == "repairConnectBle" -> {
                    val params = it.value.toString()
                    if (!JsonUtils.isValidJson(params)) return@Observer
                    val paramsJson = JSONObject(params)
                    val carId = paramsJson.optString("carId")
                    // The carId field is used as the car number when requesting BLE state.
                    observeBleState(carId)
                }
            }
        })
    }

    /**
     * 打开录制视频页面
     */
    private fun openCaptureVideo(minValue: Int, maxValue: Int) {
        val intent = Intent(this, CaptureVideoActivity::class.java).apply {
            putExtra("videoInfo", "$minValue,$maxValue")
        }
        startActivityForResult(intent, 102)
    }

    /**
     * Flag "2" or a null bean means there is nothing to upload; otherwise uploading resumes at
     * nextShard, e.g. nextShard 3 starts at chunk 3.
     */
    private fun handleVideoParams(repairVideoParamsBean: RepairVideoParamsBean?) {
        if (repairVideoParamsBean == null || repairVideoParamsBean.flag == "2") {
            return
        } else {
            videoFileMap["fileId"] = repairVideoParamsBean.fileId
            videoFileMap["index"] = repairVideoParamsBean.nextShard.toString()
            partIndex = repairVideoParamsBean.nextShard
            uploadNextPart()
        }
    }

    /**
     * Each reply advances the chunk and deletes the chunk file just sent. For example, after chunk
     * 2 with flag "1", partIndex becomes 3 and the next chunk goes out, while flag "2" resets
     * partIndex to 1 and gives the page the file id and URL.
     */
    private fun handleVideoInfo(repairVideoInfoBean: RepairVideoInfoBean?) {
        partIndex += 1
        MediaFileUtils.deleteFile(File(videoFileMap["filePath"]))
        if (repairVideoInfoBean != null && repairVideoInfoBean.flag != "2") {
            //文件还未上传完，准备继续下一片
            uploadNextPart()
        } else if (repairVideoInfoBean != null && repairVideoInfoBean.flag == "2") {
            partIndex = 1
            (webFragment as BaseWebViewFragment).notifyVideoUploaded(repairVideoInfoBean.fileId, repairVideoInfoBean.fileUrl)
        }
    }

    private fun retryUpload() {
        resetUploadState()
    }

    /**
     * Does nothing until a recording path exists. A missing or "1" total sends the whole file;
     * otherwise, e.g. with total 3 and partIndex 2, it sends the path of chunk 2 from FileUtils,
     * with its MD5 so the server can check it.
     */
    private fun uploadNextPart() {
        val filePath = videoFilePath ?: return
        videoFileMap["index"] = partIndex.toString()
        val partFilePath = if (videoFileMap["total"]?.toInt() ?: 1 == 1) {
            filePath
        } else {
            val file = File(filePath)
            FileUtils.getFileChunkPath(file, partIndex)
        }
        val partMd5 = FileUtils.getFileMd5(partFilePath)
        logInfo("partFileMD5=$partMd5")
        videoFileMap["partMD5"] = partMd5
        videoFileMap["filePath"] = partFilePath
        logInfo("mVideoFileMap=$videoFileMap")
        viewModel?.uploadRepairVideo(videoFileMap)
    }

    /**
     * 上传视频到OSS
     */
    private fun uploadOssBean(ossBean: OSSBean?) {
        if (!videoFilePath.isNullOrEmpty()) {
            ossBean?.also { bean -> viewModel?.uploadVideo(bean, videoFilePath!!) }
        } else {
            dismissLoading()
            showToast(this, "上传失败！")
        }
    }

    /**
     * 检测是否上传了身份证，驾驶证
     */
    private fun showUploadTip(uploaded: Boolean?) {
        if (uploaded == true) return
        getTipPopupDialog().run {
            show()
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            showButtons(getString(R.string.dialog_cancel), getString(R.string.go_upload))
            showContent("检测到未上传身份证和驾驶证，请上传后开始答题")
        }
    }

    /**
     * Shared exit for the OSS video result and the error reply.
     */
    private fun callFragmentJs(videoFileName: String?, videoUrl: String?) {
        (webFragment as BaseWebViewFragment).callJs(videoFileName, videoUrl)
    }

    /**
     * Releasing first discards the previous OSS client, and the new auth returns as OSSAuthState,
     * which initialises OSSWrapper and then uploads.
     */
    private fun resetUploadState() {
        OSSWrapper.release()
        viewModel?.getOSSAuth()
    }


    /**
     * Each getter creates its dialog on first call, including the calls in onDestroy.
     */
    private fun getNavigationDialog() = navigationDialogLazy.value

    private fun getSelectPhotoDialog() = selectPhotoDialogLazy.value

    private fun getTipPopupDialog() = tipPopupDialogLazy.value

    /**
     * When permission is denied the user is sent to settings; on return the permission is checked
     * again, and capture starts only if it was granted there.
     */
    private fun requestCameraPermission() {
        requestPermissions(
            this, arrayOf(Manifest.permission.CAMERA),
            {
                startCapture()
            },
            {
                openSetting {
                    if (!AndPermission.hasPermissions(this@WebViewActivity, Manifest.permission.CAMERA)) {
                        showToast(this, "拍照权限被拒绝或者系统发生错误申请失败,请您到设置页面手动授权，否则功能无法正常使用！")
                    } else {
                        startCapture()
                    }
                }

            }
        )
    }

    /**
     * The gallery result returns as request 7 with the chosen image URI in data.
     */
    private fun pickImage() {
        val pickIntent = Intent(Intent.ACTION_PICK)
        val selectedImage: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        pickIntent.setDataAndType(selectedImage.toShareableUri(), "image/*")
        startActivityForResult(pickIntent, 7)
    }

    private fun uploadPathList(imagePath: String) {
        viewModel?.uploadPhotos(mutableListOf(imagePath))
    }

    /**
     * Uses the first uploaded path, or "" when the list is empty. For example, path a.jpg with
     * handler onPhoto gives javascript: onPhoto("a.jpg"); in select mode the quoted path is
     * wrapped by the list's toString into ["a.jpg"], a JS array.
     */
    private fun notifyPhotoResult(photoList: List<String>?) {
        val path = if (!photoList.isNullOrEmpty()) photoList[0] else ""
        val fragment = webFragment as? BaseWebViewFragment
        if (selectPhotoMode == TAKE_PHOTO_TYPE) {
            fragment?.evaluateJs("javascript: $takePhotoHandler(${JSONObject.quote(path)});")
        } else {
            val realPath = mutableListOf(JSONObject.quote(path))
            fragment?.evaluateJs("javascript: $selectPhotosHandler($realPath);")
        }
    }

    /**
     * Only the selectReportPhotos method is acted on; a missing, empty or invalid JSON params
     * value stops it, and missing handler names become empty strings through optString.
     */
    private fun handleExecuteParams(params: Map<*, *>) {
        val method: String? = if (params.containsKey("crowdsource_webview_update_execute_method")) {
            params["crowdsource_webview_update_execute_method"] as String?
        } else {
            null
        }
        if (params.containsKey("crowdsource_webview_update_execute_params")) {
            val result = params["crowdsource_webview_update_execute_params"] as String?
            logInfo("content==$result")
            if (result.isNullOrEmpty() || !JsonUtils.isValidJson(result)) {
                return
            }
            logInfo("params1==$result")
            val paramsJson = JSONObject(result)
            if (method == "selectReportPhotos") {
                takePhotoHandler = paramsJson.optString("takePhotoHandler")
                selectPhotosHandler = paramsJson.optString("selectPhotosHandler")
                getSelectPhotoDialog().show()
            }
        }
    }

    /**
     * The output URI must exist before launch because the camera writes there and the result
     * (request 6) carries no image; URI grants are added above Marshmallow.
     */
    private fun startCapture() {
        tempImageUri = if (DeviceInfo.getIsAndroidQOrLater()) {
            MediaFileUtils.insertImageUri(this)
        } else {
            createTempImageUri()
        }
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempImageUri)
        startActivityForResult(cameraIntent, 6)
    }

    /**
     * Up to Marshmallow a plain file URI is used; newer versions need a FileProvider URI whose
     * authority is the package name plus ".fileProvider".
     */
    private fun createTempImageUri(): Uri {
        tempImageFile = MediaFileUtils.createImageFile("/carTask/Image/Temp/")
        return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            Uri.fromFile(tempImageFile)
        } else {
            FileProvider.getUriForFile(this, "${this.packageName}.fileProvider", tempImageFile!!)
        }
    }

    /**
     * A null file shows a toast and stops; otherwise the compressed copy's path is uploaded.
     */
    private fun compressAndUpload(file: File?) {
        if (file == null) {
            showToast(this, "图片路径不存在，请重试！")
            return
        }
        ImageCompressor.compressImage(this, file, 100) {
            uploadPathList(it.path)
        }
    }

    /**
     * Values SelectPhotoDialog reports and selectPhotoMode stores; they are separate from the
     * request codes 101 and 102, even though the numbers are the same.
     */
    companion object {
        /**
         * 拍照
         */
        const val TAKE_PHOTO_TYPE = 101

        /**
         * 选择照片
         */
        const val SELECT_IMAGE_TYPE = 102
    }
}
