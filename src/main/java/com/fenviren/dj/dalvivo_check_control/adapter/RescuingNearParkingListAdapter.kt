/*
 * Binds nearby parking lots for a rescue into a list that shows each lot's name and gives the
 * nearest label only to the row at position 0.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.model.RescuingNearParkingBean

class RescuingNearParkingListAdapter(context: Context, dataList: List<RescuingNearParkingBean.RescuingNearParkingInfo>?) :
        BaseQuickAdapter<RescuingNearParkingBean.RescuingNearParkingInfo, BaseViewHolder>(R.layout.adapter_item_search_near_parking_list, dataList) {

    override fun convert(helper: BaseViewHolder, item: RescuingNearParkingBean.RescuingNearParkingInfo) {
        //第一条显示最近标识
        if (helper.layoutPosition == 0) {
            // Passing true shows the label; every other position passes false, so a recycled view
            // loses the label.
            helper.setGone(R.id.tv_nearest, true)
        } else {
            helper.setGone(R.id.tv_nearest, false)
        }
        helper.setText(R.id.tv_parking_name, item.parkingName)
    }
}
