/*
 * Binds rescue status entries into a timeline of rows, each showing a send time and a message. The
 * first row gets a selected circle and a visible blank area, and the last row hides its dashed
 * connector. Each message view carries the item's sendUserSim as its tag and has the keyword text
 * recolored, so the child-click handler on tv_desc can read the tag.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.base.ext.setKeywordColor
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.getViewText
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.model.RescueStatusBean

class RescueStatusAdapter(context: Context, dataList: List<RescueStatusBean.RescueStatusInfo>?) :
        BaseQuickAdapter<RescueStatusBean.RescueStatusInfo, BaseViewHolder>(R.layout.adapter_item_note, dataList) {

    override fun convert(helper: BaseViewHolder, item: RescueStatusBean.RescueStatusInfo) {

        val view_blank: View = helper.getView(R.id.view_blank)
        val view_small_circle: TextView = helper.getView(R.id.view_small_circle)
        val view_virtual: View = helper.getView(R.id.view_virtual)
        // Rows are recycled, so the default look is restored first; otherwise a reused row would
        // keep another row's highlight or hidden connector.
        view_small_circle.isSelected = false
        view_blank.visibility = View.GONE
        view_virtual.visibility = View.VISIBLE
        //如果是第一条数据，设置小圆圈更替为选中状态背景，空白区域不再透明
        if (helper.layoutPosition == 0) {
            view_small_circle.isSelected = true
            view_blank.visibility = View.VISIBLE
        }
        //如果为最后一条则不显示虚线
        if ((helper.layoutPosition + 1) == data.size) {
            view_virtual.visibility = View.GONE
        }
        helper.run {
            addOnClickListener(R.id.tv_desc)
            setText(R.id.tv_time, item.sendTimeDesc)
            setText(R.id.tv_desc, item.msgContent)
            val tvDesc = getView<TextView>(R.id.tv_desc)
            tvDesc.tag = item.sendUserSim
            tvDesc.setKeywordColor(tvDesc.getViewText(), "联系用户", R.color.c14DB4D)
        }
    }
}
