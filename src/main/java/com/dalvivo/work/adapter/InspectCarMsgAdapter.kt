/*
 * Draws inspection messages as a vertical timeline of time and content rows. Each bind first
 * resets the circle, the spacer and the connector line, then marks the first row and trims the
 * last row, so recycled views don't keep the styling of another position.
 */
package com.dalvivo.work.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.newbase.adapter.GFBaseAdapter
import com.dalvivo.work.R
import com.dalvivo.work.ui.worktemplate.inspection.bean.InspectCarMsgBean

class InspectCarMsgAdapter(dataList: MutableList<InspectCarMsgBean.InspectCarMsgInfo>?): GFBaseAdapter<InspectCarMsgBean.InspectCarMsgInfo>(R.layout.adapter_item_inspect_car_msg,dataList) {

    override fun convertItem(helper: BaseViewHolder, item: InspectCarMsgBean.InspectCarMsgInfo) {
        val viewBlank = helper.getView<View>(R.id.view_blank)
        val viewCircle = helper.getView<TextView>(R.id.view_small_circle)
        val viewVirtual = helper.getView<View>(R.id.view_virtual)
        viewCircle.isSelected = false
        viewBlank.visibility = View.GONE
        viewVirtual.visibility = View.VISIBLE

        // The first row gets the selected circle and the top spacer. A list with a single item
        // meets both this condition and the last-row condition below.
        if(helper.layoutPosition == 0){
            viewCircle.isSelected = true
            viewBlank.visibility = View.VISIBLE
        }
        // The last row drops the connector line, because no entry follows it.
        if(helper.layoutPosition + 1 == data.size){
            viewVirtual.visibility = View.GONE
        }

        helper.setText(R.id.tv_time,item.createDateStr)
            .setText(R.id.tv_desc,item.msgContent)
    }
}
