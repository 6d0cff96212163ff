/*
 * Binds one task row of a car detail list: the description, an optional award line, a status or
 * score text, and the task-type name with its icon. The status view's enabled state and text
 * depend on taskFinishFlag, while the reserve-transfer types always show their score. Every bind
 * either sets the icon or clears it, so a recycled holder never keeps the previous row's drawable.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.bean.WorkTypeEnum
import com.fenviren.dj.dalvivo_check_control.bean.WorkTypeIconEnum
import com.fenviren.dj.dalvivo_check_control.bean.WorkTypeStatusEnum
import com.fenviren.dj.dalvivo_check_control.common.extra.dpToPx
import com.fenviren.dj.dalvivo_check_control.common.extra.formatNumber
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.finishwork.model.CarDetailBean.CarList

/**
 * 工作类型的适配器
 *
 */
class WorkTypeAdapter(
        private val context: Context,
        dataList: MutableList<CarList>?
) : BaseQuickAdapter<CarList, BaseViewHolder>(R.layout.adapter_item_work_type, dataList) {

    override fun convert(helper: BaseViewHolder, carDetailBean: CarList) {


        val tvWorkType = helper.getView<TextView>(R.id.tv_work_type)
        val tvWorkTypeStatus = helper.getView<TextView>(R.id.tv_work_type_status)
        helper.setText(R.id.tv_work_type_desc, carDetailBean.taskFinishDesc)

        //如果是奖励型任务  就设置字段 没有就不设置
        carDetailBean.awardTaskScoreDesc?.let {

            // Negative scores already carry a minus sign and all others get a plus. For example,
            // -2.5 gives "-2.5", 3.0 gives "+3.0", and null gives "+0.0".
            val awardTaskScore = if ((carDetailBean.awardTaskScore?:0.0) < 0.0) carDetailBean.awardTaskScore.toString() else "+${carDetailBean.awardTaskScore?:0.0}"
            helper.setText(R.id.tv_award_work_type_desc, carDetailBean.awardTaskScoreDesc)
                .setText(R.id.tv_award_work_type_status, formatNumber(awardTaskScore))
            // The award group is shown only when awardTaskScoreDesc is non-null; the elvis branch
            // hides it otherwise.
            helper.setGone(R.id.group_award, true)
        } ?: helper.setGone(R.id.group_award, false)

        // A null flag, or any flag other than the UNFINISH key, leaves the status view enabled.
        tvWorkTypeStatus.isEnabled = carDetailBean.taskFinishFlag == null ||
                carDetailBean.taskFinishFlag != WorkTypeStatusEnum.UNFINISH.typeKey
        tvWorkTypeStatus.text = WorkTypeStatusEnum.getTypeValue(carDetailBean.taskFinishFlag)

        // A finished task shows its signed score, so 5.0 gives "+5.0". The two reserve-transfer
        // types force the view enabled and show the score without a sign. Every other row falls
        // back to the status text looked up from the flag.
        val score: Double = carDetailBean.score ?: 0.0
        // 已完成时显示带符号的得分，转移类任务显示得分，否则显示状态文字
        tvWorkTypeStatus.text = if (WorkTypeStatusEnum.FINISH.typeKey == carDetailBean.taskFinishFlag && carDetailBean.taskFinishFlag != null) {
            val stScore = if (score >= 0) "+$score" else "$score"
            formatNumber(stScore)
        } else if (carDetailBean.childTaskType == WorkTypeEnum.RESERVE_TRANSFER.typeKey
                || carDetailBean.childTaskType == WorkTypeEnum.ACTIVITY_RESERVE_TRANSFER.typeKey) {
            tvWorkTypeStatus.isEnabled = true
            formatNumber(score.toString())
        } else {
            WorkTypeStatusEnum.getTypeValue(carDetailBean.taskFinishFlag)
        }


        // Special orders show the name sent with the row instead of the enum lookup.
        val typeValue = if (carDetailBean.childTaskType == WorkTypeEnum.SPECIAL_ORDER.typeKey) {
            carDetailBean.childTaskTypeName
        } else {
            WorkTypeEnum.getTypeValue(carDetailBean.childTaskType, carDetailBean.composeTask, carDetailBean.taskLevel)
        }

        tvWorkType.text = typeValue

        val resourceId = WorkTypeIconEnum.getTypeResId(carDetailBean.childTaskType)

        // A resource id of 0 means the type has no icon.
        if (resourceId != 0) {
            val drawableLeft = ContextCompat.getDrawable(context, resourceId)
            tvWorkType.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null)
            tvWorkType.setCompoundDrawablePadding(context.dpToPx(8))//设置图片和text之间的间距
        } else {
            tvWorkType.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }

    }
}
