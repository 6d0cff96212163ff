/*
 * Builds one tag view per work type for a FlowLayout, inflating a TextView item and putting the
 * type's typeValue text on it.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.bean.WorkTypeEnum
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

/**
 * The tags shown are those of models, the list handed to TagAdapter.
 */
class WorkFilterTagAdapter(list: MutableList<WorkTypeEnum>, models: MutableList<WorkTypeEnum>) :
    TagAdapter<WorkTypeEnum>(models) {

    /**
     * One TextView per work type. An empty typeValue leaves the layout's own text in place.
     */
    override fun getView(parent: FlowLayout, position: Int, tag: WorkTypeEnum): View {
        // The item is inflated without attaching it, since FlowLayout adds the returned view
        // itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cartask_adapter_item_work_filter, parent, false)
        // The cast needs the item layout's root to be a TextView.
        if (tag.typeValue.isNotEmpty()) {
            (view as TextView).text = tag.typeValue
        }

        return view
    }
}
