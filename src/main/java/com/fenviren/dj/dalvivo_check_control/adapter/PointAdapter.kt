/*
 * Renders one point record per row with the plate, car type, time and reason as text, a work-type
 * label with an optional left icon, and the signed point amount in a color chosen by operateType.
 * The appeal view is registered for clicks here, so taps on it reach the adapter's child-click
 * listener rather than the row click.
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
import com.fenviren.dj.dalvivo_check_control.common.extra.dp
import com.fenviren.dj.dalvivo_check_control.common.extra.formatValue
import com.fenviren.dj.dalvivo_check_control.ui.main.point.model.PointInfoBean.PointInfo

class PointAdapter(private val context: Context, dataList: List<PointInfo>?) :
    BaseQuickAdapter<PointInfo, BaseViewHolder>(R.layout.adapter_item_point, dataList) {

    override fun convert(helper: BaseViewHolder, item: PointInfo) {
        helper.addOnClickListener(R.id.tv_appeal)
        val tvPoint = helper.getView<TextView>(R.id.tv_point)
        val tvWorkType = helper.getView<TextView>(R.id.tv_work_type)

        // A missing plate shows the fixed placeholder text, and a missing car type shows nothing.
        val plateNum = item.plateNum ?: "未选车"
        val carType = item.carTypeDesc ?: ""
        helper.setText(R.id.tv_plate_num, plateNum)
            .setText(R.id.tv_car_type, carType)
            .setText(R.id.tv_time, item.createTimeDesc)
            .setText(R.id.tv_point_desc, item.reason)

        val typeValue = WorkTypeEnum.getTypeValue(item.childType)
        tvWorkType.text = typeValue
        // takeIf turns a resource id of 0 into null, so the elvis branch clears any drawable a
        // recycled row still carries. Any other id puts the icon on the left with 5 dp padding.
        WorkTypeIconEnum.getTypeResId(item.childType).takeIf { it != 0 }?.let {
            tvWorkType.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(context, it), null, null, null)
            tvWorkType.compoundDrawablePadding = dp(context, 5)
        } ?: tvWorkType.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)

        val point: String
        val pointColor: Int
        // operateType 1 puts a "+" before the amount before formatValue runs and uses color
        // c14DB4D. Any other value shows the amount as it is, in color cff8a34. For example, point
        // 5 becomes "+5" in the first case and "5" in the second.
        if (item.operateType == 1) {
            point = "+${item.point}".formatValue()
            pointColor = ContextCompat.getColor(context, R.color.c14DB4D)
        } else {
            point = item.point.toString().formatValue()
            pointColor = ContextCompat.getColor(context, R.color.cff8a34)
        }
        tvPoint.text = point
        tvPoint.setTextColor(pointColor)
    }
}
