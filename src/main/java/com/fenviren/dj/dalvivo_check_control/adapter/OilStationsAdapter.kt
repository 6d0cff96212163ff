/*
 * Binds one fuel station per row with name, address, distance in km, price, discount and operator
 * type. Taps on the navigation area go through the adapter's child-click listener, and the last
 * row has no divider.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.model.OilStationsBean

class OilStationsAdapter(context: Context, dataList: MutableList<OilStationsBean.OilStationsInfo>?) :
    BaseQuickAdapter<OilStationsBean.OilStationsInfo, BaseViewHolder>(R.layout.adapter_item_oil_stations, dataList) {
    override fun convert(helper: BaseViewHolder, item: OilStationsBean.OilStationsInfo) {
        helper.addOnClickListener(R.id.fl_nav)
        // layoutPosition + 1 equals data.size only on the final row, for example position 2 of 3.
        when (helper.layoutPosition + 1) {
            data.size -> helper.setGone(R.id.view_line, false)
            else -> helper.setGone(R.id.view_line, true)
        }
        helper.setText(R.id.tv_oil_station_name, item.gasName)
            .setText(R.id.tv_address, item.gasAddress)
            .setText(R.id.tv_distance, item.distance.toString() + "km")
            .setText(R.id.tv_price_desc, "¥" + item.priceYfq)
            .setText(R.id.tv_discount_price, "已降¥" + item.discountPrice)
            .setText(R.id.tv_station_type_name, item.operatorTypeDesc)
    }
}
