/*
 * Shows each work type filter option by its value text, highlighted from the bean's selected flag.
 */
package com.dalvivo.work.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.common.base.adapter.BaseAdapter
import com.dalvivo.work.R
import com.dalvivo.work.ui.main.model.CompanyWorkFilterBean

class CompanyWorkTypeFilterAdapter(dataList: MutableList<CompanyWorkFilterBean.GridOrTypeInfo>?)
    : BaseAdapter<CompanyWorkFilterBean.GridOrTypeInfo>(R.layout.adapter_item_company_work_type_filter, dataList) {

    override fun convertItem(helper: BaseViewHolder, data: CompanyWorkFilterBean.GridOrTypeInfo) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        helper.setText(R.id.tv_name, data.value)
        // Unlike the grid filter, this adapter registers no child click, so the row relies on
        // whatever item click listener the host sets.
        tvName.isSelected = data.selected
    }
}
