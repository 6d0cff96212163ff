/*
 * Binds each car in the change-car list to a row: plate number, power and energy text, sub-status,
 * car type and award amount are always filled, then one of four exclusive layouts is picked for
 * the status labels, the action button and the work list. Only the btn_change_car tap is
 * registered as a child click, so the hosting screen handles it through the adapter's child click
 * listener and can read the car id stored on that button's tag.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.appendEnergy
import com.fenviren.dj.dalvivo_check_control.common.extra.getResString
import com.fenviren.dj.dalvivo_check_control.common.extra.setCarWorkListView
import com.fenviren.dj.dalvivo_check_control.common.extra.setMarquee
import com.fenviren.dj.dalvivo_check_control.common.extra.showAwardAmount
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.changecar.model.ChangeCarBean

class ChangeCarAdapter(private val context: Context, dataList: List<ChangeCarBean.CarInfo>?) :
    BaseQuickAdapter<ChangeCarBean.CarInfo, BaseViewHolder>(
        R.layout.adapter_item_change_car,
        dataList
    ) {

    override fun convert(helper: BaseViewHolder, car: ChangeCarBean.CarInfo) {
        helper.addOnClickListener(R.id.btn_change_car)
        val workList = helper.getView<RecyclerView>(R.id.recycler_view_work)
        val tvCarSubStatus = helper.getView<TextView>(R.id.tv_car_sub_status)
        val tvWorkerUsername = helper.getView<TextView>(R.id.tv_woker_user_name)
        val tvCarStatus = helper.getView<TextView>(R.id.tv_car_status)
        val tvNoWork = helper.getView<TextView>(R.id.tv_no_work)
        val btnChangeCar = helper.getView<Button>(R.id.btn_change_car)
        val tvWorkRewardDesc = helper.getView<View>(R.id.view_work_reward_desc) as TextView
        //choose reward status & choose work list view & choose car button status & choose work status
        workList.visibility = View.GONE
        tvWorkRewardDesc.showAwardAmount(car.awardAmount)
        helper.setText(R.id.tv_plate_num, car.plateNum)
            .setText(R.id.tv_car_info, car.powerName?.appendEnergy(car.energy) + "·")
            .setText(R.id.tv_car_sub_status, car.substateName)
            .setText(R.id.tv_car_type, car.carTypeName)
        //marquee subStatusName
        tvCarSubStatus.setMarquee()
        //setting default
        btnChangeCar.tag = car.carId
        // The button and the no-work hint start hidden, and the work list was hidden above,
        // because recycled rows keep whatever a previous car set; each branch then turns on only
        // what it needs and sets both status labels itself.
        btnChangeCar.visibility = View.GONE
        tvNoWork.visibility = View.GONE
        // Branches are tested in order, so display wins over showType: a car with display true and
        // showType 2 still gets the change-car button and its work list.
        when {
            car.display -> {
                //choose current car and hide top status info
                btnChangeCar.visibility = View.VISIBLE
                btnChangeCar.text = getResString(R.string.change_car)
                btnChangeCar.setBackgroundResource(R.drawable.shape_grab_order_btn_bg)
                btnChangeCar.setTextColor(ContextCompat.getColor(context, R.color.cD6E2E5))
                tvCarStatus.visibility = View.GONE
                tvWorkerUsername.visibility = View.GONE
                // Only this branch passes the task list on; in the other three cases the work list
                // stays hidden.
                setCarWorkListView(context, workList, car.taskSimpleInfoList, true)
            }
            car.showType == 2 -> {
                //car is being worked on by another worker
                tvWorkerUsername.text = car.workUserName + "·"
                tvWorkerUsername.visibility = View.VISIBLE
                tvCarStatus.text = "运维中…"
                tvCarStatus.visibility = View.VISIBLE
                btnChangeCar.visibility = View.GONE
            }
            car.showType == 1 -> {
                //car is in use by a customer
                tvWorkerUsername.text = ""
                tvWorkerUsername.visibility = View.VISIBLE
                tvCarStatus.text = "用户用车中…"
                tvCarStatus.visibility = View.VISIBLE
                btnChangeCar.visibility = View.GONE
            }
            else -> {
                //no work on this car yet: offer to start work
                tvNoWork.visibility = View.VISIBLE
                // Reached when display is false and showType is neither 1 nor 2; the same button
                // now reads start work with another background and text colour, and its tag still
                // carries the car id.
                btnChangeCar.visibility = View.VISIBLE
                btnChangeCar.text = getResString(R.string.start_work)
                btnChangeCar.setBackgroundResource(R.drawable.shape_nav_bg)
                btnChangeCar.setTextColor(ContextCompat.getColor(context, R.color.c272828))
                tvCarStatus.visibility = View.GONE
                tvWorkerUsername.visibility = View.GONE
            }
        }
    }
}
