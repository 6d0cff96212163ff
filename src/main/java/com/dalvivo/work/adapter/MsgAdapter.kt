/*
 * Binds each stored Msg to a row by copying its time, title and content getters into three text
 * views, with no other formatting or state.
 */
package com.dalvivo.work.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.base.db.Msg
import com.dalvivo.common.base.adapter.BaseAdapter
import com.dalvivo.work.R

class MsgAdapter(
    context: Context,
    dataList: MutableList<Msg>?
) :
    BaseAdapter<Msg>(R.layout.adapter_item_msg, dataList) {

    override fun convertItem(
        helper: BaseViewHolder,
        data: Msg
    ) {
        helper.setText(R.id.tv_time, data.getTime())
            .setText(R.id.tv_title, data.getTitle())
            .setText(R.id.tv_content, data.getContent())
    }
}
