/*
 * Binds each NearOrderBean to one row of adapter_item_parking_order by writing its value and label
 * into two text views, and shows an empty string when value is null.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.main.near.model.NearOrderBean

class ParkingOrderAdapter(dataList: List<NearOrderBean>?) : BaseQuickAdapter<NearOrderBean, BaseViewHolder>(R.layout.adapter_item_parking_order, dataList) {
    override fun convert(helper: BaseViewHolder, item: NearOrderBean) {
        helper.setText(R.id.tv_parking_value, item.value ?: "")
            .setText(R.id.tv_parking_label, item.label)
    }
}
