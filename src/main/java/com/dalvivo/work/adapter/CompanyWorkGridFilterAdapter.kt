/*
 * Shows each grid filter option as a name view whose selected state comes from the bean.
 */
package com.dalvivo.work.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.common.base.adapter.BaseAdapter
import com.dalvivo.work.R
import com.dalvivo.work.ui.main.model.CompanyWorkFilterBean

class CompanyWorkGridFilterAdapter(dataList: MutableList<CompanyWorkFilterBean.GridOrTypeInfo>?)
    : BaseAdapter<CompanyWorkFilterBean.GridOrTypeInfo>(R.layout.adapter_item_company_work_grid_filter, dataList) {

    override fun convertItem(helper: BaseViewHolder, data: CompanyWorkFilterBean.GridOrTypeInfo) {
        // Taps on the name go to the item-child click listener, and the highlight moves only after
        // the bean's selected flag changes and the item is rebound.
        helper.addOnClickListener(R.id.tv_grid_name)
        val gridName = helper.getView<TextView>(R.id.tv_grid_name)
        helper.setText(R.id.tv_grid_name, data.value)
        gridName.isSelected = data.selected
    }

}
