/*
 * Renders one point rule per row with the base points and point limit passed through formatValue,
 * the rule description, and a work-type label. The label is resolved from childTaskType by the
 * same WorkTypeEnum and WorkTypeIconEnum lookups the point list uses.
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
import com.fenviren.dj.dalvivo_check_control.ui.main.point.model.PointRuleBean

class PointRuleAdapter(private val context: Context, dataList: List<PointRuleBean>?) : BaseQuickAdapter<PointRuleBean, BaseViewHolder>(R.layout.adapter_item_point_rule, dataList) {
    override fun convert(helper: BaseViewHolder, item: PointRuleBean) {
        val tvWorkType = helper.getView<TextView>(R.id.tv_work_type)
        // workPoint and workPointLimit are turned into strings first, because formatValue is
        // called on a String here.
        helper.setText(R.id.tv_point_base, item.workPoint.toString().formatValue())
            .setText(R.id.tv_point_limit, item.workPointLimit.toString().formatValue())
            .setText(R.id.tv_point_rule_desc, item.ruleComment)
        // The label text is set on every bind, and the drawable branch below either sets or clears
        // the icon, so a recycled row never keeps the previous rule's icon.
        val typeValue = WorkTypeEnum.getTypeValue(item.childTaskType)
        tvWorkType.text = typeValue
        // This is the same icon rule as the point list. An id of 0 clears the drawable; any other id
        // puts the icon on the left with 5 dp padding.
        WorkTypeIconEnum.getTypeResId(item.childTaskType).takeIf { it != 0 }?.let {
            tvWorkType.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, it), null, null, null)
            tvWorkType.compoundDrawablePadding = dp(context, 5)
        } ?: tvWorkType.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    }
}
