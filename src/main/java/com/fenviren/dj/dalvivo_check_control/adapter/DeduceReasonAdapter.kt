/*
 * Binds deduction-reason rows, and the title shown depends only on the row's position.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R

class DeduceReasonAdapter(context: Context, dataList: MutableList<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(
        R.layout.adapter_item_deduce_reason, dataList
    ) {

    override fun convert(helper: BaseViewHolder, bean: String) {
        // Positions 0 and 6 show the fixed label, and positions 1 and 7 keep the title visible but
        // blank, so rows pair up. Every other position hides the title.
        if (helper.layoutPosition == 0 || helper.layoutPosition == 1 || helper.layoutPosition == 6 || helper.layoutPosition == 7) {
            helper.setGone(R.id.tv_title, true).setText(R.id.tv_title, "清洁前")
            if (helper.layoutPosition == 1 || helper.layoutPosition == 7) {
                helper.setText(R.id.tv_title, "")
            }
        } else {
            helper.setGone(R.id.tv_title, false)
        }
    }
}
