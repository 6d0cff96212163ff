/*
 * Binds GridCarBean rows into a car card: plate, model, remaining range, a styled state label, one
 * energy indicator, a nested list of tasks the car can do, and a reward label. The reserve button
 * is a registered child click and carries the car id in its tag, so the hosting screen can tell
 * which car was tapped. Views that vary per car are cleared or hidden before being filled, since
 * holders are reused.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.applyStateStyle
import com.fenviren.dj.dalvivo_check_control.common.extra.formatKilometers
import com.fenviren.dj.dalvivo_check_control.common.extra.setCarWorkListView
import com.fenviren.dj.dalvivo_check_control.common.extra.setPowerEnergy
import com.fenviren.dj.dalvivo_check_control.common.extra.setRewardAmount
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.model.GridCarBean

class GridCarAdapter(private val context: Context, dataList: List<GridCarBean>?)
    :BaseQuickAdapter<GridCarBean,BaseViewHolder>(R.layout.adapter_item_grid_work_car, dataList){

    override fun convert(helper: BaseViewHolder, item: GridCarBean) {

        helper.addOnClickListener(R.id.btn_reserve_car)

        val btnReserveCar = helper.getView<Button>(R.id.btn_reserve_car)
        val tvCarSubStatus = helper.getView<TextView>(R.id.tv_car_sub_status)
        val tvCarOilEnergyStatus = helper.getView<TextView>(R.id.tv_car_oil_energy_status)
        val tvCarElecEnergyStatus = helper.getView<TextView>(R.id.tv_car_elec_energy_status)
        val tvNoWork = helper.getView<TextView>(R.id.tv_no_work) //无任务
        val recyclerViewWork = helper.getView<RecyclerView>(R.id.recycler_view_work) //可完成任务
        //奖励标签
        val tvRewardDesc = helper.getView<TextView>(R.id.view_work_reward_desc)


        // The tag is rewritten on every bind, so a reused button always refers to the car
        // currently shown.
        btnReserveCar.tag = item.carId

        // remainMileage is divided by 1000 before formatKilometers, e.g. 123456 becomes 123.456,
        // shown with "km" after it.
        helper.setText(R.id.tv_plate_num, item.plateNum)
                .setText(R.id.tv_car_type, item.carTypeName)
                .setText(R.id.tv_car_info, "续航" + formatKilometers(item.remainMileage.toDouble()/1000)+"km")

        tvCarSubStatus.text = item.stateDesc
        tvCarSubStatus.applyStateStyle()


        //设置油电
        tvCarOilEnergyStatus.text =""
        // Both energy views lose their text and background first, so after reuse only the one
        // filled below shows anything.
        tvCarOilEnergyStatus.setBackgroundResource(0)
        tvCarElecEnergyStatus.text = ""
        tvCarElecEnergyStatus.setBackgroundResource(0)

        // Energy 1 fills the electric view; any other value fills the oil view, both through
        // setPowerEnergy with power and energy.
        if (item.energy == 1) {//电车
            tvCarElecEnergyStatus.setPowerEnergy(item.power,item.energy)
        } else {
            tvCarOilEnergyStatus.setPowerEnergy(item.power,item.energy)
        }

        tvNoWork.visibility = View.GONE //无任务
        recyclerViewWork.visibility = View.GONE
        // A null or empty task list shows the no-task text; otherwise the nested RecyclerView is
        // shown and filled through context.setCarWorkListView.
        if (item.listTaskType.isNullOrEmpty()) {
            tvNoWork.visibility = View.VISIBLE
        } else {
            recyclerViewWork.visibility = View.VISIBLE
            context.setCarWorkListView(recyclerViewWork, item.listTaskType)
        }

        //奖励标签
        tvRewardDesc.setRewardAmount(item.awardAmount)


    }
}
