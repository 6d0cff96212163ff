/*
 * Binds grid entries as selectable text rows, showing the grid name and copying the item's
 * selected flag onto the view.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.main.limitcar.model.GridBean

class ReserveGridAdapter(dataList: List<GridBean>?) :
    BaseQuickAdapter<GridBean, BaseViewHolder>(R.layout.adapter_item_reserve_grid, dataList) {

    override fun convert(helper: BaseViewHolder, item: GridBean) {
        // The layout root must be a TextView, or this cast throws.
        val tv_reserve_grid = helper.itemView as TextView
        tv_reserve_grid.text = item.gridName
        //设置选中状态
        tv_reserve_grid.isSelected = item.selected
    }
}
