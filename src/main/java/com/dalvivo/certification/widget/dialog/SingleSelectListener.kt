/*
 * A shared, stateless click listener that makes a date list single-select. Tapping a row that is
 * not selected clears every bean's flag, sets the tapped bean's flag, and redraws the whole list.
 */
package com.dalvivo.certification.widget.dialog

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.certification.ui.assessment.model.AssessmentDateBean

object SingleSelectListener : BaseQuickAdapter.OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        // Positions past the end of the data are ignored.
        if (position < adapter.data.size) {
            // Reads the view's selected state, not the bean's. Tapping an already-selected row
            // changes nothing, so a selection cannot be cleared by tapping it.
            val isSelected = view.isSelected
            if (!isSelected) {
                (adapter.data as MutableList<AssessmentDateBean>).apply {
                    forEach { it.selected = false }
                    this[position].selected = true
                }
                adapter.notifyDataSetChanged()
            }
        }
    }
}
