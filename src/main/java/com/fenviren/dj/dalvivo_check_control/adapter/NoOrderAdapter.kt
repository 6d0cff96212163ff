/*
 * Binds one car without orders per row, showing plate, type, parking, state, power/energy and how
 * many hours it has had no order, and hides the divider under the last row.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.formatPowerEnergy
import com.fenviren.dj.dalvivo_check_control.common.extra.styleSubStatus
import com.fenviren.dj.dalvivo_check_control.ui.main.tool.model.NoOrderCarBean

class NoOrderAdapter(context: Context, dataList: MutableList<NoOrderCarBean.NoOrderCarInfo>?) :
    BaseQuickAdapter<NoOrderCarBean.NoOrderCarInfo, BaseViewHolder>(R.layout.adapter_item_no_order, dataList) {
    override fun convert(helper: BaseViewHolder, item: NoOrderCarBean.NoOrderCarInfo) {
        val subStatusView = helper.getView<TextView>(R.id.tv_car_sub_status)
        // adapterPosition is zero-based, so adding 1 matches data.size only on the last item; with
        // 5 items, position 4 hides the divider.
        when (helper.adapterPosition + 1) {
            data.size -> helper.setGone(R.id.view_line, false)
            else -> helper.setGone(R.id.view_line, true)
        }
        // With no powerName, formatPowerEnergy is skipped and the energy text is set to null.
        val powerName = item.powerName?.let { formatPowerEnergy(it, item.energy) }
        helper.setText(R.id.tv_plate_num, item.plateNum)
            .setText(R.id.tv_car_type, item.carTypeName)
            .setText(R.id.tv_parking_info, item.parkingName)
            .setText(R.id.tv_car_sub_status, item.carState ?: "")
            .setText(R.id.tv_car_energy_info, powerName)
            .setText(R.id.tv_car_stop_time, "无订单" + item.parkingTime + "小时")
        subStatusView.styleSubStatus()
    }
}
