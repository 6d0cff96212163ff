/*
 * Binds grab-task rows on top of BaseGrabAdapter, whose bindWorkInfo fills the shared fields
 * first. The mode field picks between two layouts. Mode 1 only switches the action button between
 * a disabled charging state and an enabled grab state. Any other mode uses childTaskType to choose
 * which button, step text, money group and time views are visible, and then shows either a
 * reservation countdown or a take-car or operate button label.
 */
package com.dalvivo.work.adapter

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.base.ext.setReserveCountDownTextStyle
import com.dalvivo.base.util.DateUtils
import com.dalvivo.newcommon.util.setVisible
import com.dalvivo.work.R
import com.dalvivo.work.ui.main.model.WorkBean

class GrabbedAdapter(context: Context, dataList: MutableList<WorkBean.WorkInfoList>?) :
    BaseGrabAdapter(dataList) {

    // 1 shows the grab button; any other value shows the task state
    private var mode = 1

    companion object {}

    override fun bindWorkInfo(helper: BaseViewHolder, data: WorkBean.WorkInfoList) {
        super.bindWorkInfo(helper, data)
        val btnDone = helper.getView<Button>(R.id.btn_done)
        val tvTaskStepDesc = helper.getView<TextView>(R.id.tv_task_step_desc)
        val groupMoney = helper.getView<Group>(R.id.group_money)
        val tvTime = helper.getView<TextView>(R.id.tv_time)
        val tvReserveCountTime = helper.getView<TextView>(R.id.tv_reserve_count_down)
        // Hidden on every bind, so mode 1 rows and recycled rows never keep an earlier row's
        // countdown; only the reserved branch turns it back on.
        tvReserveCountTime.setVisible(false)
        if (mode == 1) {
            data.charging.let {
                // A charging value of 1 disables the button with the charging text, while null or
                // any other value gives an enabled grab button.
                if (it?.toInt() == 1) {
                    btnDone.setText(R.string.work_charging_doing)
                    btnDone.isEnabled = false
                } else {
                    btnDone.setText(R.string.work_grab)
                    btnDone.isEnabled = true
                }
            }
        } else {
            btnDone.isEnabled = true

            // Type "111" replaces the button with the step description and shows the time, "112"
            // shows only the button and hides the step text, money group and time, and every other
            // type shows the button and the time.
            when (data.childTaskType) {
                "111" -> {
                    btnDone.visibility = View.GONE
                    tvTaskStepDesc.text = data.taskStepDesc
                    tvTaskStepDesc.visibility = View.VISIBLE
                    tvTime.visibility = View.VISIBLE
                }
                "112" -> {
                    btnDone.visibility = View.VISIBLE
                    tvTaskStepDesc.visibility = View.GONE
                    groupMoney.visibility = View.GONE
                    tvTime.visibility = View.GONE
                }
                else -> {
                    btnDone.visibility = View.VISIBLE
                    tvTaskStepDesc.visibility = View.GONE
                    tvTime.visibility = View.VISIBLE
                }
            }

            tvReserveCountTime.setVisible(data.reserveState != null)
            // The same-time icon shows only for a reserved task whose sameTask flag is false.
            helper.setGone(R.id.tv_same_time_icon, !data.sameTask && data.reserveState != null)


            // For a reserved task, the reservation description overrides both the button text and
            // the step text set above, and a null description becomes empty text.
            if (data.reserveState != null) {
                val reserveStateDesc = data.reserveStateDesc.orEmpty()
                btnDone.text = reserveStateDesc
                tvTaskStepDesc.text = reserveStateDesc

                // reserveTime is divided by 60 before it is formatted, so 5400 is passed on as 90,
                // and a null reserveTime is formatted as 0.
                val timeStr =
                    DateUtils.formatHourMinute((data.reserveTime ?: 0) / 60)
                tvReserveCountTime.setReserveCountDownTextStyle(
                    "抢单倒计时：剩余时间  $timeStr ",
                    timeStr,
                    R.color.c272828,
                    android.R.color.white
                )
            } else {
                data.workStatus.let {
                    if (it?.toInt() == 10) {
                        btnDone.setText(R.string.work_take_car)
                    } else {
                        btnDone.setText(R.string.work_operate)
                    }
                }
            }

        }
    }

    /**
     * Takes effect only for rows bound afterwards; this method doesn't refresh the list.
     */
    fun setMode(mode: Int) {
        this.mode = mode
    }
}
