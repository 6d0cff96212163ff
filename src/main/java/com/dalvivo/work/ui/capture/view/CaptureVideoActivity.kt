/*
 * Records a short video with the device camera, lets the user play it back, retake it or confirm
 * it, then uploads it and returns the upload result to the caller. Each onResume checks camera and
 * audio permissions and starts the preview; the record button starts both the recorder and the
 * chronometer, and the chronometer's ticks end recording at the maximum length. The finished file
 * arrives through onVideoCaptured, which fills videoPath and shows playback. Confirm extracts and
 * compresses a thumbnail, asks CaptureViewModel to upload, and startObserve turns the success
 * state into the result string.
 */
package com.dalvivo.work.ui.capture.view

import android.media.MediaMetadataRetriever
import android.os.CountDownTimer
import android.os.SystemClock
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.track
import com.dalvivo.base.ext.checkPermissions
import com.dalvivo.base.ext.getTrimmedText
import com.dalvivo.base.ext.isWithinValidPeriod
import com.dalvivo.base.ext.openSetting
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.toast
import com.dalvivo.base.ext.toastRes
import com.dalvivo.base.ext.hideStatusBar
import com.dalvivo.base.ext.setResultData
import com.dalvivo.base.util.ImageCompressor
import com.dalvivo.base.util.ImageUtils
import com.dalvivo.camerakit.CameraEvent
import com.dalvivo.camerakit.CameraKitError
import com.dalvivo.camerakit.CameraListener
import com.dalvivo.camerakit.CameraPreview
import com.dalvivo.camerakit.CapturedVideo
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.bluetooth.BleCommandEnum
import com.dalvivo.common.bluetooth.view.BleHolderFragment
import com.dalvivo.work.R
import com.dalvivo.work.ui.capture.viewmodel.CaptureViewModel
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import kotlinx.android.synthetic.main.activity_capture_video.*
import java.io.File

@Route(path = "/work/CaptureVideoActivity")
class CaptureVideoActivity : BaseMVVMActivity<CaptureViewModel>(), CameraListener {

    private val mTimer by lazy(LazyThreadSafetyMode.NONE) {
        RecordCountDownTimer(32000, 1000)
    }

    inner class RecordCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
        }

        /**
         * Integer division truncates the remaining time, so 31500 ms logs as 31s; onFinish does
         * nothing.
         */
        override fun onTick(millisUntilFinished: Long) {
            track("time==${millisUntilFinished / 1000}s")
        }
    }

    /**
     * Reads the chronometer text in minutes:seconds form, so "01:05" gives 65; text without a
     * colon would throw on parts[1].
     */
    private val elapsedSeconds: Int
        get() {
            val timeStr =
                ch_time.getTrimmedText()

            val parts = timeStr.split(":")
            val minute = parts[0]
            val second = parts[1]
            return minute.toInt() * 60 + second.toInt()
        }

    private var carId: String? = null

    override fun initData() {
        super.initData()
        // Falls back to an empty id when the extra is missing; the id is sent with the open-door
        // command.
        carId = intent?.extras?.getString("carId") ?: ""
        // Expects "min,max" in seconds, so "5,30" gives minDuration 5 and maxDuration 30; a value
        // with no comma or a non-number throws here.
        val captureDuration =
            intent?.extras?.getString("captureDuration") ?: "10,10"
        val parts = captureDuration.split(",")
        minDuration = parts[0].toInt()
        maxDuration = parts[1].toInt()
        initFlash()
        // Puts the playback surface above the camera surface so the recorded clip is visible over
        // the preview.
        video_view.setZOrderOnTop(true)
        video_view.setZOrderMediaOverlay(true)
    }


    private var minDuration = 10
    private var maxDuration = 10

    private val mMetadataRetriever by lazy(LazyThreadSafetyMode.NONE) { MediaMetadataRetriever() }
    /**
     * cachedFrameFile remembers the extracted thumbnail so it can be deleted; compressedPath is
     * filled later by the compressor callback.
     */
    private var cachedFrameFile: File? = null
    private var compressedPath: String? = null

    override fun initListener() {
        super.initListener()
        setupVideoListeners()
        iv_close.setOnClickWithTrigger {
            deleteTempFiles()
            finish()
        }

        tv_flash.setOnClickWithTrigger {
            // The flash can't be switched while recording is in progress.
            if (recording) {
                return@setOnClickWithTrigger
            }
            // flash mode: 0 = off, 3 = torch
            val isSelected: Boolean
            if (camera_view.flash == 3) {
                isSelected = false
                camera_view.flash = 0
            } else {
                isSelected = true
                camera_view.flash = 3
            }
            // The button's selected state mirrors whether the torch is on.
            it.isSelected = isSelected
        }

        tv_record.setOnClickWithTrigger {
            showRecordingState()
        }

        // Tapping the running time ends recording early.
        ch_time.setOnClickWithTrigger {
            showConfirmState()
        }

        // Clearing thumbnailFile and compressedPath makes the next confirm extract a fresh frame
        // from the new clip; the preview is restarted because onVideoCaptured stopped it.
        tv_record_again.setOnClickWithTrigger {
            deleteTempFiles()
            thumbnailFile = null
            compressedPath = null
            fl_open_door.visibility = View.GONE
            tv_record_again.visibility = View.GONE
            tv_confirm.visibility = View.GONE
            tv_flash.visibility = View.VISIBLE
            tv_record.visibility = View.VISIBLE
            group_recording.visibility = View.GONE
            group_video.visibility = View.GONE

            if (video_view.isPlaying) {
                video_view.pause()
            }
            camera_view.startPreview()
        }
        tv_confirm.setOnClickWithTrigger {
            if (video_view.isPlaying) {
                video_view.pause()
            }
            // Nothing is uploaded until onVideoCaptured has set a path.
            videoPath?.let { path ->
                uploadVideo(path)
            }
        }

        iv_play.setOnClickWithTrigger {
            if (video_view.isPlaying) {
                iv_play.setImageResource(R.drawable.ic_video_play)
                video_view.pause()
            } else {
                iv_play.setImageResource(R.drawable.ic_video_pause)
                video_view.start()
            }
        }

        fl_open_door.setOnClickWithTrigger {
            tv_open_door.setText(R.string.work_open_door_again)
            // Posts the car id paired with the open-door command on the bus; the label switches to
            // its "again" text.
            sendBusMsg(
                BusState.StringBusState(
                    key = "carCommand",
                    value = carId to BleCommandEnum.OPENDOOR.command
                )
            )
        }

        // Runs once a second while recording. With maxDuration 10, recording stops at the first
        // tick reading 00:11; at exactly 3 seconds the open-door button appears.
        ch_time.setOnChronometerTickListener {
            track("录制时长==${elapsedSeconds}")
            if (elapsedSeconds > maxDuration) {
                it.stop()
                showConfirmState()
            } else if (elapsedSeconds == 3) {
                fl_open_door.visibility = View.VISIBLE
                tv_open_door.setText(R.string.work_open_door)
            }
        }
    }

    private fun initFlash() {
        camera_view.flash = 0
        // Turns the torch on at start only when isWithinValidPeriod returns true.
        if (isWithinValidPeriod()) {
            camera_view.flash = 3
            tv_flash.isSelected = true
        }
    }

    private fun initPermission() {
        val permissions = arrayOf(
            Permission.CAMERA,
            Permission.RECORD_AUDIO
        )
        // Runs on every onResume, so the preview stopped in onPause restarts here. On denial the
        // user is sent to settings, and the screen closes if the permissions are still missing on
        // return.
        checkPermissions(permissions, onGranted = {
            camera_view.startPreview()
        }, onDenied = {
            openSetting {
                if (!AndPermission.hasPermissions(this, permissions)) {
                    toastRes(R.string.video_permission_error)
                    finish()
                }
            }
        })
    }

    private fun setupVideoListeners() {
        camera_view.setCameraListener(this)

        video_view.setOnCompletionListener {
            iv_play.setImageResource(R.drawable.ic_video_play)
        }

        video_view.setOnErrorListener { mp, what, extra ->
            iv_play.setImageResource(R.drawable.ic_video_play)
            toast("播放出错了~")
            // Returning false reports the error as not handled by this listener.
            false
        }
    }

    /**
     * True only between showRecordingState and showConfirmState; it locks the flash toggle.
     */
    private var recording: Boolean = false

    private fun showConfirmState() {
        tv_flash.visibility = View.GONE
        tv_record.visibility = View.GONE
        group_recording.visibility = View.GONE
        tv_record_again.visibility = View.VISIBLE
        tv_confirm.visibility = View.VISIBLE
        fl_open_door.visibility = View.GONE
        // The chronometer is stopped before elapsedSeconds is read below, so the check uses the
        // final length.
        ch_time.stop()
        camera_view.setPinchToZoom(true)
        camera_view.stopRecording()
        recording = false
        // With minDuration 10 and recording stopped at 00:07, confirm is disabled and retake is
        // highlighted.
        if (elapsedSeconds < minDuration) {
            toast("拍摄视频小于${minDuration}秒，请重新拍摄", Toast.LENGTH_LONG)
            tv_record_again.isSelected = true
            tv_confirm.isEnabled = false
        } else {
            tv_record_again.isSelected = false
            tv_confirm.isEnabled = true
        }
    }

    private fun showRecordingState() {
        tv_flash.visibility = View.VISIBLE
        tv_record.visibility = View.GONE
        group_recording.visibility = View.VISIBLE
        tv_record_again.visibility = View.GONE
        tv_confirm.visibility = View.GONE
        fl_open_door.visibility = View.GONE
        // Resetting the base makes the chronometer start from 00:00.
        ch_time.base = SystemClock.elapsedRealtime()
        ch_time.start()
        camera_view.setPinchToZoom(false)
        // Bit rate is 600 * 1024 = 614400 and must be set before startRecording.
        camera_view.videoBitRate = 600 * 1024
        camera_view.startRecording()
        recording = true
    }

    private var thumbnailFile: File? = null

    private fun bindBleFragment() {
        BleHolderFragment.getHolder(this)
    }

    /**
     * Removes the recorded video and the extracted frame; the compressed thumbnail is left in
     * place.
     */
    private fun deleteTempFiles() {
        ImageUtils.deleteFileByPath(videoPath)
        ImageUtils.deleteFile(cachedFrameFile)
    }

    private var videoPath: String? = null

    override fun initView() {
        super.initView()

        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        hideStatusBar(this)

        bindBleFragment()
    }

    /**
     * mMetadataRetriever is lazy, so if no thumbnail was ever extracted it is created here only to
     * be released.
     */
    override fun onDestroy() {
        super.onDestroy()
        camera_view.stopPreview()
        ch_time.stop()
        if (video_view.isPlaying) {
            video_view.pause()
        }
        ImageUtils.deleteFileByPath(videoPath)
        mMetadataRetriever.release()
    }

    /**
     * Stops the preview and the chronometer; onResume restarts the preview through initPermission.
     */
    override fun onPause() {
        super.onPause()
        camera_view.stopPreview()
        ch_time.stop()
        if (video_view.isPlaying) {
            video_view.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        initPermission()
    }

    override fun getViewModelClass(): Class<CaptureViewModel> {
        return CaptureViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()
        observeState(viewModel?.uploadStateData, this) {
            when (it) {
                is CodeState -> {
                    showLoading(it.value)
                }

                is EmptyState -> {
                    dismissLoading()
                }

                is ErrorInfo -> {
                    toast(it.message)
                }

                is CaptureViewModel.UploadSuccess -> {
                    // Joins four comma-separated fields: the local compressed thumbnail, or the
                    // remote thumbnail URL if compression hasn't finished; the remote thumbnail
                    // URL; the local video path; the remote video URL. Null values appear as the
                    // text "null".
                    val videoInfo = "${compressedPath ?: it.videoBean?.thumbnailUrl},${it.videoBean?.thumbnailUrl},${videoPath},${it.videoBean?.videoUrl}"
                    setResultData("videoInfo" to videoInfo)
                }
            }
        }
    }

    override fun getLayoutId(): Int =
        R.layout.activity_capture_video

    /**
     * The thumbnail is extracted once and reused on later confirms. Compression runs through a
     * callback while the upload starts at once, so compressedPath may still be null when the
     * upload succeeds.
     */
    private fun uploadVideo(fileUri: String) {
        if (thumbnailFile == null) {
            thumbnailFile = extractThumbnail(fileUri)
        }
        thumbnailFile?.let { f ->
            if (f.length() == 0L) {
                return@let
            }
            ImageCompressor.compress(this, f, 100) { compressedFile ->
                compressedPath = compressedFile.path
            }
        }
        viewModel?.uploadVideos(mutableListOf(fileUri))

    }

    /**
     * Returns null if setDataSource or file creation throws; if saving the bitmap throws, the
     * created file is still returned and cachedFrameFile stays unset.
     */
    private fun extractThumbnail(fileUri: String): File? {
        var file: File? = null
        try {
            // The no-argument frameAtTime returns whichever frame the retriever chooses.
            mMetadataRetriever.setDataSource(fileUri)
            // 取一帧作为缩略图
            val bitmap = mMetadataRetriever.frameAtTime
            // 保存为文件
            val fileName = "/dalvivo/crowdsource/media/temp/"
            file = ImageUtils.createPhotoFile(fileName)
            ImageUtils.saveBitmapAsPng(bitmap, file)
            cachedFrameFile = file
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return file
    }

    /**
     * Stops the preview so the playback view takes over, and shows the play icon because playback
     * hasn't started.
     */
    override fun onVideoCaptured(video: CapturedVideo) {
        camera_view.stopPreview()
        // get video file
        val file: File = video.videoFile
        videoPath = file.path

        group_video.visibility = View.VISIBLE
        iv_play.setImageResource(R.drawable.ic_video_play)
        video_view.setVideoPath(videoPath)
    }

    override fun onCameraError(error: CameraKitError) {
        // Camera errors are only logged and don't change the screen state.
        track("CameraKitError==${error}")
    }

    override fun onCameraEvent(event: CameraEvent?) {
    }

    override fun onCameraPreview(preview: CameraPreview?) {
    }

    override fun getSizeInDp(): Float {
        return 375F
    }

    override fun isBaseOnWidth(): Boolean {
        return false
    }

    companion object {}
}
