/*
 * Renders each invite session as a row whose label, text colour and check icon depend on whether
 * the session is full. The check icon's selected state mirrors the item's selected flag, so
 * changing a selection means updating that flag and rebinding the row.
 */
package com.dalvivo.certification.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.certification.R
import com.dalvivo.certification.ui.assessment.model.AssessmentBean
import com.dalvivo.common.base.adapter.BaseAdapter

class AssessmentSessionsAdapter(private val context: Context, dataList: MutableList<AssessmentBean.AssessmentInfo.InviteInfo>?) :
    BaseAdapter<AssessmentBean.AssessmentInfo.InviteInfo>(
        R.layout.adapter_item_assessment_sessions,
        dataList
    ) {
    override fun convertItem(helper: BaseViewHolder, data: AssessmentBean.AssessmentInfo.InviteInfo) {
        val tvSessions = helper.getView<TextView>(R.id.tv_sessions)
        val ivCheck = helper.getView<ImageView>(R.id.iv_check)
        ivCheck.isSelected = data.selected
        // inviteFull is compared with true, so a null value takes the open-session branch; full
        // sessions hide the check icon and use the other text colour.
        if (data.inviteFull == true) {
            ivCheck.visibility = View.GONE
            tvSessions.setTextColor(ContextCompat.getColor(context, R.color.cA8B0B7))
            // The session number is layoutPosition plus one, so the row at position 0 reads 场次1,
            // followed by start-end time and a quota-full note.
            helper.setText(
                R.id.tv_sessions,
                "场次${helper.layoutPosition + 1}   ${data.startTime}-${data.endTime}   名额已满"
            )
        } else {
            ivCheck.visibility = View.VISIBLE
            tvSessions.setTextColor(ContextCompat.getColor(context, R.color.c141E25))
            // Open sessions show how many places remain, from surplusNum.
            helper.setText(
                R.id.tv_sessions,
                "场次${helper.layoutPosition + 1}   ${data.startTime}-${data.endTime}   还剩${data.surplusNum}个名额"
            )
        }
    }

}
