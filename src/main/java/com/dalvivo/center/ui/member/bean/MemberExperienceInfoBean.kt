/*
 * One row of a multi-type adapter list, either a period heading or a single experience change;
 * getItemType reports which kind by checking whether periodDesc is set.
 */
package com.dalvivo.center.ui.member.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class MemberExperienceInfoBean(
    var periodDesc: String? = null,
    var changeDate: Long? = null,
    var changeDesc: String? = null,
    var changeScore: Double? = null
) : MultiItemEntity {

    private fun getViewItemType(): Int {
        return when {
            // Only periodDesc decides the type, so a row with both period and change fields set
            // still counts as a title.
            periodDesc == null -> VIEW_TYPE_SHOW_DESC
            else -> VIEW_TYPE_SHOW_TITLE
        }
    }

    companion object {
        const val VIEW_TYPE_SHOW_TITLE = 0
        const val VIEW_TYPE_SHOW_DESC = 1
    }

    override fun getItemType(): Int {
        return getViewItemType()
    }

}
