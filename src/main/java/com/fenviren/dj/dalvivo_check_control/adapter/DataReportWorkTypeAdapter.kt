/*
 * Binds selectable work-type chips. Each chip's selected state comes from its bean, and its text
 * size shrinks with the length of the name.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import android.util.TypedValue
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.main.tool.datareport.model.DataReportWorkTypeBean

class DataReportWorkTypeAdapter(context: Context, dataList: MutableList<DataReportWorkTypeBean>?) :
    BaseQuickAdapter<DataReportWorkTypeBean, BaseViewHolder>(
        R.layout.adapter_item_data_report_work_type, dataList
    ) {

    override fun convert(holder: BaseViewHolder, bean: DataReportWorkTypeBean) {
        val tvName: TextView = holder.getView(R.id.tv_name)

        holder.setText(R.id.tv_name, bean.name)
        tvName.isSelected = bean.isSelected
        // The size steps down as names get longer. A 4-character name gets 13sp, a 5-character
        // name gets 12sp, and an 8-character name gets 9sp. Every branch sets a size, so a
        // recycled chip never keeps an old one.
        if (bean.name.length == 5) {
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        } else if (bean.name.length < 5) {
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        } else {
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
        }
    }
}
