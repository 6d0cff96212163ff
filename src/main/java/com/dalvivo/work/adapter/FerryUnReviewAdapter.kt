/*
 * Lists ferry car applications with the applicant, today's usage count, the reason, pick-up and
 * return parking, and car and battery details. The mode field, set through setMode, decides on
 * every bind whether a row shows the review buttons or a status layout with return info and a used
 * or unused tag.
 */
package com.dalvivo.work.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.base.bean.ParkingType
import com.dalvivo.newbase.adapter.GFBaseAdapter
import com.dalvivo.work.R
import com.dalvivo.work.ui.ferry.bean.FerryDataClass

class FerryUnReviewAdapter(data: MutableList<FerryDataClass.UserInfo>?) :
    GFBaseAdapter<FerryDataClass.UserInfo>(R.layout.adapter_item_ferry_review, data) {

    private var mode = 0

    /**
     * Only rows bound after this call pick up the new mode, because nothing here refreshes the
     * list.
     */
    fun setMode(mode: Int) {
        this.mode = mode

    }

    override fun convertItem(helper: BaseViewHolder, item: FerryDataClass.UserInfo) {
        // Registers the reject, agree and call views for the adapter's child-click callback, so
        // the screen's listener tells them apart by view id.
        helper.addOnClickListener(R.id.tv_not_agree, R.id.tv_agree, R.id.tv_call)
        helper.setText(R.id.tv_name, item.applyUser)
            .setText(R.id.tv_count, "今日已用车${item.carUsedCount}次")
            .setText(R.id.tv_reason, item.applyReason)
            .setText(R.id.tv_time, item.applyTime)
            .setText(R.id.tv_car_reset, "车位${item.usedParkingSpace}/${item.totalParkingCount}")
            .setText(R.id.tv_pick_car, item.fromParkingName)
            .setText(R.id.tv_type, ParkingType.getTypeDesc(item.fromParkingType))
            .setText(R.id.tv_return_type, ParkingType.getTypeDesc(item.toParkingType))
            .setText(R.id.tv_return_pick_car, item.toParkingName)
            .setText(R.id.tv_plate_num, item.plateNum)
            .setText(R.id.tv_car_type, item.carTypeName)
            .setText(R.id.tv_electric_desc, "${item.battery}%")
            .setText(R.id.tv_state_desc, item.state)

        helper.setGone(R.id.tv_traffic,item.limit)
        if (mode == 0) {
            helper.setGone(R.id.cl_return, false)
            helper.setGone(R.id.cl_button, true)
            helper.setGone(R.id.tv_use_car, false)
            helper.setGone(R.id.tv_un_use_car, false)
            helper.setGone(R.id.tv_car_reset, true)


        } else {
            // The return section appears only when toParkingName is non-null.
            helper.setGone(R.id.cl_return, item.toParkingName != null)
            helper.setGone(R.id.cl_button, false)
            helper.setGone(R.id.tv_un_use_car,item.statusCode == 5)
            // tv_un_use_car and tv_use_car never show together: statusCode 5 shows only the first,
            // a null return parking with any other code shows only the second, and a set return
            // parking with a code other than 5 shows neither.
            helper.setGone(R.id.tv_use_car, item.toParkingName == null && item.statusCode != 5)
            helper.setGone(R.id.tv_car_reset, false)
        }
    }

}
