/*
 * Draws the check-car messages as a vertical timeline, each row showing a send time and the
 * sender's name with the message on the next line.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.check.model.CheckCarBean

class CheckCarMsgAdapter(context: Context, dataList: List<CheckCarBean.CheckCarInfo>?) :
    BaseQuickAdapter<CheckCarBean.CheckCarInfo, BaseViewHolder>(
        R.layout.adapter_item_check_car_msg, dataList
    ) {


    override fun convert(helper: BaseViewHolder, msg: CheckCarBean.CheckCarInfo) {
        val viewBlank = helper.getView<View>(R.id.view_blank)
        val viewSmallCircle = helper.getView<TextView>(R.id.view_small_circle)
        val viewVirtual = helper.getView<View>(R.id.view_virtual)


        // Defaults come back first since rows are recycled: circle unselected, top blank hidden,
        // connector shown.
        viewSmallCircle.isSelected = false
        viewBlank.visibility = View.GONE
        viewVirtual.visibility = View.VISIBLE

        // The first row gets the highlighted circle and the leading blank, the last row drops its
        // connector; with one message both apply, since position 0 is then also size minus one.
        if (helper.layoutPosition == 0) {
            viewSmallCircle.isSelected = true
            viewBlank.visibility = View.VISIBLE
        }

        if (helper.layoutPosition + 1 == data.size) {
            viewVirtual.visibility = View.GONE
        }
        helper.setText(R.id.tv_time, msg.sendTimeDesc)
            .setText(R.id.tv_desc, msg.sendUserName + ": \n" + msg.msgContent)
    }

}
