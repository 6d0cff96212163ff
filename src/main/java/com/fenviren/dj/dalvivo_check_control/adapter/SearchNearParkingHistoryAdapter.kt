package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R

class SearchNearParkingHistoryAdapter(context: Context, carInfoList: List<String>?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_item_search_near_parking_history, carInfoList) {

    override fun convert(helper: BaseViewHolder, item: String) {
        // Entries are "name,id" and a name may hold commas, so the text before the last comma is
        // shown; an entry without a comma is shown whole.
        val batteryStatus = item.substringBeforeLast(",")
        helper.setText(R.id.tv_name, batteryStatus)
    }
}
