/*
 * Builds one item view per PopWorkBean and appends it to this layout. An item is either a
 * countdown item or a status item. Each item keeps the car id and rescue task number in its view
 * tag, and a tap passes those two values to the click callback. Countdown items register their
 * timer in a shared list. When a countdown ends and the item's continue flag is not true, the
 * cancel callback gets the car id and the item is removed. Leaving the window calls cancel on each
 * registered timer and removes all items.
 */
package com.fenviren.dj.dalvivo_check_control.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.dp2px
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model.PopWorkBean

class PopWorkLinearLayout : LinearLayout {
    /**
     * Assigned by setClickListener. Tapping an item before that reads an unset lateinit property
     * and throws UninitializedPropertyAccessException.
     */
    private lateinit var mClickView: (carId: String, rescueTaskNo: String?) -> Unit
    /**
     * Optional. When it is null, an expired countdown still removes its item but notifies nobody.
     */
    private var cancelTaskListener: ((carId: String) -> Unit)? = null

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    // Every item's timer, so that all of them stop when the layout leaves the window.
    private val countDownTimers = mutableListOf<DurationCountdownTimer>()
    // Not named mLayoutParams: that name is View's own protected field.
    private val mItemLayoutParams: LinearLayout.LayoutParams by lazy {
        // All items hold this same params object, and both add methods set its margins to 5 dp
        // before assigning it.
        LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    /**
     * 取消任务监听器
     */
    fun setCancelTaskListener(cancelTask: (carId: String) -> Unit) {
        cancelTaskListener = cancelTask
    }

    fun setClickListener(clickView: (carId: String, rescueTaskNo: String?) -> Unit) {
        mClickView = clickView
    }


    /**
     * Stops every item's timer and drops all item views once the layout leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        countDownTimers.forEach { it.cancel() }
        countDownTimers.clear()
        removeAllViews()
    }

    /**
     * Inflated with a null parent, so the root's layout attributes from XML are not applied; the
     * add methods assign layoutParams themselves.
     */
    private fun createWorkView(): View =
        LayoutInflater.from(context).inflate(R.layout.adapter_item_work_pop, null)


    private fun createWorkTimeView(): View =
        LayoutInflater.from(context).inflate(R.layout.adapter_item_work_time_pop, null)


    fun addWorkTimeView(popWorkBean: PopWorkBean) {
        val view = createWorkTimeView()
        mItemLayoutParams.setMargins(context.dp2px(5), context.dp2px(5), context.dp2px(5), context.dp2px(5))
        view.layoutParams = mItemLayoutParams
        val tvPlateNum = view.findViewById<TextView>(R.id.tv_plate_num)
        val tvTime = view.findViewById<TextView>(R.id.tv_time)

        // Both the click handler and the end-of-countdown branch read this Triple back by casting:
        // car id, task number, continue flag.
        view.tag = Triple(popWorkBean.carId, popWorkBean.rescueTaskNo, popWorkBean.continueForTimeZero)
        tvPlateNum.text = popWorkBean.plateNum
        if (popWorkBean.countdown != null) {
            // The countdown value is scaled by 1000: for example, 90 gives a total of 90000 with a
            // tick step of 1000.
            countDownTimers += DurationCountdownTimer(popWorkBean.countdown!!.toLong() * 1000, 1000L).apply {
                // status.first is the text to display, and status.second is true once the
                // countdown has finished.
                setTickListener { status ->
                    tvTime.text = status.first
                    // 倒计时结束：未设置继续时取消任务并移除视图
                    if (status.second) {
                        cancel()
                        val tag = (view.tag as Triple<String, String?, Boolean?>)
                        // Only a flag of exactly true keeps the item. Both null and false cancel
                        // the task and remove the view.
                        if (tag.third != true) {
                            cancelTaskListener?.invoke(tag.first)
                            removeView(view)
                        }
                    }
                }
            }.apply {
                start()
            }
        } else {
            // Without a countdown, the item shows fixed text and registers no timer.
            tvTime.text = resources.getString(R.string.taking_car)
        }
        addView(view)
        view.setOnClickListener {
            val pair = view.tag as Triple<String, String?, Boolean?>
            mClickView.invoke(pair.first, pair.second)
        }
    }

    fun addWorkView(popWorkBean: PopWorkBean) {
        val view = createWorkView()
        mItemLayoutParams.setMargins(context.dp2px(5), context.dp2px(5), context.dp2px(5), context.dp2px(5))
        view.layoutParams = mItemLayoutParams
        val tvPlateNum = view.findViewById<TextView>(R.id.tv_plate_num)
        val tvStatus = view.findViewById<TextView>(R.id.tv_status)
        // Status items have no countdown, so their tag is a Pair without the continue flag, and
        // their click handler casts to Pair.
        view.tag = Pair(popWorkBean.carId, popWorkBean.rescueTaskNo)
        tvPlateNum.text = popWorkBean.plateNum
        // A non-null task number selects the rescuing text and colour; otherwise the item shows
        // the operating text.
        if (popWorkBean.rescueTaskNo != null) {
            tvStatus.setText(R.string.rescuing_car)
            tvStatus.setTextColor(
                ContextCompat.getColor(
                    context, R.color.cff0400
                )
            )
        } else {
            tvStatus.setText(R.string.operating_car)
            tvStatus.setTextColor(
                ContextCompat.getColor(
                    context, R.color.c14db4d
                )
            )
        }
        addView(view)
        view.setOnClickListener {
            val pair = view.tag as Pair<String, String?>
            mClickView.invoke(pair.first, pair.second)
        }
    }
}
