/*
 * Binds work filter options into rows that show typeName, and marks the name view selected when
 * the option's selected flag is set.
 */
package com.dalvivo.work.adapter

import android.content.Context
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.common.base.adapter.BaseAdapter
import com.dalvivo.work.R
import com.dalvivo.work.ui.main.model.WorkFilterBean

class WorkFilterAdapter(context: Context,dataList: MutableList<WorkFilterBean>?) :
    BaseAdapter<WorkFilterBean>(R.layout.adapter_item_work_filter, dataList)  {

    override fun convertItem(helper: BaseViewHolder, data: WorkFilterBean) {
        val tvName:TextView = helper.getView(R.id.tv_name)
        helper.setText(R.id.tv_name, data.typeName)
        // isSelected is set on every bind, so a recycled row never keeps a previous option's
        // state.
        tvName.isSelected = data.selected
    }
}
