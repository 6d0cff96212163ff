/*
 * Binds invitation records to rows showing registration time, invitee, reward amount and status,
 * and hides the divider under the last row.
 */
package com.dalvivo.center.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.center.R
import com.dalvivo.center.ui.inviting.model.InvitingRecordsBean.InvitingRecordsInfo
import com.dalvivo.common.base.adapter.BaseAdapter

class InvitingRecordsAdapter(context: Context, dataList: List<InvitingRecordsInfo>?) : BaseAdapter<InvitingRecordsInfo>(R.layout.adapter_item_inviting_records, dataList?.toMutableList()) {

    override fun convertItem(helper: BaseViewHolder, data: InvitingRecordsInfo) {
        // this.data is the adapter's list, because the parameter data shadows it. layoutPosition
        // counts from zero, so with 3 records the row at position 2 is last, and setGone with
        // false hides its view_line.
        if (this.data.size == helper.layoutPosition + 1) {
            helper.setGone(R.id.view_line, false)
        } else {
            helper.setGone(R.id.view_line, true)
        }
        helper.setText(R.id.tv_time, "注册时间：" + data.registerTime)
                .setText(R.id.tv_phone, data.inviteesUserSim)
                .setText(R.id.tv_reward_money, data.rewardAmount.toString())
                .setText(R.id.tv_status, data.invitationStatus)
    }

}
