/*
 * Binds rows of completed work per task type. Each row shows a type icon, a type label and a
 * finished count. The first three rows are bold. Alternate rows are enabled or disabled over a
 * shared background.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import android.graphics.Typeface
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.bean.WorkTypeEnum
import com.fenviren.dj.dalvivo_check_control.bean.WorkTypeIconEnum
import com.fenviren.dj.dalvivo_check_control.common.extra.dpToPx
import com.fenviren.dj.dalvivo_check_control.ui.main.finishdetail.model.FinishDetailBean

class FinishDetailAdapter(
    private val context: Context,
    dataList: MutableList<FinishDetailBean>?
) :
    BaseQuickAdapter<FinishDetailBean, BaseViewHolder>(
        R.layout.adapter_item_finish_detail, dataList
    ) {

    /**
     * When the bean is null, nothing is set, and the row keeps whatever the previous bind left on
     * it.
     */
    override fun convert(helper: BaseViewHolder, bean: FinishDetailBean?) {
        val tvWorkType: TextView = helper.getView(R.id.tv_work_type)
        val tvFinishWorkNum: TextView = helper.getView(R.id.tv_finish_work_num)

        bean?.apply {
            // A null count is shown as 0, followed by the unit character.
            helper.setText(R.id.tv_finish_work_num, (count ?: 0).toString() + "单")

            // 设置任务icon
            val workIconId = WorkTypeIconEnum.getTypeResId(taskType)
            // A result of 0 means no icon. The drawables are cleared then, so no icon from a
            // previous bind remains.
            if (workIconId != 0) {
                tvWorkType.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(context, workIconId),
                    null, null, null
                )
                // The 10dp gap is converted to pixels for this device.
                tvWorkType.setCompoundDrawablePadding(context.dpToPx(10))
            } else {
                tvWorkType.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
            // The label depends on the task type together with composeTask and taskLevel.
            tvWorkType.text = WorkTypeEnum.getTypeValue(taskType, composeTask, taskLevel)
            // Both branches set the typeface, so a recycled view moving past position 2 returns to
            // normal weight.
            if (helper.layoutPosition < 3) {
                tvWorkType.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tvFinishWorkNum.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            } else {
                tvWorkType.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                tvFinishWorkNum.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }

            helper.itemView.setBackgroundResource(R.drawable.sel_rank_item_bg)
            // Even positions (0, 2, 4) are enabled and odd ones are disabled. This lets the
            // state-based background drawable tell neighbouring rows apart.
            helper.itemView.isEnabled = helper.layoutPosition % 2 == 0
        }
    }
}
