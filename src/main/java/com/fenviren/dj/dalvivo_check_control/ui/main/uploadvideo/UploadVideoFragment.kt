/*
 * Runs a view-less upload loop for cleaning videos. A bus request passes network checks and then
 * fetches OSS credentials. It queries matching videos and uploads the first one, reports its
 * remote URL, deletes the record's file and queries again. Each step reacts to a ViewState from
 * the view model, so the chain stops only on an empty query, an error or a cancel. The uploading
 * flag, ossBean and pendingCleanUrl are shared across the steps and decide whether a new request
 * may start.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.uploadvideo

import android.os.Handler
import androidx.collection.ArrayMap
import androidx.lifecycle.Observer
import com.fenviren.dj.dalvivo.bus.BusState.StringBusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.dismissTipDialog
import com.fenviren.dj.dalvivo_check_control.common.extra.isNetworkConnected
import com.fenviren.dj.dalvivo_check_control.common.extra.isWifiConnected
import com.fenviren.dj.dalvivo_check_control.common.extra.logInfo
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.common.util.MediaFileUtils
import com.fenviren.dj.dalvivo_check_control.db.VideoEntity
import com.fenviren.dj.dalvivo_check_control.ui.base.fragment.BaseMVVMFragment
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.uploadvideo.bean.OSSBean
import com.fenviren.dj.dalvivo_check_control.ui.main.uploadvideo.oss.OSSWrapper
import com.fenviren.dj.dalvivo_check_control.widget.dialog.TipPopupDialog
import java.io.File

class UploadVideoFragment : BaseMVVMFragment<UploadVideoViewModel>() {

    /**
     * Set true in prepareRecordUpload and cleared on an error, an empty query, a null success
     * result or a cancel request; while true, bus requests and startCleanUpload do nothing.
     */
    private var uploading = false
    private var stateObserver: Observer<ViewState>? = null
    private var pendingUrl: String? = null
    /**
     * Credentials from the last OSSAuthState; null makes startCleanUpload request auth first, and
     * prepareRecordUpload then sends empty host and bucket strings.
     */
    private var ossBean: OSSBean? = null
    /**
     * Path from the latest bus request, consumed once by submitCleanVideo; after that, queries
     * cover all unpaused videos.
     */
    private var pendingCleanUrl: String? = null
    private val handler = Handler()
    private val r = object : Runnable {
        override fun run() {
            if (pendingUrl == null) {
                uploading = false
                handler.removeCallbacks(this)
            } else {
                pendingUrl = null
            }
            handler.postDelayed(this, 60000) //every minute
        }
    }

    private var mTipPopupDialog: TipPopupDialog? = null

    /**
     * The left button stores 1, which skips this request and, since the bus handler prompts only
     * on 0, later ones too. The right button stores 2 and starts at once, so later mobile-network
     * requests skip the prompt. onDestroyView resets the flag to 0.
     */
    private fun newTipPopupDialog() = run {
        TipPopupDialog(this.requireContext()) { leftBtnClick, _ ->
            if (leftBtnClick) {
                AppPreferences2.wifiUploadVideoFlag = 1
            } else {
                AppPreferences2.wifiUploadVideoFlag = 2
                startCleanUpload()
            }
        }
    }

    init {
        // Keeps this instance across configuration changes, so the flags and credentials outlive a
        // recreated host.
        retainInstance = true
    }

    override fun initData() {
        super.initData()
        // Drops any OSS client left from before, so the next upload sets one up from fresh
        // credentials.
        OSSWrapper.release()
        observeBusEvents()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppPreferences2.wifiUploadVideoFlag = 0
        mTipPopupDialog?.let { dismissTipDialog(it) }
        mTipPopupDialog = null
        // Needed because the observer was added with observeForever, which is not bound to this
        // lifecycle and would keep firing and hold the fragment.
        stateObserver?.let { viewModel?.state?.removeObserver(it) }
    }

    override fun getViewModelClass(): Class<UploadVideoViewModel> {
        return UploadVideoViewModel::class.java
    }

    override fun observeViewModel() {
        // Each state triggers the next call. Auth leads to a query, a query to an upload, a
        // successful upload to a report, a report to deleting the record, and a deletion to the
        // next query.
        stateObserver = Observer<ViewState> {
            when (it) {
                is ErrorState -> {
                    sendBusMsg(StringBusState("uploadingFail"))
                    uploading = false
                }
                is UploadVideoViewModel.UploadCleanVideoInfoState -> startUpload(it.videoPath)
                is UploadVideoViewModel.UploadVideoFileState -> {
                    logInfo("视频信息==${it.videoUrl}")
                    when (it.success) {
                        true -> reportCleanedVideo(it.video, it.videoUrl)
                        // Success false with the url "cancel" marks a user cancel and only tells
                        // the bus. Any other failure drops the credentials and re-requests auth,
                        // which re-runs the query and retries.
                        false -> if ("cancel" != it.videoUrl) {
                            clearUploadState()
                        } else {
                            sendBusMsg(StringBusState("cancelSuccess"))
                        }
                        else -> {
                            sendBusMsg(StringBusState("uploadingFail"))
                            uploading = false
                        }
                    }
                }
                is UploadVideoViewModel.OSSAuthState -> {
                    ossBean = it.ossBean
                    // Querying waits for the OSS setup job to finish. If initialize returns null,
                    // nothing follows.
                    OSSWrapper.initialize(ossBean)?.invokeOnCompletion { submitCleanVideo() }
                }
                is UploadVideoViewModel.VideoState -> {
                    if (it.videos.isNotEmpty()) {
                        // Only the first video is uploaded; the rest come from the query that
                        // follows its deletion.
                        prepareRecordUpload(it.videos[0])
                    } else {
                        uploading = false
                    }
                }
                is UploadVideoViewModel.DeleteVideoState -> {
                    // Removes the local file of the finished video, then queries for the next one.
                    MediaFileUtils.deleteFile(File(it.localPath))
                    submitCleanVideo()
                }
                else -> {
                }
            }
        }
        // Non-null because it is assigned just above.
        viewModel?.state?.observeForever(stateObserver!!)
    }

    private fun startUpload(url: String?) {
        // A null path ends the chain here without touching uploading.
        url?.let { viewModel?.deleteVideo(it) }
    }

    override fun loadData() {

    }

    override fun getLayoutId() = R.layout.fragment_upload_video

    private fun prepareRecordUpload(videoEntity: VideoEntity) {
        val localVideoFile = File(videoEntity.localPath)
        // A record whose file is gone is deleted without uploading, and the deletion then triggers
        // the next query.
        if (!localVideoFile.exists()) {
            logInfo("本地视频文件不存在，查询下一个")
            startUpload(videoEntity.localPath)
            return
        }
        // Marks the record in progress and not paused and saves it before the upload, then sends
        // the entity on the bus.
        uploading = true
        videoEntity.uploading = true
        videoEntity.pause = false
        viewModel?.updateVideo(videoEntity)
        sendBusMsg(StringBusState("uploadingSetNewData", videoEntity))
        viewModel?.uploadVideo(ossBean?.echoHost ?: "", ossBean?.bucketName
                ?: "", ossBean?.dir, videoEntity)
    }

    private fun reportCleanedVideo(video: VideoEntity?, videoUrl: String?) {
        val params = ArrayMap<String, Any?>()
        params["taskNo"] = video?.taskNo
        // Missing values stay null except the index; e.g. a null video gives taskNo null and
        // videoIndex 0.
        params["videoIndex"] = video?.videoIndex ?: 0
        params["afterCleanVideoUrl"] = videoUrl
        viewModel?.uploadCleanVideoInfo(video?.localPath, params)
    }

    /**
     * A null view model counts as nothing to upload.
     */
    private fun canUpload() = viewModel?.hasPendingVideos() ?: false

    private fun clearUploadState() {
        ossBean = null
        // The old client is released first, so the OSSAuthState handler initializes a new one from
        // the fresh bean.
        OSSWrapper.release()
        viewModel?.requestOssAuth()
    }

    private fun observeBusEvents() {
        LiveDataBus.get()
                .with("busKey", StringBusState::class.java)
                .observe(this, Observer {
                    when (it?.key) {
                        "uploadCleanVideo" -> if (!AppPreferences2.uploadCancel) {
                            // An empty value gives null, so the query covers all unpaused videos;
                            // "/a.mp4" stays "/a.mp4". It is stored even if the checks below
                            // reject the request, so a later start still uses it.
                            pendingCleanUrl = if ("" != it.value) it.value.toString() else null
                            logInfo("请求上传清洁视频=$uploading//${!canUpload()}")
                            val context = this@UploadVideoFragment.activity
                            // Rejects the request when detached, offline, already uploading or
                            // with no pending videos.
                            if (context == null
                                    || !context.isNetworkConnected
                                    || uploading
                                    || !canUpload()) {
                                logInfo("请求上传清洁视频无效")
                            } else {
                                val ctx = this@UploadVideoFragment.activity
                                // On Wi-Fi the stored choice is ignored and the upload starts at
                                // once.
                                if (ctx != null && ctx.isWifiConnected) {
                                    startCleanUpload()
                                    return@Observer
                                }
                                // On mobile data, choice 2 uploads, 0 prompts unless the dialog is
                                // already showing, and 1 does nothing.
                                if (AppPreferences2.wifiUploadVideoFlag == 2) {
                                    startCleanUpload()
                                } else if (AppPreferences2.wifiUploadVideoFlag == 0
                                        && !obtainTipDialog().isShowing) {
                                    with(obtainTipDialog()) {
                                        show()
                                        setCancelable(false)
                                        setCanceledOnTouchOutside(false)
                                        showButtons("否", "是")
                                        showContent("检查到您当前非wifi网络，是否继续上传清洁视频？")
                                    }
                                }
                            }
                        }
                        "cancelUpload" -> {
                            // Cleared before cancelling so the next bus request is accepted.
                            uploading = false
                            viewModel?.cancelJobs()
                        }
                        else -> {
                        }
                    }
                })
    }

    private fun startCleanUpload() {
        if (!uploading) {
            logInfo("上传清洁视频")
            if (ossBean == null) {
                clearUploadState()
            } else {
                submitCleanVideo()
            }
        } else {
            logInfo("清洁视频上传中...")
        }
    }

    private fun submitCleanVideo() {
        // Consumes the pending path so it is queried only once; without one, all unpaused videos
        // are queried.
        pendingCleanUrl?.let { viewModel?.queryVideosByLocalPath(it); pendingCleanUrl = null }
                ?: viewModel?.queryUnPausedVideos()
    }

    private fun obtainTipDialog(): TipPopupDialog {
        // Created lazily and reused until onDestroyView clears it.
        return mTipPopupDialog ?: newTipPopupDialog().also { mTipPopupDialog = it }
    }

    fun onAttachHook() {}
}
