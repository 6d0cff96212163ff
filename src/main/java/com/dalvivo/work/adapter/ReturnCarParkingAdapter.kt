/*
 * Binds candidate return-parking entries into selectable rows that show distance, target name,
 * mode and an optional amount.
 */
package com.dalvivo.work.adapter

import android.content.Context
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.base.ext.formatDistance
import com.dalvivo.common.base.adapter.BaseAdapter
import com.dalvivo.work.R
import com.dalvivo.work.ui.car.model.ChangeParkingsBean.ChangeParkingInfo

class ReturnCarParkingAdapter(context: Context, dataList: MutableList<ChangeParkingInfo>?) :
    BaseAdapter<ChangeParkingInfo>(R.layout.adapter_item_return_car_parking, dataList) {

    /**
     * The flag is passed to setGone for group_amount, so true shows the amount group and false
     * removes it from the layout.
     */
    var showAmount = true

    override fun convertItem(helper: BaseViewHolder, data: ChangeParkingInfo) {
        val tvParkingName: TextView = helper.getView(R.id.tv_parking_name)
        // Both the row and the name view take data.selected, so each can render the selected
        // state.
        helper.itemView.isSelected = data.selected
        tvParkingName.isSelected = data.selected
        helper.setGone(R.id.group_amount,showAmount)
        // amount is divided by 100.0, so an amount of 1250 shows as 12.5. distance is converted to
        // Double before formatDistance formats it.
        helper.setText(R.id.tv_parking_distance,formatDistance(data.distance.toDouble()))
            .setText(R.id.tv_parking_name,data.toParkingName)
            .setText(R.id.tv_amount,(data.amount/100.0).toString())
            .setText(R.id.tv_parking_mode,data.toParkingFrom)
    }

}
