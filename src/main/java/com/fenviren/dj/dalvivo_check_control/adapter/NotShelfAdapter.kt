/*
 * Binds cars listed by cancel counts, reusing the no-order row layout: plate, type, parking,
 * status description and power/energy, with the divider hidden under the last row.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.formatPowerEnergy
import com.fenviren.dj.dalvivo_check_control.common.extra.styleSubStatus
import com.fenviren.dj.dalvivo_check_control.ui.main.tool.model.CancelTimesCarBean

class NotShelfAdapter(context: Context, dataList: MutableList<CancelTimesCarBean.CancelTimesCarInfo>?) :
    BaseQuickAdapter<CancelTimesCarBean.CancelTimesCarInfo, BaseViewHolder>(R.layout.adapter_item_no_order, dataList) {
    override fun convert(helper: BaseViewHolder, item: CancelTimesCarBean.CancelTimesCarInfo) {
        val subStatusView = helper.getView<TextView>(R.id.tv_car_sub_status)
        // The last item, where adapterPosition + 1 equals data.size, hides the divider; every
        // other row shows it.
        when (helper.adapterPosition + 1) {
            data.size -> helper.setGone(R.id.view_line, false)
            else -> helper.setGone(R.id.view_line, true)
        }
        val powerName = item.powerName?.let { formatPowerEnergy(it, item.energy) }
        helper.setText(R.id.tv_plate_num, item.plateNum)
            .setText(R.id.tv_car_type, item.carTypeName)
            .setText(R.id.tv_parking_info, item.parkingName)
            .setText(R.id.tv_car_sub_status, item.carStatusDesc)
            .setText(R.id.tv_car_energy_info, powerName)
            .setText(R.id.tv_car_stop_time, "")

        subStatusView.styleSubStatus()
    }
}
