/*
 * Shows each GridBean's name in a list row, with the divider hidden on the last row.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.main.limitcar.model.GridBean

/**
 * 网点列表
 */
class GridListAdapter(context: Context,data: MutableList<GridBean>?)
    : BaseQuickAdapter<GridBean, BaseViewHolder>(R.layout.adapter_item_grid_list, data) {

    override fun convert(helper: BaseViewHolder, item: GridBean) {

        // layoutPosition + 1 equal to the list size marks the last row, e.g. the third of three;
        // false hides the divider there and true shows it on every other row.
        if(helper.layoutPosition + 1 == data.size){//最后一条
            helper.setGone(R.id.view_line, false)
        }else{
            helper.setGone(R.id.view_line, true)
        }
        helper.setText(R.id.tv_name,item.gridName)

    }
}
