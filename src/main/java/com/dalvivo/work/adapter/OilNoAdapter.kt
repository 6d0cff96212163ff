/*
 * Shows oil grade names and mirrors each item's selected flag onto the row view, so the caller
 * sets the flag and rebinds to change the highlighted grade.
 */
package com.dalvivo.work.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.newbase.adapter.GFBaseAdapter
import com.dalvivo.work.R
import com.dalvivo.work.ui.oil.bean.OilPriceInfoBean

class OilNoAdapter(dataList: MutableList<OilPriceInfoBean>?) : GFBaseAdapter<OilPriceInfoBean>(R.layout.adapter_item_oil_no, dataList) {

    override fun convertItem(
        helper: BaseViewHolder,
        item: OilPriceInfoBean
    ) {
        helper.setText(R.id.tv_oil_no, item.oilName)
        helper.itemView.isSelected = item.selected
    }
}
