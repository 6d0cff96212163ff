/*
 * Lists fee items as pop-up choices. Only the first row shows the arrow icon, and the project text
 * reaches the child-click listener.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.model.FeeItem

class RescueFeePopAdapter(data: List<FeeItem>?) : BaseQuickAdapter<FeeItem, BaseViewHolder>(R.layout.adapter_item_rescue_fee_pop, data) {

    override fun convert(helper: BaseViewHolder, item: FeeItem?) {
        helper.addOnClickListener(R.id.tv_project)
        if (helper.layoutPosition == 0) {
            helper.setVisible(R.id.ic_arrow, true)
        } else {
            helper.setVisible(R.id.ic_arrow, false)
        }
        // itemName is shown first. plateNum is the fallback when itemName or the item itself is
        // null.
        helper.setText(R.id.tv_project, item?.itemName?:item?.plateNum)
    }
}
