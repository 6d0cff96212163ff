/*
 * Lists text options as rows, each with a description and a choose icon whose visibility follows
 * showChoose.
 */
package com.dalvivo.work.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.work.R

class ShuttleUnSendOptionsAdapter(data: MutableList<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_item_un_send_options, data) {

    /**
     * The flag is read on every bind, so rows already on screen change only after the adapter is
     * notified.
     */
    var showChoose = true

    override fun convert(helper: BaseViewHolder, s: String?) {
        helper.setVisible(R.id.iv_choose,showChoose)
        helper.setText(R.id.tv_desc,s)
    }
}
