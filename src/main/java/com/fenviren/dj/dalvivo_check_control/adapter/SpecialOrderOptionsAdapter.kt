/*
 * Shows each SpecialOrderBean in the special-order options list as one row that holds only its
 * label text.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.specialorder.model.SpecialOrderBean

/**
 * 发起特殊订单
 */
class SpecialOrderOptionsAdapter(dataList: List<SpecialOrderBean>?) :
    BaseQuickAdapter<SpecialOrderBean, BaseViewHolder>(R.layout.adapter_item_special_order_options, dataList) {

    override fun convert(helper: BaseViewHolder, item: SpecialOrderBean) {
        helper.setText(R.id.tv_option, item.label)
    }
}
