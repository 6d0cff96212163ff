/*
 * Shows one row per feedback option, where each row only puts the option's label into the options
 * text view, so a null item or a null label leaves that text empty.
 */
package com.dalvivo.work.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.work.R
import com.dalvivo.work.ui.worktemplate.bean.FeedBackOptionsBean

class FeedBackOptionsAdapter(feedBackOptions: MutableList<FeedBackOptionsBean>?) : BaseQuickAdapter<FeedBackOptionsBean, BaseViewHolder>(R.layout.adapter_item_options, feedBackOptions) {

    override fun convert(helper: BaseViewHolder, bean: FeedBackOptionsBean?) {
        helper.setText(R.id.tv_options, bean?.label)
    }
}
