/*
 * Binds the parking detail header row (view type 0) of the out-car list: parking type, name,
 * distance, return-time window and an arrow rotated to match the item's open state.
 */
package com.fenviren.dj.dalvivo_check_control.ui.outcar.provider

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.OutCarListAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.formatDecimal
import com.fenviren.dj.dalvivo_check_control.common.extra.setCanReturnTime
import com.fenviren.dj.dalvivo_check_control.ui.main.outcar.model.DetailInfo
import com.fenviren.dj.dalvivo_check_control.widget.ParkingTypeTextView

class OutCarDetailProvider() : BaseItemProvider<DetailInfo, BaseViewHolder>() {
    override fun viewType(): Int {
        return 0
    }

    override fun layout(): Int {
        return R.layout.adapter_item_outcar_detailinfo
    }

    override fun convert(helper: BaseViewHolder, item: DetailInfo?, position: Int) {
        // Requires a non-null item; the !! throws otherwise, and distance below is held to the
        // same rule.
        item!!
        val parkingType = helper.getView<ParkingTypeTextView>(R.id.tv_parking_type)
        val ivDetail = helper.getView<ImageView>(R.id.iv_detail)
        val tvDistance = helper.getView<TextView>(R.id.tv_distance)
        val tvOutCarTime = helper.getView<TextView>(R.id.tv_outcar_time)

        parkingType.setTypeText(item.parkingKind.toString())
        helper.setText(R.id.tv_parking_name, item.parkingName)
        //更改距离单位 小于1000米，显示多少m；但是大于1000米，显示多少km
        val distance = item.distance!!
        var distanceText: String
        // Distances are in metres: 850 is passed as is and shown with m, while 2500 is divided to
        // 2.5 before formatDecimal and shown with km.
        if (distance < 1000) {
            distanceText = "距我${formatDecimal(distance)}m"
        } else {
            distanceText = "距我${formatDecimal(distance / 1000)}km"
        }

        // Open rows turn the arrow from 0° to 180° and closed rows back, so a recycled holder ends
        // in the state that matches item.open.
        if (item.open) {
            OutCarListAdapter.rotateView(0f, 180f, ivDetail)
        } else {
            OutCarListAdapter.rotateView(180f, 0f, ivDetail)
        }
        val canReturnCarTimePeriod = item.canReturnCarTimePeriod
        setCanReturnTime(canReturnCarTimePeriod, tvOutCarTime)
        tvDistance.text = distanceText
    }
}
