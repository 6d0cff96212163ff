/*
 * Binds stored messages into rows showing time and content, and shows the unread marker only for
 * messages not yet read.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.db.Msg

class MsgAdapter(context: Context, dataList: MutableList<Msg>?) : BaseQuickAdapter<Msg, BaseViewHolder>(R.layout.cartask_adapter_item_msg, dataList) {

    override fun convert(helper: BaseViewHolder, item: Msg) {
        val tvUnread = helper.getView<TextView>(R.id.tv_msg_unread)
        helper.setText(R.id.tv_time, item.time)
                .setText(R.id.tv_content, item.content)

        // GONE, not INVISIBLE, so a read message's row leaves no gap where the marker would sit.
        tvUnread.visibility = if (item.isReaded) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }
}
