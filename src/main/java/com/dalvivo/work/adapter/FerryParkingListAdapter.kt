/*
 * Renders one row per ferry parking-detail entry, showing car type, plate number, a level
 * percentage and the substate text, plus a marker that depends on the item's limit flag.
 */
package com.dalvivo.work.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.work.R
import com.dalvivo.work.ui.ferry.bean.FerryDataClass

class FerryParkingListAdapter(data: MutableList<FerryDataClass.ParkingDetailBean>?) : BaseQuickAdapter<FerryDataClass.ParkingDetailBean, BaseViewHolder>(R.layout.adapter_item_ferry_parking_detail, data) {

    companion object {}

    override fun convert(helper: BaseViewHolder, item: FerryDataClass.ParkingDetailBean) {
        // With this holder's setGone, true makes the view visible and false makes it gone, so
        // tv_limit_line appears only when item.limit is true.
        helper.setGone(R.id.tv_limit_line,item.limit)
        // An energy of 1 selects the charge label, and any other value selects the fuel label; the
        // percentage below always comes from battery, for example 80 becomes "80%".
        if (item.energy == 1) {
            helper.setText(R.id.tv_car_status_type, "当前电量：")
        } else {
            helper.setText(R.id.tv_car_status_type, "当前油量：")
        }
        helper.setText(R.id.tv_car_type, item.carTypeName)
            .setText(R.id.tv_plate_num, item.plateNum)
            .setText(R.id.tv_car_status_num, item.battery.toString() + "%")
            .setText(R.id.tv_car_apply, item.substate)

    }
}
