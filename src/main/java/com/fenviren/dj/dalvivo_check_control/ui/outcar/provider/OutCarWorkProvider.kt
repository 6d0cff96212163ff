/*
 * Binds one car row (view type 1) of the out-car list: plate, type, range, device and sub status,
 * oil or electric level, bound work orders and reward. Holders are recycled, so views that depend
 * on the item are reset before they are filled. This keeps values from a previous car out of the
 * row.
 */
package com.fenviren.dj.dalvivo_check_control.ui.outcar.provider

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.applyTextStyle
import com.fenviren.dj.dalvivo_check_control.common.extra.formatDecimal
import com.fenviren.dj.dalvivo_check_control.common.extra.setCarWorkListView
import com.fenviren.dj.dalvivo_check_control.common.extra.setEnergyStatus
import com.fenviren.dj.dalvivo_check_control.common.extra.setRewardAmount
import com.fenviren.dj.dalvivo_check_control.ui.main.outcar.model.Car

class OutCarWorkProvider() : BaseItemProvider<Car, BaseViewHolder>() {
    override fun viewType(): Int {
        return 1
    }

    override fun layout(): Int {
        return R.layout.adapter_item_outcarinfo
    }

    override fun convert(helper: BaseViewHolder, item: Car?, position: Int) {
        val recyclerViewWork = helper.getView<RecyclerView>(R.id.recycler_view_work) //车辆已绑任务列表

        val tvCarDeviceStatus = helper.getView<TextView>(R.id.tv_car_device_status) //车辆主状态
        val tvCarOilEnergyStatus = helper.getView<TextView>(R.id.tv_car_oil_energy_status) //车辆油电状态(燃油车)
        val tvCarElecEnergyStatus = helper.getView<TextView>(R.id.tv_car_elec_energy_status) //车辆油电状态(电车)
        val tvCarSubStatus = helper.getView<TextView>(R.id.tv_car_sub_status) //车辆子状态
        val tvCarStopReason = helper.getView<TextView>(R.id.tv_car_stop_reason) //车辆停止原因
        //工单车辆的奖励部分
        val textViewRewardDesc = helper.getView<View>(R.id.view_work_reward_desc) as TextView

        item!!
        helper.setText(R.id.tv_plate_num, item.plateNum)
            .setText(R.id.tv_car_type, item.carTypeName)
            .setText(R.id.tv_car_info, "续航${formatDecimal(item.remainMileage / 1000.00)}km")
        tvCarDeviceStatus.text = item.substateName
        applyTextStyle(tvCarDeviceStatus)

        // Without a stateName the sub status is hidden and the stop reason cleared; the stop
        // reason shows only alongside a sub status.
        if (item.stateName.isNullOrEmpty()) {
            tvCarSubStatus.visibility = View.GONE
            tvCarStopReason.text = ""

        } else {
            tvCarSubStatus.visibility = View.VISIBLE
            tvCarSubStatus.text = item.stateName
            applyTextStyle(tvCarSubStatus)
            tvCarStopReason.text = ""
            if (!item.stopReason.isNullOrEmpty())
                tvCarStopReason.text = item.stopReason
        }

        //先清空油电状态的文字和背景
        tvCarOilEnergyStatus.text = ""
        // Resource 0 removes any background or border left from an earlier bind.
        tvCarOilEnergyStatus.setBackgroundResource(0)
        tvCarElecEnergyStatus.text = ""
        tvCarElecEnergyStatus.setBackgroundResource(0)

        //找出电车和燃油车中显示内容
        val energyStatusView: TextView
        // An energy value of 1 picks the electric view; any other value picks the oil view.
        if (item.energy != 1) {
            energyStatusView = tvCarOilEnergyStatus
        } else {
            energyStatusView = tvCarElecEnergyStatus
        }

        //油量和电量的边框设置封装进扩展函数——set方法
        setEnergyStatus(energyStatusView, item.power!!, item.energy)
        // Both the list and the no-work label start hidden; a null or empty task list shows only
        // the label, otherwise setCarWorkListView fills the list.
        recyclerViewWork.visibility = View.GONE
        val tvNoWork = helper.getView<TextView>(R.id.tv_no_work)
        tvNoWork.visibility = View.GONE
        if (item.taskSimpleInfoList == null || item.taskSimpleInfoList.size == 0) {
            //没有已绑工单
            tvNoWork.visibility = View.VISIBLE
        } else {
            setCarWorkListView(mContext, recyclerViewWork, item.taskSimpleInfoList, true)

        }
        // The reward text is set on every bind, whatever the amount.
        setRewardAmount(textViewRewardDesc, item.awardAmount)

    }

}
