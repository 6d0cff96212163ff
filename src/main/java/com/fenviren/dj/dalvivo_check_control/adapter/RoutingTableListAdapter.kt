/*
 * Binds routing-table parking lots, each row with its name and a line of car counts; the first row
 * is labelled nearest and the last row drops its divider.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.main.routingtable.model.RoutingTableBean

class RoutingTableListAdapter(context: Context, dataList: List<RoutingTableBean.RoutingTableInfo>?) :
        BaseQuickAdapter<RoutingTableBean.RoutingTableInfo, BaseViewHolder>(R.layout.adapter_item_routing_table_list, dataList) {

    override fun convert(helper: BaseViewHolder, item: RoutingTableBean.RoutingTableInfo) {
        //第一条显示最近标识
        if (helper.layoutPosition == 0) {
            helper.setGone(R.id.tv_nearest, true)
        } else {
            helper.setGone(R.id.tv_nearest, false)
        }
        //判断最后一条不显示分隔线
        if ((helper.layoutPosition + 1) == data.size) {
            helper.setGone(R.id.view_line, false)
        } else {
            helper.setGone(R.id.view_line, true)
        }
        // Each null count falls back to 0, so chargeCarNum null, oilCarNum 2, scheduleCarNum 3 and
        // totalCarNum 5 read as 0, 2 and 3/5 in the three slots.
        val carNumDesc = "充电 ${item.chargeCarNum ?: 0}辆    加油 ${(item.oilCarNum ?: 0)}辆   排车 ${item.scheduleCarNum
                ?: 0}/${item.totalCarNum ?: 0}辆"
        helper.setText(R.id.tv_parking_name, item.parkingName)
            .setText(R.id.tv_parking_info, carNumDesc)
    }
}
