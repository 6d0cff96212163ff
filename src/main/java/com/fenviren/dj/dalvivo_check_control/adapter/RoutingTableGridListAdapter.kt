/*
 * Binds grid names into a list with a divider under every row except the last.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.main.limitcar.model.GridBean

class RoutingTableGridListAdapter(context: Context, dataList: List<GridBean>?) :
    BaseQuickAdapter<GridBean, BaseViewHolder>(R.layout.adapter_item_routing_table_grid_list, dataList) {

    override fun convert(helper: BaseViewHolder, item: GridBean) {
        //判断最后一条不显示分隔线
        if ((helper.layoutPosition + 1) == data.size) {
            helper.setGone(R.id.view_line, false)
        } else {
            helper.setGone(R.id.view_line, true)
        }

        helper.setText(R.id.tv_name, item.gridName)
    }
}
