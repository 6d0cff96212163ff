/*
 * Fills a compact work-task row in one TextView: the label comes from WorkTypeEnum using the
 * task's child type, compose flag and level, setScoreText then adds the score to that same view,
 * and WorkTypeIconEnum maps the child type to a leading icon. Each bind sets or clears the icon so
 * reused rows do not keep another task's drawable.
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
import com.fenviren.dj.dalvivo_check_control.common.extra.dpToPx
import com.fenviren.dj.dalvivo_check_control.common.extra.setScoreText
import com.fenviren.dj.dalvivo_check_control.ui.main.reserve.model.WorkDescInfo

class CarWorkListAdapter(private val context: Context, dataList: List<WorkDescInfo>?) : BaseQuickAdapter<WorkDescInfo, BaseViewHolder>(R.layout.adapter_item_car_work_list,dataList) {


    override fun convert(helper: BaseViewHolder, item: WorkDescInfo) {
        val tvWorkInfo = helper.getView<TextView>(R.id.tv_work_info)
        val modelInstance = WorkTypeEnum.getTypeValue(item.childTaskType,item.composeTask,item.taskLevel)
        // 设置文本
        tvWorkInfo.text = modelInstance

        // 设置积分文本
        val scoreStr = item.score
        // setScoreText runs after the label is set because it works on the same TextView.
        setScoreText(tvWorkInfo,scoreStr)

        // 设置前面的图片
        val typeResId = WorkTypeIconEnum.getTypeResId(item.childTaskType)
        // A resId of 0 means no icon for this type, so any earlier drawable is cleared.
        if (typeResId != 0) {
            val drawable = ContextCompat.getDrawable(context, typeResId)
            tvWorkInfo.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            // A 5 dp gap separates the icon from the text; the padding is left as it was when the
            // icon is cleared.
            tvWorkInfo.compoundDrawablePadding = dpToPx(context, 5)
        } else {
            tvWorkInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
    }
}
