/*
 * Records a cleaning video from a USB camera and returns its path to the caller. setupCamera links
 * the texture view to the client object `d.d.a.a` and registers this activity as its listener, so
 * device events reach the one-letter overrides `a`, `b` and `c`. Those overrides update the tip
 * text, the connect-error dialog and the two connection flags. Recording starts only after the
 * type-33 confirmation, and `recordRunnable` then counts seconds until stopRecording, a disconnect
 * or `mMaxRecordSeconds` calls resetRecordingUi. The path set in onRecordResult is returned as
 * "videoInfo" when the confirm button is tapped, while the error dialog's negative choice returns
 * "photo" instead.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.cleanvideo

import android.hardware.usb.UsbDevice
import android.os.Handler
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import com.serenegiant.usb.common.AbstractUVCCameraHandler
import com.serenegiant.usb.encoder.RecordParams
import com.serenegiant.usb.widget.CameraViewInterface
import com.serenegiant.usb.widget.UVCCameraTextureView
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.dismissDialog
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.hideVirtualKey
import com.fenviren.dj.dalvivo_check_control.common.extra.logInfo
import com.fenviren.dj.dalvivo_check_control.common.extra.setResultWithStrings
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.util.DateUtils
import com.fenviren.dj.dalvivo_check_control.common.util.NoticeVoicePlay
import com.fenviren.dj.dalvivo_check_control.common.util.VibratorUtils
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.widget.dialog.ConnectErrorTipsDialog
import com.fenviren.dj.dalvivo_check_control.widget.dialog.TipPopupDialog
import d.d.a.b.a
import java.io.File
import kotlin.LazyThreadSafetyMode

/**
 * 清洁工单视频录制
 */
class CaptureCleanVideoActivity : BaseMVVMActivity<CleanVideoViewModel>(),
    CameraViewInterface.Callback,
    d.d.a.a.b {
    /**
     * Assigned in setupCamera and handed to the client in onSurfaceCreated.
     */
    private var mUVCCameraView: CameraViewInterface? = null
    /** 清洁工单编号 */
    private val mTaskNo by extraProperty("taskNo", "")
    /** 是否存在家庭清洁 */
    private val mExistHomeClean by extraProperty("existHomeClean", "false")

    //USB工具类
    private var mCameraClient: d.d.a.a? = null
    /**
     * Set in `b` and cleared in `a(device)`, so each of those bodies runs once per plug-in/removal
     * pair; a second `b` before any `a(device)` does nothing.
     */
    private var mIsUSBCameraOut: Boolean = false
    /**
     * Makes `a(view)` in onSurfaceCreated and `h()` in onSurfaceDestroy alternate instead of
     * repeating; `a(device, createNew)` also overwrites it.
     */
    private var mCheckCameraOpen: Boolean = false
    /**
     * Touched only from runOnUiThread blocks and onDestroy, so the lazy needs no locking. A false
     * callback argument returns "photo" as the "videoInfo" result.
     */
    private val mConnectTipPopupDialog by lazy(LazyThreadSafetyMode.NONE) {
        ConnectErrorTipsDialog(this) {
            if (!it) {
                setResultWithStrings("videoInfo" to "photo")
            }
        }
    }
    /**
     * The type comes from showTipDialog: 33 from the record button, 34 from the timer, and 0 from
     * the back button, which falls to `finish()`.
     */
    private val mTipPopupDialog by lazy(LazyThreadSafetyMode.NONE) {
        TipPopupDialog(this) { isCancel, type ->
            if (!isCancel) {
                when (type) {
                    33 -> startRecording() //开始录制
                    34 -> stopRecording() //结束录制
                    else -> {
                        finish()
                    }
                }
            }
        }
    }
    //录制保存路径
    private var mVideoPath: String? = null
    /**
     * True between startPlayNotice and stopPlayNotice; while true, showConnectErrorTips returns
     * without showing anything.
     */
    private var isReceiveAlarm = false
    /** 控制照相上传开关  true:表示开启 false:表示关闭 */
    private var mShouldCleanAfterPhoto: Boolean = false
    /** 记录当前的录制时间，单位：秒。 */
    private var mCurrentRecordSeconds: Int = 0
    /** 录制视频的最长时间。单位：秒 */
    private var mMaxRecordSeconds: Int = 100
    /**
     * With no looper argument, it binds to the thread that constructs the activity, so both the
     * tick and the delayed confirm run there.
     */
    private val handler = Handler()
    /**
     * With the default of 100, the first run is immediate and moves the count from 0 to 1. Runs at
     * about 1 to 99 s raise it to 100, and the run at about 100 s fails the check and resets the
     * UI without posting again.
     */
    private val recordRunnable: Runnable = object : Runnable {
        override fun run() {
            if (mCurrentRecordSeconds < mMaxRecordSeconds) {
                mCurrentRecordSeconds++
                findViewById<TextView>(R.id.ch_time).text =
                    DateUtils.instance.formatSecondsDuration(mCurrentRecordSeconds)
                handler.postDelayed(this, 1000) // 每隔 1 秒执行一次
                logInfo("录制时长==" + mCurrentRecordSeconds)
            }else{
                //录制时长到最大，停止录制
                resetRecordingUi()
            }
        }
    }

    override fun initData() {
        super.initData()
        // The "videoInfo" extra carries the maximum seconds as text, e.g. "60" gives 60, and its
        // absence gives 100.
        val maxRecordSeconds = intent?.extras?.getString("videoInfo")?:"100"
        mMaxRecordSeconds = maxRecordSeconds.toInt()
        val photoUploadSwitch = intent?.extras?.getString("photoUploadSwitch")?:"false"
        // String.toBoolean is true only for "true", ignoring case, so any other value leaves the
        // switch off.
        mShouldCleanAfterPhoto = photoUploadSwitch.toBoolean()
    }

    override fun initListener() {
        super.initListener()
        findViewById<AppCompatTextView>(R.id.tv_back).clickWithTrigger {
            // When `e()` is true, the user is asked first; type 0 makes a confirmation finish the
            // activity.
            if (mCameraClient?.e() == true) {
                showTipDialog("是否停止拍摄？", 0)
            } else {
                finish()
            }
        }

        findViewById<AppCompatTextView>(R.id.tv_record).clickWithTrigger {
            //开始录像
            if(mCameraClient?.d() != true){
                showToast(this, "车服记录仪连接异常，请检查！")
            } else {
                showTipDialog("立刻开始拍摄？", 33)
            }
        }

        // 计时器点击事件。如果存在家庭清洁则直接结束拍照，否则弹出提示框。
        findViewById<TextView>(R.id.ch_time).clickWithTrigger {
            // If the "existHomeClean" extra is "true", tapping the timer stops at once with no
            // dialog.
            if (mExistHomeClean.toBoolean()) {
                stopRecording()
            }else{
                showTipDialog("是否停止拍摄？", 34)
            }
        }

        //确认上传
        findViewById<AppCompatTextView>(R.id.tv_confirm).clickWithTrigger {
            // `mVideoPath` is read when the delayed lambda runs, 200 ms later, so a path set by
            // onRecordResult within that window is included.
            stopPlayNotice()
            mCameraClient?.j()
            mCameraClient?.g()
            handler.postDelayed({
                setResultWithStrings("videoInfo" to mVideoPath)
            },200)
        }

    }

    override fun initView() {
        super.initView()
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        //全屏
        setupFullScreen()

        //初始化相机
        setupCamera()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_capture_clean_video
    }

    override fun getViewModelClass(): Class<CleanVideoViewModel> {
        return CleanVideoViewModel::class.java
    }

    /**
     * Stops the alert first and then releases the camera. It dismisses both dialogs and drops
     * pending ticks or the delayed result so neither runs after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        /*停止本地播报*/
        stopPlayNotice()
        /*释放相机*/
        a.a()
        mCameraClient?.g()
        dismissDialog(mConnectTipPopupDialog)
        dismissDialog(mTipPopupDialog)
        handler.removeCallbacksAndMessages(null)
    }

    override fun onPause() {
        super.onPause()

        onPageEnd("清洁视频拍摄")
    }

    override fun onResume() {
        super.onResume()

        onPageStart("清洁视频拍摄")
    }

    override fun onStart() {
        super.onStart()
        // Paired with `j()` in onStop, so the client follows the activity's visible lifetime.
        mCameraClient?.f()
    }

    override fun onStop() {
        super.onStop()
        mCameraClient?.j()
    }

    override fun onSurfaceCreated(view: CameraViewInterface?, surface: Surface?) {
        // Only the first surface creation while `d()` is true hands over the view, until
        // onSurfaceDestroy clears the flag.
        if (!mCheckCameraOpen) {
            if (mCameraClient != null && mCameraClient?.d() == true) {
                mCameraClient?.a(mUVCCameraView)
                mCheckCameraOpen = true
            }
        }
    }

    override fun onSurfaceChanged(
        view: CameraViewInterface?,
        surface: Surface?,
        width: Int,
        height: Int,
    ) {

    }

    override fun onSurfaceDestroy(view: CameraViewInterface?, surface: Surface?) {
        if (mCheckCameraOpen) {
            if (mCameraClient != null && mCameraClient?.d() == true) {
                mCameraClient?.h()
                mCheckCameraOpen = false
            }

        }
    }

    /**
     * Shared by the time limit, stopRecording and the disconnect handler. It always swaps the
     * buttons and cancels the tick, but calls `a.a()` and `i()` only when `e()` is true.
     */
    private fun resetRecordingUi() {
        findViewById<AppCompatTextView>(R.id.tv_record).visibility = View.GONE
        findViewById<Group>(R.id.group_recording).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.tv_confirm).visibility = View.VISIBLE
        handler.removeCallbacks(recordRunnable)
        //判断相机当前是否正在录制视频
        if (mCameraClient?.e() == true) {
            // 结束录制
            a.a()
            mCameraClient?.i()
            logInfo("stop record...")

        }
    }


    private fun setupFullScreen() {
        // 1.隐藏虚拟按键
        hideVirtualKey()

        // 2.当系统UI可见性更改时调用
        window.decorView.setOnSystemUiVisibilityChangeListener() { _: Int ->
            hideVirtualKey()
        }
    }

    private fun setupCamera() {
        // The callback registration routes surface create and destroy events to this activity.
        mUVCCameraView = findViewById<UVCCameraTextureView>(R.id.camera_texture_view) as CameraViewInterface
        mUVCCameraView?.setCallback(this)
        mCameraClient = d.d.a.a.k()
        mCameraClient?.b(1)
        mCameraClient?.a(this, mUVCCameraView, this)
        mCameraClient?.setOnPreviewFrameListener(EmptyPreviewListener)
    }


    /**
     * 显示弹窗之前需要关闭鸣笛
     */
    private fun showConnectErrorTips() {
        // The error dialog is held back while vibration and voice are playing.
        if (isReceiveAlarm) return
        mConnectTipPopupDialog.show()
        /* 当不允许进行照相并且上传时，要修改对话框的底部显示。 */
        when (!mShouldCleanAfterPhoto){
            true -> mConnectTipPopupDialog.showSingleButton()
            false -> {}
        }
    }

    /**
     * 开始本地播报
     */
    private fun startPlayNotice() {
        isReceiveAlarm = true
        VibratorUtils.vibrateRepeatedly(this@CaptureCleanVideoActivity)
        NoticeVoicePlay.instance.play()
    }

    /**
     * 停止本地播报
     */
    private fun stopPlayNotice() {
        isReceiveAlarm = false
        VibratorUtils.cancelVibrate()
        NoticeVoicePlay.instance.stop()
    }

    /**
     * 开始录制
     */
    private fun startRecording() {
        setUMEvent("点击开始录制", "点击", mTaskNo)

        val camera = mCameraClient
        // Runs only when no client exists or `e()` is false, so a second tap while `e()` is true
        // does nothing.
        if (camera == null || !camera.e()) {
            findViewById<AppCompatTextView>(R.id.tv_record).visibility = View.GONE
            findViewById<Group>(R.id.group_recording).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_confirm).visibility = View.GONE
            // 准备文件目录
            val path = a.b + "cdusbcamera/videos/"
            val file = File(path)
            if (!file.exists()) {
                file.mkdirs()
            }
            //保存路径
            val recordPath = path + System.currentTimeMillis()

            //封装录制参数
            val recordParams = RecordParams()
            //录制保存路径
            recordParams.setRecordPath(recordPath)
            recordParams.setRecordDuration(0)
            recordParams.setVoiceClose(false)
            recordParams.setSupportOverlay(true)
            mCameraClient?.a(recordParams, object : AbstractUVCCameraHandler.OnEncodeResultListener {
                override fun onEncodeResult(data: ByteArray?, offset: Int, length: Int, timestamp: Long, type: Int) {
                    // 只写入 type 为 1 的数据
                    if (type == 1) {
                        a.a(data, offset, length)
                    }

                }

                override fun onRecordResult(videoPath: String?) {
                    logInfo("videopath==" + videoPath)
                    // Arrives through the encoder callback, not from the start call, so
                    // `mVideoPath` stays null or holds the previous path until this fires.
                    mVideoPath = videoPath
                }
            })

            logInfo("start record...");
            // Posting rather than delaying makes the first tick show 1 second immediately.
            handler.post(recordRunnable);

        }

    }

    /**
     * 结束录制
     */
    private fun stopRecording() {
        // The alert is silenced before the UI reset, and the event logs the seconds counted so
        // far.
        stopPlayNotice()
        resetRecordingUi()
        setUMEvent("点击结束录制", "点击", mTaskNo, null, mCurrentRecordSeconds.toString())
    }

    override fun b(device: UsbDevice?) {
        //先关报警,
        stopPlayNotice()
        // Attach
        //usb摄像头加载到Android
        if (!mIsUSBCameraOut) {
            mIsUSBCameraOut = true
            mCameraClient?.a(0)
            runOnUiThread {
                findViewById<AppCompatTextView>(R.id.tv_tips).text = "正在检测设备连接"
                setUMEvent("检测到设备插入", "点击", mTaskNo)
            }

        }

    }

    override fun a(device: UsbDevice?, createNew: Boolean) {
        // A false `createNew` clears the open flag and shows the error dialog. A true `createNew`
        // marks the camera open, sets the capture tip and closes that dialog.
        if (!createNew) {
            mCheckCameraOpen = false
            //显示弹窗之前需要关闭鸣笛
            runOnUiThread {
                showConnectErrorTips()
            }
        } else {
            mCheckCameraOpen = true
            runOnUiThread {
                findViewById<AppCompatTextView>(R.id.tv_tips).text = "请拍摄车辆当前清洁情况"
                dismissDialog(mConnectTipPopupDialog)
            }
        }

    }

    /**
     * If `e()` is true when the device goes away, vibration and voice start and the recording UI
     * resets; otherwise only the tip and event change.
     */
    override fun c(device: UsbDevice?) {
        logInfo("usbcamera disconnecting")
        runOnUiThread {
            findViewById<AppCompatTextView>(R.id.tv_tips).text = "设备连接已断开"
            // 录制中设备意外断开，结束录制

            if (mCameraClient?.e() == true) {
                //触发本地播报
                startPlayNotice()
                resetRecordingUi()
                setUMEvent("录制中设备异常断开", "点击", mTaskNo)

            } else {
                setUMEvent("检测到设备拔出", "点击", mTaskNo)
            }
        }
    }


    override fun a(device: UsbDevice?) {
        // Removal handling runs only if `b` set the flag, calling `a()` once and then showing the
        // error dialog.
        if (mIsUSBCameraOut) {
            mIsUSBCameraOut = false
            //关闭摄像头设备
            mCameraClient?.a()
            logInfo("" + device?.deviceName + " is out")
            runOnUiThread {
                showConnectErrorTips()
            }
        }
    }


    private fun showTipDialog(tipContent: String, type: Int) = mTipPopupDialog.run {
        // A request made while the dialog is showing is ignored. Otherwise show comes before
        // setType and content, so the type is in place before any button is tapped.
        if (!isShowing) {
            show()
            setType(type)
            showContent(tipContent)
            showButtons(getString(R.string.cancel), getString(R.string.sure))

        }
    }

}
