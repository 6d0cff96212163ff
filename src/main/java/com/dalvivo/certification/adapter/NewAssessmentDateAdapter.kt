/*
 * Binds date choices to rows, setting the whole row view's selected state from the item's flag and
 * showing the date and weekday text.
 */
package com.dalvivo.certification.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.certification.R
import com.dalvivo.certification.ui.assessment.model.AssessmentDateBean
import com.dalvivo.common.base.adapter.BaseAdapter

class NewAssessmentDateAdapter(dataList: MutableList<AssessmentDateBean>?) :
    BaseAdapter<AssessmentDateBean>(R.layout.adapter_item_new_assessment_date, dataList) {
    override fun convertItem(helper: BaseViewHolder, data: AssessmentDateBean) {
        helper.itemView.isSelected = data.selected
        // The newline puts the date on the first line and the weekday on the second.
        helper.setText(R.id.tv_date_desc, "${data.dateStr}\n${data.weekStr}")
    }
}
