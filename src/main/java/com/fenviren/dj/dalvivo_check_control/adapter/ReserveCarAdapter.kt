/*
 * Binds reservable cars into cards showing plate, type, remaining range, parking lot with
 * distance, device and sub status, energy level, pending work orders and award amount. Each bind
 * first clears the status, energy and work-order views, then fills only what the item has, because
 * rows are recycled. All rows share one button label, and button clicks go to the adapter's
 * child-click listener.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.applyStatusText
import com.fenviren.dj.dalvivo_check_control.common.extra.formatDistance
import com.fenviren.dj.dalvivo_check_control.common.extra.formatMileage
import com.fenviren.dj.dalvivo_check_control.common.extra.highlightText
import com.fenviren.dj.dalvivo_check_control.common.extra.setCarStatusColor
import com.fenviren.dj.dalvivo_check_control.common.extra.setAwardAmount
import com.fenviren.dj.dalvivo_check_control.common.extra.setCarWorkListView
import com.fenviren.dj.dalvivo_check_control.common.extra.setEnergyPower
import com.fenviren.dj.dalvivo_check_control.ui.main.reserve.model.ReserveCarBean

class ReserveCarAdapter(private val context: Context, carInfoList: List<ReserveCarBean.ReserveCarInfo>?) :
    BaseQuickAdapter<ReserveCarBean.ReserveCarInfo, BaseViewHolder>(R.layout.adapter_item_reserve_car, carInfoList) {

    /**
     * Every row's button uses this label; setBtnText triggers no refresh, so rows already bound
     * keep the old label until they are rebound.
     */
    private var btnText = "预约"

    fun setBtnText(btnDesc: String) {
        btnText = btnDesc
    }

    override fun convert(helper: BaseViewHolder, item: ReserveCarBean.ReserveCarInfo) {
        val recyclerView: RecyclerView = helper.getView(R.id.recycler_view_work)
        val tvCarOnlineStatus: TextView = helper.getView(R.id.tv_car_device_status)
        val tvCarStatus: TextView = helper.getView(R.id.tv_car_oil_energy_status)
        val tvCarEleStatus: TextView = helper.getView(R.id.tv_car_elec_energy_status)
        val tvCarSubStatus: TextView = helper.getView(R.id.tv_car_sub_status)
        val tvCarStopReason: TextView = helper.getView(R.id.tv_car_stop_reason)
        val tvNoWork: TextView = helper.getView(R.id.tv_no_work)
        // The cast throws ClassCastException if view_work_reward_desc in the layout is not a
        // TextView.
        val view_work_reward_desc = helper.getView<View>(R.id.view_work_reward_desc) as TextView
        val carDistance = item.carDistance.formatDistance()
        helper.setText(R.id.tv_plate_num, item.plateNum)
            .setText(R.id.tv_car_type, item.carTypeName)
            .setText(R.id.tv_car_info, "续航${(item.remainMileage / 1000.0).formatMileage()}km")
            .setText(R.id.tv_parking_info, "${item.parkingName}·${carDistance}")
            .setText(R.id.btn_reserve_car, btnText)
            .addOnClickListener(R.id.btn_reserve_car)

        tvCarOnlineStatus.text = item.onLineName
        tvCarOnlineStatus.applyStatusText(item.onLineName)

        // A stop reason only shows alongside a sub status, and it is blanked first so a reused row
        // never keeps another car's reason.
        if (!item.stateName.isNullOrEmpty()) {
            tvCarSubStatus.visibility = View.VISIBLE
            tvCarSubStatus.text = item.stateName
            tvCarSubStatus.setCarStatusColor()
            tvCarStopReason.text = ""
            if (!item.stopReason.isNullOrEmpty()) {
                tvCarStopReason.text = item.stopReason
            }
        } else {
            tvCarSubStatus.visibility = View.GONE
            tvCarStopReason.text = ""
        }


        // Both energy views lose their text and background, then setEnergyPower fills just one:
        // the electric view when energy is 1, the fuel view for any other value.
        tvCarStatus.text = ""
        tvCarStatus.setBackgroundResource(0)
        tvCarEleStatus.text = ""
        tvCarEleStatus.setBackgroundResource(0)
        setEnergyPower(if (item.energy == 1) tvCarEleStatus else tvCarStatus, item.power, item.energy)

        //工单展示
        recyclerView.visibility = View.GONE
        tvNoWork.visibility = View.GONE
        // setCarWorkListView runs only for a non-null, non-empty list; a null or empty list shows
        // the no-work text instead.
        if (item.listTaskInfoDesc != null && item.listTaskInfoDesc?.size != 0) {
            context.setCarWorkListView(recyclerView, item.listTaskInfoDesc)
        } else {
            tvNoWork.visibility = View.VISIBLE
        }

        //奖励金额
        view_work_reward_desc.setAwardAmount(item.awardAmount)
    }
}
