package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R

class SearchNearParkingHistoryAdapter(context: Context, carInfoList: List<String>?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_item_search_near_parking_history, carInfoList) {

    override fun convert(helper: BaseViewHolder, item: String) {
        // Only the text before the first comma is shown. split always returns at least one
        // element, so [0] works even without a comma.
        val historyInfo = item.split(",")
        val batteryStatus = historyInfo[0]
        helper.setText(R.id.tv_name, batteryStatus)
    }
}
