/*
 * Binds each ParkingInfo.CarInfo to a row of the map car list. convert fills the plate, energy,
 * status and car type texts, then settles three optional parts in turn: the traffic-restriction
 * tip, the task-time line and the showType block that sets the action button, operator name,
 * status text, geofence mark and nested work list. Each optional view is put into a known state on
 * every bind, because BaseQuickAdapter reuses row views. The btn_grab_order click is registered as
 * a child click, so the host receives it through the adapter's child click listener.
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
import com.fenviren.dj.dalvivo_check_control.common.extra.boldText
import com.fenviren.dj.dalvivo_check_control.common.extra.formatPowerEnergy
import com.fenviren.dj.dalvivo_check_control.common.extra.getResString
import com.fenviren.dj.dalvivo_check_control.common.extra.highlightText
import com.fenviren.dj.dalvivo_check_control.common.extra.interceptOnTouch
import com.fenviren.dj.dalvivo_check_control.common.extra.setAwardAmount
import com.fenviren.dj.dalvivo_check_control.common.extra.setCarWorkListView
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.ParkingInfo

//地图车辆列表adapter
class CarListAdapter(private val context: Context, carInfoList: MutableList<ParkingInfo.CarInfo>?) : BaseQuickAdapter<ParkingInfo.CarInfo, BaseViewHolder>(R.layout.adapter_item_car_list,carInfoList) {

    /**
     * Fields are read straight from item, so the row shows whatever the bean holds, including
     * "null" text for null strings joined with "+".
     */
    override fun convert(helper: BaseViewHolder, item: ParkingInfo.CarInfo) {
        val recyclerViewWork = helper.getView<RecyclerView>(R.id.recycler_view_work)
        val tvAttributeDesc = helper.getView<TextView>(R.id.tv_car_sub_status)
        val tvWorkTime = helper.getView<TextView>(R.id.tv_work_time)
        val tvLimitTips = helper.getView<TextView>(R.id.tv_limit_tips)
        val viewWorkRewardDesc = helper.getView<TextView>(R.id.view_work_reward_desc)
        setAwardAmount(viewWorkRewardDesc,item.awardAmount)
        val energyStrFormat = formatPowerEnergy(item.powerName, item.energy)

        helper.setText(R.id.tv_plate_num,item.plateNum)
            .setText(R.id.tv_car_info,energyStrFormat+"·")
            .setText(R.id.tv_car_sub_status,item.substateName)
            .setText(R.id.tv_car_type,item.carTypeName +"·停车"+item.parkingTimeDesc)
            .addOnClickListener(R.id.btn_grab_order)


        tvAttributeDesc.boldText()

        //是否限行判断
        if (item.trafficRestriction == null) {
            // In BaseViewHolder.setGone the boolean means visible, so false hides the tip when
            // there is no restriction data.
            helper.setGone(R.id.tv_limit_tips, false)
        } else {
            helper.setGone(R.id.tv_limit_tips, true)
            // Both flags are checked before either one alone, so a car restricted today and
            // tomorrow gets the combined text; that case shares the tomorrow background.
            if (item.trafficRestriction.today && item.trafficRestriction.tomorrow) {
                helper.setText(R.id.tv_limit_tips, context.getString(R.string.limit_today_tomorrow))
                tvLimitTips.setBackgroundResource(R.drawable.shape_limit_tomorrow_text_bg)
            } else if (item.trafficRestriction.today) {
                helper.setText(R.id.tv_limit_tips, context.getString(R.string.limit_today))
                tvLimitTips.setBackgroundResource(R.drawable.shape_limit_today_text_bg)
            } else if (item.trafficRestriction.tomorrow) {
                helper.setText(R.id.tv_limit_tips, context.getString(R.string.limit_tomorrow))
                tvLimitTips.setBackgroundResource(R.drawable.shape_limit_tomorrow_text_bg)
            } else {
                // A restriction object with both flags false still hides the tip.
                helper.setGone(R.id.tv_limit_tips, false)
            }
        }

        //任务时间显示
        tvWorkTime.visibility = View.GONE
        val chargeTaskTime = item.chargeTaskTime
        if (chargeTaskTime != null) {
            tvWorkTime.visibility = View.VISIBLE
            //是否包含“,”
            if (chargeTaskTime.contains(",")) {
                // Only the first two comma-separated parts are used: "A,B" becomes "A B" with "A "
                // highlighted in c494949, and any third part is dropped.
                val splitStr = chargeTaskTime.split(",")
                val sb = splitStr[0]+" "+splitStr[1]
                tvWorkTime.text = highlightText(sb, splitStr[0] + " ",
                        ContextCompat.getColor(context, R.color.c494949))
            } else {
                // Text without a comma is shown whole in the cff0400 colour.
                tvWorkTime.text = chargeTaskTime
                tvWorkTime.setTextColor(ContextCompat.getColor(context, R.color.cff0400))
            }
        }

        //可抢单；运维中；用户用车中；是否显示工单任务显示
        recyclerViewWork.visibility = View.GONE

        val tvUserNameWork = helper.getView<TextView>(R.id.tv_woker_user_name)
        val tvCallStatus = helper.getView<TextView>(R.id.tv_car_status)
        val tvGeofencing = helper.getView<TextView>(R.id.tv_car_whethergeo)
        val btnGrabOrder = helper.getView<Button>(R.id.btn_grab_order)
        //无任务状态显示                              其他状态
        val tvNoWork = helper.getView<TextView>(R.id.tv_no_work)
        // 0-无，1-用户用车中，2-运维中，3-可抢单
        tvNoWork.visibility = View.GONE

        // Each branch sets the visibility of the button, status text, geofence mark and operator
        // name, so a reused row keeps no state from an earlier car.
        when (item.showType) {
            1 //0-无，1-用户用车中，2-运维中，3-可抢单
            -> {
                tvUserNameWork.text = ""
                tvUserNameWork.visibility = View.VISIBLE
                tvCallStatus.text = "用户用车中…"
                tvCallStatus.visibility = View.VISIBLE
                // The geofence mark appears only when whetherGeo is exactly 1; null or any other
                // value hides it.
                val whetherGeo = item.whetherGeo
                if (whetherGeo == null || whetherGeo != 1) {
                    tvGeofencing.visibility = View.GONE
                } else {
                    tvGeofencing.visibility = View.VISIBLE
                }
                btnGrabOrder.visibility = View.GONE
            }

            2 //0-无，1-用户用车中，2-运维中，3-可抢单
            -> {
                // The operator name carries a trailing "·" so that it reads as a prefix to the
                // "运维中…" status beside it.
                tvUserNameWork.text = item.workUserName+"·"
                tvUserNameWork.visibility = View.VISIBLE
                tvCallStatus.text = "运维中…"
                tvCallStatus.visibility = View.VISIBLE
                val whetherGeo = item.whetherGeo
                if (whetherGeo == null || whetherGeo != 1) {
                    tvGeofencing.visibility = View.GONE
                } else {
                    tvGeofencing.visibility = View.VISIBLE
                }
                btnGrabOrder.text = getResString(R.string.call)
                // The operator's name and phone travel in the button's tag as a Pair, so the child
                // click handler can read the contact for this row without a lookup by position.
                val pair = Pair(item.workUserName, item.workUserPhone)
                btnGrabOrder.tag = pair
                btnGrabOrder.setBackgroundResource(R.drawable.shape_nav_bg)
                btnGrabOrder.setTextColor(ContextCompat.getColor(context, R.color.c272828))
                btnGrabOrder.visibility = View.VISIBLE
            }

            3 // 0-无，1-用户用车中，2-运维中，3-可抢单
            -> {
                btnGrabOrder.setBackgroundResource(R.drawable.shape_grab_order_btn_bg)
                btnGrabOrder.setTextColor(ContextCompat.getColor(context, R.color.cD6E2E5))
                btnGrabOrder.text = getResString(R.string.grab_order)
                btnGrabOrder.visibility = View.VISIBLE
                tvCallStatus.visibility = View.GONE
                tvGeofencing.visibility = View.GONE
                tvUserNameWork.visibility = View.GONE
                setCarWorkListView(context, recyclerViewWork, item.taskSimpleInfoList, true)
                // interceptOnTouch is given the row's itemView so that touches on the nested list
                // can be routed with respect to the outer row.
                recyclerViewWork.interceptOnTouch(helper.itemView)
            }
            else -> {
                // The else branch covers showType 0 and any value other than 1, 2 or 3, showing
                // the no-task label and a start-work button.
                tvNoWork.visibility = View.VISIBLE
                val shapeNavBg = R.drawable.shape_nav_bg
                val textColor = R.color.c272828
                btnGrabOrder.visibility = View.VISIBLE
                val startWorkBtn = getResString(R.string.start_work)
                btnGrabOrder.text = startWorkBtn
                btnGrabOrder.setBackgroundResource(shapeNavBg)
                btnGrabOrder.setTextColor(ContextCompat.getColor(context, textColor))
                tvCallStatus.visibility = View.GONE
                tvGeofencing.visibility = View.GONE
                tvUserNameWork.visibility = View.GONE
            }
        }


    }
}
