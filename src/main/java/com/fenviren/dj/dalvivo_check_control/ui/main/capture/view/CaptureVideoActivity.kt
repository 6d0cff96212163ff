/*
 * Records a video clip whose length must fall within a window, lets the user replay it, and
 * returns its path to the caller. The window comes from the launching intent in initData.
 * Recording starts from tv_record through showRecordingUi. It ends through showRecordFinishedUi,
 * either when ch_time is tapped or when the tick listener sees the limit passed. The clip then
 * arrives in the a(video: i) callback, which stores videoPath and loads it into video_view; the
 * recording flag, videoPath and the chronometer text are the state these steps share.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.capture.view

import android.Manifest
import android.os.SystemClock
import android.view.WindowManager

import androidx.core.view.isVisible

import com.dalvivo.camerakit.d_2
import com.dalvivo.camerakit.e
import com.dalvivo.camerakit.g
import com.dalvivo.camerakit.h
import com.dalvivo.camerakit.i
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.checkAndRequestPermissions
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.getTimerText
import com.fenviren.dj.dalvivo_check_control.common.extra.hideVirtualKey
import com.fenviren.dj.dalvivo_check_control.common.extra.logInfo
import com.fenviren.dj.dalvivo_check_control.common.extra.setResultWithStrings
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.extra.openSetting
import com.fenviren.dj.dalvivo_check_control.common.util.MediaFileUtils
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.capture.viewmodel.CaptureViewModel
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.synthetic.main.cartask_activity_capture_video.*

import java.io.File
import java.text.DecimalFormat

/**
 * Passes itself to camera_view.a in setVideoListeners; of the g overrides, only the error and
 * video ones have bodies.
 */
class CaptureVideoActivity : BaseMVVMActivity<CaptureViewModel>(), g {

    /**
     * 最短录制时间
     */
    private var minSeconds = 5
    /**
     * Upper limit in seconds; the tick listener ends recording once the timer exceeds it, so with
     * 300 it stops when the timer reads 05:01.
     */
    private var maxSeconds = 300

    /**
     * Set only by the video callback and null until a clip arrives; used afterwards for deletion,
     * the returned result and playback.
     */
    private var videoPath: String? = null

    /**
     * True from showRecordingUi until showRecordFinishedUi; the flash toggle is ignored while it
     * is set.
     */
    private var recording = false

    override fun getLayoutId() = R.layout.cartask_activity_capture_video

    override fun initData() {
        super.initData()
        // Expects "min,max" in seconds, e.g. "10,60" gives minSeconds 10 and maxSeconds 60;
        // missing extras fall back to "5,300".
        val videoInfo = intent?.extras?.getString("videoInfo") ?: "5,300"
        val split = videoInfo.split(",")
        minSeconds = split[0].toInt()
        maxSeconds = split[1].toInt()
        turnOffFlash()
        // Places the playback surface above the activity window.
        video_view.setZOrderOnTop(true)
        video_view.setZOrderMediaOverlay(true)
    }

    override fun initView() {
        super.initView()
        // 设置全屏
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setSystemUiListener()
    }

    override fun initListener() {
        super.initListener()
        setVideoListeners()
        // Deletes any recorded clip before finishing without setting a result.
        iv_close.clickWithTrigger {
            deleteVideoFile()
            finish()
        }
        tv_flash.clickWithTrigger {
            if (recording) return@clickWithTrigger
            // Flash alternates between the values 3 and 0, and the button's selected state mirrors
            // which one is set.
            if (camera_view.flash == 3) {
                camera_view.flash = 0
                it.isSelected = false
            } else {
                camera_view.flash = 3
                it.isSelected = true
            }
        }
        tv_record.clickWithTrigger {
            showRecordingUi()
        }
        // Tapping the running timer is the manual way to stop recording.
        ch_time.clickWithTrigger {
            showRecordFinishedUi()
        }
        // Returns to the pre-recording layout: the old file is deleted, playback is paused, and
        // camera_view.c() is called as in the permission-granted path.
        tv_record_again.clickWithTrigger {
            deleteVideoFile()
            tv_record_again.isVisible = false
            tv_confirm.isVisible = false
            tv_flash.isVisible = true
            tv_record.isVisible = true
            group_recording.isVisible = false
            group_video.isVisible = false
            if (video_view.isPlaying) video_view.pause()
            camera_view.c()
        }
        tv_confirm.clickWithTrigger {
            if (video_view.isPlaying) video_view.pause()
            // Nothing is returned while no clip has arrived, since videoPath is still null.
            videoPath?.let { setResultWithStrings("videoInfo" to it) }
        }
        iv_play.clickWithTrigger {
            if (video_view.isPlaying) {
                iv_play.setImageResource(R.drawable.ic_video_play)
                video_view.pause()
            } else {
                iv_play.setImageResource(R.drawable.ic_video_pause)
                video_view.start()
            }
        }
        // Runs on every chronometer tick; once elapsed time passes maxSeconds, recording is
        // finished automatically.
        ch_time.setOnChronometerTickListener {
            logInfo("录制时长==${getRecordedSeconds()}")
            if (getRecordedSeconds() > maxSeconds) {
                it.stop()
                showRecordFinishedUi()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Permissions are checked on every resume, and camera_view.c() runs only once they are
        // granted; onPause calls camera_view.d() to pair with it.
        requestPermissions()
    }

    override fun onPause() {
        super.onPause()
        camera_view.d()
        ch_time.stop()
        if (video_view.isPlaying) video_view.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        camera_view.d()
        ch_time.stop()
        if (video_view.isPlaying) video_view.pause()
    }

    override fun a(error: d_2) {
        logInfo("CameraKitError==$error")
    }

    override fun a(info: h?) {}

    override fun a(state: e?) {}

    /**
     * Receives the finished clip: stores its path for confirm, delete and replay, shows the
     * playback group and loads the file without starting it; iv_play starts playback.
     */
    override fun a(video: i) {
        camera_view.d()
        val path = video.d().path
        videoPath = path
        logInfo("fileSize==${formatFileSize(video.d().length())}//$path")
        group_video.isVisible = true
        iv_play.setImageResource(R.drawable.ic_video_play)
        video_view.setVideoPath(path)
    }

    override fun getSizeInDp(): Float = 375.0f

    override fun isBaseOnWidth(): Boolean = false

    /** 计时器文本 "分:秒" 换算成秒 **/
    private fun getRecordedSeconds(): Int {
        // Parses "mm:ss", e.g. "02:15" gives 2*60+15 = 135.
        val textList = ch_time.getTimerText().split(":")
        return textList[0].toInt() * 60 + textList[1].toInt()
    }

    /** 录制结束 **/
    private fun showRecordFinishedUi() {
        tv_flash.isVisible = false
        tv_record.isVisible = false
        group_recording.isVisible = false
        tv_record_again.isVisible = true
        tv_confirm.isVisible = true
        ch_time.stop()
        camera_view.setPinchToZoom(true)
        camera_view.e()
        recording = false
        // A clip shorter than minSeconds can only be redone, e.g. a timer at 00:03 with minSeconds
        // 5 shows the toast and disables confirm.
        if (getRecordedSeconds() < minSeconds) {
            showToast("拍摄视频小于${minSeconds}秒，请重新拍摄")
            tv_record_again.isSelected = true
            tv_confirm.isEnabled = false
        } else {
            tv_record_again.isSelected = false
            tv_confirm.isEnabled = true
        }
    }

    /** 录制中 **/
    private fun showRecordingUi() {
        tv_flash.isVisible = true
        tv_record.isVisible = false
        group_recording.isVisible = true
        tv_record_again.isVisible = false
        tv_confirm.isVisible = false
        // Resets the chronometer base so the displayed time counts from zero for this take.
        ch_time.base = SystemClock.elapsedRealtime()
        ch_time.start()
        camera_view.setPinchToZoom(false)
        // 600 * 1024 = 614400 is passed as the video bit rate.
        camera_view.setVideoBitRate(600 * 1024)
        camera_view.b()
        recording = true
    }

    /** 关闭闪光灯 **/
    private fun turnOffFlash() {
        camera_view.flash = 0
    }
    /** 设置系动UI显示隐藏监听 **/
    private fun setSystemUiListener() {
        this.hideVirtualKey()
        // Hides the virtual keys again whenever system UI visibility changes, keeping the screen
        // full.
        window.decorView.setOnSystemUiVisibilityChangeListener {
            this.hideVirtualKey()
        }
    }

    /** 设置视频播放监听 **/
    private fun setVideoListeners() {
        camera_view.a(this)
        video_view.setOnCompletionListener {
            iv_play.setImageResource(R.drawable.ic_video_play)
        }
        video_view.setOnErrorListener { _, _, _ ->
            iv_play.setImageResource(R.drawable.ic_video_play)
            showToast("播放出错了~")
            // Returning false means the error is not consumed, so VideoView also calls the
            // completion listener.
            false
        }
    }

    /** 删除视频文件 **/
    private fun deleteVideoFile() {
        videoPath?.let {
            MediaFileUtils.deleteFile(File(it))
        }
    }

    /** 请求权限 **/
    private fun requestPermissions() {
        val perArray = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO)
        checkAndRequestPermissions(this, perArray
        , onGranted = {
            camera_view.c()
        }, onDenied = {
            openSetting {
                if (!AndPermission.hasPermissions(this, perArray)) {
                    showToast(R.string.video_permission_error)
                    finish()
                }
            }
        })
    }

    /** 格式化文件大小 **/
    private fun formatFileSize(size: Long): String {
        // Picks the divisor 1024, 1048576 or 1073741824 by range, e.g. 1536 bytes gives 1.5 and
        // prints "1.50KB", while 512 prints "512.00B".
        val format = DecimalFormat("#.00")
        if (size == 0L) {
            return "0B"
        }
        return when {
            size < 1024 -> format.format(size.toDouble()) + "B"
            size < 1048576 -> format.format(size.toDouble() / 1024) + "KB"
            size < 1073741824 -> format.format(size.toDouble() / 1048576) + "MB"
            else -> format.format(size.toDouble() / 1073741824) + "GB"
        }
    }
}
