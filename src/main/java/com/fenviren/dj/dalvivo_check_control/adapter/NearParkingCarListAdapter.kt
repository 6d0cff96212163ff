/*
 * Binds one car per row of a nearby-parking list: plate, type and power text, reward amount and
 * sub-status, then a traffic-restriction tag and a work-status area chosen by showType. Every view
 * whose visibility depends on the item is set again on each bind, because BaseQuickAdapter reuses
 * holders and a row would otherwise keep the previous car's state. The context is kept for string
 * lookups and for building the nested work list.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.formatPowerEnergy
import com.fenviren.dj.dalvivo_check_control.common.extra.setAwardAmount
import com.fenviren.dj.dalvivo_check_control.common.extra.styleSubStatus
import com.fenviren.dj.dalvivo_check_control.common.extra.setCarWorkListView
import com.fenviren.dj.dalvivo_check_control.common.extra.interceptOnTouch
import com.fenviren.dj.dalvivo_check_control.ui.main.near.model.NearParkingInfo

class NearParkingCarListAdapter(private val context: Context, carInfoList: MutableList<NearParkingInfo.CarInfo>?) :
    BaseQuickAdapter<NearParkingInfo.CarInfo, BaseViewHolder>(R.layout.adapter_item_near_parking_car_list, carInfoList) {
    override fun convert(helper: BaseViewHolder, item: NearParkingInfo.CarInfo) {
        val recyclerViewWorker = helper.getView<RecyclerView>(R.id.recycler_view_work)
        val subStatusView = helper.getView<TextView>(R.id.tv_car_sub_status)
        val trafficRestrictionTag = helper.getView<TextView>(R.id.tv_limit_tips)
        val workRewardDesc = helper.getView<TextView>(R.id.view_work_reward_desc)

        workRewardDesc.setAwardAmount(item.awardAmount)
        val powerInfo = formatPowerEnergy(item.powerName, item.energy)
        // The car-info line is the type name and the formatted power/energy text, each followed by
        // "·".
        helper.setText(R.id.tv_plate_num, item.plateNum)
            .setText(R.id.tv_car_info, item.carTypeName + "·" + powerInfo + "·")
            .setText(R.id.tv_car_sub_status, item.substateName)
        // Called only after the sub-status text for this item has been set.
        subStatusView.styleSubStatus()
        val trafficRestriction = item.trafficRestriction
        // In BaseQuickAdapter, setGone(id, false) hides the view with GONE and true makes it
        // VISIBLE, so a missing restriction hides the tag.
        if (trafficRestriction == null) {
            helper.setGone(R.id.tv_limit_tips, false)
        } else {
            helper.setGone(R.id.tv_limit_tips, true)
            // Branch order matters: both flags are tested before either alone, so today=true and
            // tomorrow=true picks the combined text, which reuses the tomorrow background. Both
            // false hides the tag again after it was shown just above.
            when {
                trafficRestriction.today && trafficRestriction.tomorrow -> {
                    helper.setText(R.id.tv_limit_tips, context.getString(R.string.limit_today_tomorrow))
                    trafficRestrictionTag.setBackgroundResource(R.drawable.shape_limit_tomorrow_text_bg)
                }
                trafficRestriction.today -> {
                    helper.setText(R.id.tv_limit_tips, context.getString(R.string.limit_today))
                    trafficRestrictionTag.setBackgroundResource(R.drawable.shape_limit_today_text_bg)
                }
                trafficRestriction.tomorrow -> {
                    helper.setText(R.id.tv_limit_tips, context.getString(R.string.limit_tomorrow))
                    trafficRestrictionTag.setBackgroundResource(R.drawable.shape_limit_tomorrow_text_bg)
                }
                else -> {
                    helper.setGone(R.id.tv_limit_tips, false)
                }
            }
        }

        // Reset before the showType branch so a recycled row doesn't show the previous car's work
        // list or empty-state text.
        recyclerViewWorker.setVisibility(View.GONE)
        val workerPhoneNumView = helper.getView<TextView>(R.id.tv_woker_user_name)
        val carStatusView = helper.getView<TextView>(R.id.tv_car_status)
        val noWorkView = helper.getView<TextView>(R.id.tv_no_work)
        noWorkView.visibility = View.GONE
        // showType 1 shows the in-use label with a blank but visible name, 2 shows the worker name
        // and a maintenance label, 3 hides both labels and fills the nested task list, and any
        // other value shows the no-work text.
        when (item.showType) {
            1 -> {

                workerPhoneNumView.text = ""
                workerPhoneNumView.visibility = View.VISIBLE
                carStatusView.text = "用户用车中…"
                carStatusView.visibility = View.VISIBLE
            }
            2 -> {

                workerPhoneNumView.text = item.workUserName + "·"
                workerPhoneNumView.visibility = View.VISIBLE
                carStatusView.text = "运维中…"
                carStatusView.visibility = View.VISIBLE
            }
            3 -> {
                carStatusView.visibility = View.GONE
                workerPhoneNumView.visibility = View.GONE
                setCarWorkListView(context, recyclerViewWorker, item.taskSimpleInfoList, true)
                recyclerViewWorker.interceptOnTouch(helper.itemView)
            }
            else -> {
                noWorkView.visibility = View.VISIBLE
                carStatusView.visibility = View.GONE
                workerPhoneNumView.visibility = View.GONE
            }
        }

    }
}
