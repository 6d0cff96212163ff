/*
 * Shows a tool grid that mixes category headers and tool entries. The layout comes from each
 * SortBean's item type: 0 is a header and 1 is a tool.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.main.tool.model.NewToolsBean.SortBean

class ToolsAdapter(dataList: List<SortBean>?) :
    BaseMultiItemQuickAdapter<SortBean, BaseViewHolder>(dataList) {
    //type值使用的0和1，要记住
    init {
        addItemType(0, R.layout.adapter_item_tools_sort)
        addItemType(1, R.layout.adapter_item_tools)
    }

    override fun convert(helper: BaseViewHolder, item: SortBean) {
        when (helper.itemViewType) {
            0 -> helper.setText(R.id.tv_sort_name, item.sortName)
            else -> {
                // Tool items must carry both resource ids, because a null id throws here.
                helper.setText(R.id.tv_desc, item.iconNameResId!!)
                helper.setImageResource(R.id.iv_desc, item.iconUrlResId!!)
            }
        }
    }
}
