/*
 * Base for the check and clean step fragments: it holds the photo, video and task values a step
 * sets for itself, and drives a two-phase timer on two bound views. bindTimeViews must run before
 * startCountDown, stopTiming or the view's destruction, because the text view and chronometer are
 * lateinit. startCountDown shows a countdown in the text view first. When that ends, it hides the
 * text view and shows the chronometer, which counts billed time up. stopTiming ends both phases,
 * and onDestroyView calls it again.
 */
package com.dalvivo.work.ui.checkclean.view

import android.os.SystemClock
import android.view.View
import android.widget.Chronometer
import android.widget.TextView
import com.dalvivo.base.util.DateUtils
import com.dalvivo.common.base.fragment.BaseMVVMLazyLoadFragment
import com.dalvivo.common.base.viewmodel.BaseViewModel
import com.dalvivo.work.R
import com.dalvivo.work.widget.CountDownWithCallback

abstract class BaseCheckCleanFragment<VM : BaseViewModel> : BaseMVVMLazyLoadFragment<VM>() {
    private lateinit var tvTime: TextView
    private lateinit var chTime: Chronometer
    /**
     * Null until startCountDown runs; each later call cancels the old countdown and replaces it.
     */
    private var timer: CountDownWithCallback? = null
    private var videoInfo: String? = null
    private var photoInfo: String? = null
    private var taskNo: String? = null

    protected fun setPhotoInfo(info: String?) {
        photoInfo = info
    }

    protected fun setVideoInfo(info: String?) {
        videoInfo = info
    }

    protected fun setTaskNo(taskNo: String?) {
        this.taskNo = taskNo
    }

    override fun onDestroyView() {
        super.onDestroyView()
        stopTiming()
    }

    // The steps share CheckCleanActivity's view model, which holds the task and posts their states.
    override fun useActivityViewModel() = true

    fun stopTiming() {
        timer?.cancel()
        chTime.stop()
    }

    protected fun getPhotoInfo() = photoInfo
    protected fun getVideoInfo() = videoInfo
    protected fun getTaskNo() = taskNo

    fun bindTimeViews(tv: TextView, ch: Chronometer) {
        tvTime = tv
        chTime = ch
    }

    fun startCountDown(countDownSeconds: Int?, billingTime: Int?) {
        // Stops any running countdown and chronometer first, so a restart never leaves two timers
        // writing to the views.
        stopTiming()
        // A null countDownSeconds counts as 0; for example, 90 gives a 90000 ms countdown that
        // ticks every 1000 ms.
        timer = CountDownWithCallback(1000 * (countDownSeconds ?: 0).toLong(), 1000)
        timer?.setCallback {
            // While the callback's second value is false, its first value follows the countdown
            // label; a true value switches to billing.
            if (!it.second) {
                tvTime.text = "${getString(R.string.work_finish_down_time)} ${it.first}"
            } else {
                // once the countdown is over, the chronometer counts billed seconds up from billingTime
                var time = billingTime ?: 0
                tvTime.visibility = View.GONE
                chTime.apply {
                    visibility = View.VISIBLE
                    base = SystemClock.elapsedRealtime()
                    start()
                    setOnChronometerTickListener {
                        // time is captured once per call and grows by one on every tick, so
                        // billingTime 120 shows the formatted 121 on the first tick; the listener
                        // overwrites the chronometer's own text.
                        time++
                        val timing = DateUtils.formatDuration(time)
                        this.text = "${getString(R.string.work_billing_timing)} $timing"
                    }
                }
            }
        }
        timer?.start()
    }
}
