/*
 * Base for countdown dialogs. show loads the start value from preferences, and a background thread
 * ticks it down once per second, updating the button label through mainHandler until it reaches
 * zero, when the subclass's onTimeout runs. Pressing the button passes workInfo's fields to
 * selected and then dismisses; dismiss quits the thread and removes pending tasks.
 */
package com.dalvivo.work.widget.dialog

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.view.WindowManager
import android.widget.Button
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.common.widget.base.BaseDialog
import com.dalvivo.work.R
import com.dalvivo.work.ui.main.model.WorkBean

/** 弹框基类 */
abstract class WorkBaseDialog(context: Context, val selected: (taskNo: String, carId: String, limitTrafficCar: Boolean?, childTaskType: String) -> Unit) : BaseDialog(context) {

    private val mHandlerThread by lazy(LazyThreadSafetyMode.NONE) {
        HandlerThread("handler_thread_dialog").apply { start() }
    }
    /**
     * Bound to the looper of the thread that constructs the dialog, so label updates and onTimeout
     * run there.
     */
    private val mainHandler: Handler = Handler()
    private val mHandler by lazy(LazyThreadSafetyMode.NONE) { Handler(mHandlerThread.looper) }

    /** 倒计时秒数 */
    private var countdown = 10
    var workInfo: WorkBean.WorkInfoList? = null
        private set

    /**
     * Decrements, posts the label update and reschedules; for example, starting at 3 the label
     * reads 2S, 1S and 0S over three seconds, and then onTimeout is posted.
     */
    private val countdownTask = Runnable {
        countdown--
        mainHandler.post { updateButtonText() }
        scheduleTick()
    }

    /**
     * Only calls onTimeout; closing the dialog is left to the subclass.
     */
    private val dismissTask = Runnable {
        onTimeout()
    }

    abstract fun onTimeout()
    abstract fun bindContent()

    private fun updateButtonText() {
        findViewById<Button>(R.id.btn_done)?.text = "${context.getString(R.string.work_grab)} ${countdown}S"
    }

    private fun scheduleTick() {
        if (countdown <= 0) {
            mainHandler.post(dismissTask)
        } else {
            mHandler.postDelayed(countdownTask, 1000L)
        }
    }

    override fun dismiss() {
        super.dismiss()
        mHandlerThread.quit()
        mHandler.removeCallbacks(countdownTask)
        mainHandler.removeCallbacks(dismissTask)
    }

    override fun initListener() {
        findViewById<Button>(R.id.btn_done)?.setOnClickListener {
            workInfo?.let {
                selected(it.taskNo, it.carId, it.limitTrafficCar, it.childTaskType)
            }
            dismiss()
        }
    }

    override fun show() {
        super.show()
        // A stored value of 0 or less posts onTimeout at once, without any tick.
        countdown = AppPreferences.getTaskDispatchCountDownTime()
        scheduleTick()
    }

    override fun applyDialogWindow() {
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        setCanceledOnTouchOutside(false)
        updateButtonText()
        bindContent()
    }

    fun setWorkInfo(listenWorkTaskBean: WorkBean.WorkInfoList) {
        this.workInfo = listenWorkTaskBean
    }
}
