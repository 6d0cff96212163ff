/*
 * Lists car operation commands, showing each command's title. A tap on the whole row is forwarded
 * as a child click. An extra tip appears only for the forced door-open and forced door-close
 * commands.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.bluetooth.BleCommandEnum
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model.CarDevBean

/**
 * 车辆操作命令列表展示
 */
class CarCommandAdapter(context: Context, dataList: MutableList<CarDevBean.CarCommandInfo>?) :
        BaseQuickAdapter<CarDevBean.CarCommandInfo, BaseViewHolder>(R.layout.adapter_item_car_command, dataList) {

    override fun convert(helper: BaseViewHolder, item: CarDevBean.CarCommandInfo) {
        helper.addOnClickListener(R.id.cl_command_view)

        val tvTips = helper.getView<TextView>(R.id.tv_tips)
        // The tip is reset to gone before the check, so a recycled row that last showed a forced
        // command doesn't keep its tip.
        tvTips.visibility = View.GONE

        helper.setText(R.id.tv_command, item.optTitle)

        // optType is compared with the command values of the two forced-door BleCommandEnum
        // entries.
        if (item.optType == BleCommandEnum.FORCE_OPENDOOR.command || item.optType == BleCommandEnum.FORCE_CLOSEDOOR.command) {
            tvTips.visibility = View.VISIBLE
        }
    }
}
