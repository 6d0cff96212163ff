/*
 * Binds IdleCarBean rows with plate, model, power and energy text, and a styled state label. The
 * reserve button is a registered child click whose tag holds the car id.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import android.widget.Button
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.applyStateStyle
import com.fenviren.dj.dalvivo_check_control.common.extra.formatPowerEnergy
import com.fenviren.dj.dalvivo_check_control.ui.main.bonusdispatch.model.IdleCarBean

/**
 *  闲置车辆列表
 */
class IdleCarAdapter(context: Context, dataList: List<IdleCarBean>?)
    : BaseQuickAdapter<IdleCarBean,BaseViewHolder>(R.layout.adapter_item_idle_car, dataList){

    override fun convert(helper: BaseViewHolder, item: IdleCarBean) {
        helper.addOnClickListener(R.id.btn_reserve_car)

        val btnReserveCar = helper.getView<Button>(R.id.btn_reserve_car)
        val tvCarInfo = helper.getView<TextView>(R.id.tv_car_info)
        val tvCarSubStatus = helper.getView<TextView>(R.id.tv_car_sub_status)

        // The tag is rewritten on every bind, so the click handler reads the id of the car
        // currently shown.
        btnReserveCar.tag = item.carId

        helper.setText(R.id.tv_plate_num, item.plateNum)
            .setText(R.id.tv_car_type, item.carTypeName)

        // Power is converted to a string before formatPowerEnergy, and a "·" separator is appended
        // to the result.
        tvCarInfo.text = formatPowerEnergy(item.power.toString(),item.energy)+"·"

        tvCarSubStatus.text = item.stateDesc
        tvCarSubStatus.applyStateStyle()

    }
}
