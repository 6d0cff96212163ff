/*
 * Binds one parking lot per row: type tag, name, a space, over-stop and distance summary, the
 * return-time window, the collected state and the edit button. Clicks on the collect, navigation
 * and edit views are reported through the adapter's child-click listener.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.formatDistance
import com.fenviren.dj.dalvivo_check_control.common.extra.normalizeParkCounts
import com.fenviren.dj.dalvivo_check_control.common.extra.setCollectedState
import com.fenviren.dj.dalvivo_check_control.common.extra.setReturnTimePeriod
import com.fenviren.dj.dalvivo_check_control.ui.main.near.model.NearParkingListBean
import com.fenviren.dj.dalvivo_check_control.widget.ParkingTypeTextView

class NearParkingListAdapter(context: Context, carInfoList: MutableList<NearParkingListBean>?) :
    BaseQuickAdapter<NearParkingListBean, BaseViewHolder>(R.layout.adapter_item_near_parking_list, carInfoList) {
    override fun convert(helper: BaseViewHolder, item: NearParkingListBean) {
        helper.addOnClickListener(R.id.tv_collect)
            .addOnClickListener(R.id.tv_nav)
            .addOnClickListener(R.id.tv_edit_car_meter)
        val parkingType = helper.getView<ParkingTypeTextView>(R.id.tv_parking_type)
        val collectInfo = helper.getView<TextView>(R.id.tv_collect)
        val time = helper.getView<TextView>(R.id.tv_outcar_time)
        parkingType.setTypeText("${item.parkingKind}")
        // Null counts become 0 before normalizeParkCounts, whose pair gives the used-space and
        // over-stop figures.
        val (usedSpace, superStopCount) = normalizeParkCounts((item.useParkPlaceCount ?: 0) to (item.parkPlaceCount ?: 0))
        val distanceText = item.distance?.formatDistance()

        helper.setText(R.id.tv_parking_name, item.parkingName)
            .setText(R.id.tv_parking_space_info, "车位" + usedSpace + "/" + (item.parkPlaceCount ?: 0) + " · 超停" + superStopCount + "/" + (item.superStopTop ?: 0) + " · " + distanceText)

        setReturnTimePeriod(item.canReturnCarTimePeriod, time)
        // The parking id rides on the collect view's tag, so code handling its click can tell
        // which lot it belongs to.
        collectInfo.tag = item.parkingId
        setCollectedState(collectInfo, item.collected ?: false)
        // Only an explicit true shows the edit button; null or false hides it.
        helper.setGone(R.id.tv_edit_car_meter, item.updateCarScheduleButton == true)
    }

}
