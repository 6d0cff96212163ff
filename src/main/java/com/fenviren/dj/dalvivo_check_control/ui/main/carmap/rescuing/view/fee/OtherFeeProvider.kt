/*
 * Registers a fee-row layout under view type 2 for a multi-type fee list; its binding step sets no
 * data, so these rows show only what the layout itself contains.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.view.fee

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.model.FeeItem

class OtherFeeProvider : BaseItemProvider<FeeItem, BaseViewHolder>() {

    override fun layout(): Int = R.layout.adapter_recyler_other_item
    override fun viewType(): Int = 2

    override fun convert(helper: BaseViewHolder, item: FeeItem?, position: Int) {

    }
}
