/*
 * Draws a vertical timeline of rescue messages, with a time and a description on each row. Each
 * row first resets the circle, blank spacer and connector to their defaults. Then the first row
 * selects the circle and shows the spacer, and the last row hides the connector.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.RescueMsgInfo

/**
 * @Description: 报修信息-状态
 */
class RescueInfoMsgAdapter(context: Context, dataList: List<RescueMsgInfo.MsgInfo>?) : BaseQuickAdapter<RescueMsgInfo.MsgInfo, BaseViewHolder>(R.layout.adapter_item_note, dataList) {

    override fun convert(helper: BaseViewHolder, item: RescueMsgInfo.MsgInfo) {
        val viewBlank = helper.getView<View>(R.id.view_blank)
        val viewCircle = helper.getView<TextView>(R.id.view_small_circle)
        val viewVirtual = helper.getView<View>(R.id.view_virtual)
        // Resetting before the position checks keeps recycled rows from carrying first-row or
        // last-row styling.
        viewCircle.isSelected = false
        viewBlank.visibility = View.GONE
        viewVirtual.visibility = View.VISIBLE
        if (helper.layoutPosition == 0){
            viewCircle.isSelected = true
            viewBlank.visibility = View.VISIBLE
        }
        // With one entry, position 0 is both first and last, so that row gets the selected circle
        // and no connector.
        if (helper.layoutPosition + 1 == data.size){
            viewVirtual.visibility = View.GONE
        }
        helper.setText(R.id.tv_time, item.sendTimeDesc)
            .setText(R.id.tv_desc, item.msgDesc)
    }

}
