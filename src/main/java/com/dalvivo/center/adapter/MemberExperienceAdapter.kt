/*
 * Shows member experience history as a two-type list, where each bean's item type picks either a
 * date-period header or a score-change entry. The two layouts are registered in init and looked up
 * by type when rows are created. convert then branches on the holder's view type to fill either
 * the header text or the entry's description, time, score and divider.
 */
package com.dalvivo.center.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.base.util.DateUtils
import com.dalvivo.center.R
import com.dalvivo.center.ui.member.bean.MemberExperienceInfoBean

class MemberExperienceAdapter(dataList: List<MemberExperienceInfoBean>?)
    : BaseMultiItemQuickAdapter<MemberExperienceInfoBean, BaseViewHolder>(dataList) {

    /**
     * Each item type must be mapped to its layout here, before any rows are created.
     */
    init {
        addItemType(MemberExperienceInfoBean.VIEW_TYPE_SHOW_TITLE, R.layout.adapter_item_experience_date)
        addItemType(MemberExperienceInfoBean.VIEW_TYPE_SHOW_DESC, R.layout.adapter_item_experience_info)
    }

    override fun convert(helper: BaseViewHolder, bean: MemberExperienceInfoBean?) {
        // Any view type other than the title type is bound as a score entry.
        when (helper.itemViewType) {
            MemberExperienceInfoBean.VIEW_TYPE_SHOW_TITLE -> {
                helper.setText(R.id.tv_date_desc, bean?.periodDesc)
            }

            else -> {
                // A missing bean or score shows as +0.0. Scores of zero or more
                // get a plus sign, e.g. 5.0 becomes +5.0.
                var changeScore = bean?.changeScore ?: 0.0
                var changeScoreDesc = changeScore.toString()
                if (changeScore >= 0) {
                    changeScoreDesc = "+$changeScore"
                }
                helper.setText(R.id.tv_experience_desc, bean?.changeDesc)
                        .setText(R.id.tv_experience_time, DateUtils.formatWithPattern(bean?.changeDate, "yyyy/MM/dd HH:mm"))
                        .setText(R.id.tv_experience_status, changeScoreDesc)

                // data holds header rows as well as entries, so the divider is hidden only on the
                // final item of the whole list. With 5 items, position 4 hides it and positions 0
                // to 3 show it.
                helper.setGone(R.id.view_line,helper.layoutPosition != data.size -1)
            }
        }
    }

}
