/*
 * Adds a recommendation label to the shared grab-task row binding. After BaseGrabAdapter binds a
 * work item, the label is shown and styled from recommendType when one is present.
 */
package com.dalvivo.work.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.work.R
import com.dalvivo.work.ui.main.model.WorkBean
import com.dalvivo.work.ui.recommend.ext.setRecommendType

class RecommendAdapter(recommendTaskList: MutableList<WorkBean.WorkInfoList>?) :
    BaseGrabAdapter(recommendTaskList) {

    override fun bindWorkInfo(helper: BaseViewHolder, data: WorkBean.WorkInfoList) {
        super.bindWorkInfo(helper, data)
        val tvRecommendLabel = helper.getView<TextView>(R.id.tv_recommend_label)
        // Only a non-null recommendType makes the label visible; a null one leaves the label as it
        // is.
        data.recommendType?.let {
            tvRecommendLabel.visibility = View.VISIBLE
            tvRecommendLabel.setRecommendType(mContext, it)
        }
    }

    companion object

}
