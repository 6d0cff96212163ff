/*
 * Binds a list of assessment entries to rows of the address item layout. Each row shows only the
 * entry's place text in its address view, so the adapter holds no state beyond the data list it is
 * given.
 */
package com.dalvivo.certification.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.certification.R
import com.dalvivo.certification.ui.assessment.model.AssessmentBean
import com.dalvivo.common.base.adapter.BaseAdapter

class AssessmentAddressAdapter(context: Context, dataList: MutableList<AssessmentBean.AssessmentInfo>?) : BaseAdapter<AssessmentBean.AssessmentInfo>(R.layout.adapter_item_assessment_address, dataList) {
    override fun convertItem(helper: BaseViewHolder, data: AssessmentBean.AssessmentInfo) {
        helper.setText(R.id.tv_address, data.place)
    }

}
