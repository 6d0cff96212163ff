/*
 * Shows oil gun numbers by name and marks a row as selected from the item's selected flag; the
 * caller changes that flag and rebinds to move the highlight.
 */
package com.dalvivo.work.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.newbase.adapter.GFBaseAdapter
import com.dalvivo.work.R
import com.dalvivo.work.ui.oil.bean.OilPriceInfoBean

class OilGunNoAdapter(dataList: MutableList<OilPriceInfoBean.GunNosInfo>?) :
    GFBaseAdapter<OilPriceInfoBean.GunNosInfo>(R.layout.adapter_item_oil_gun_no, dataList) {

    override fun convertItem(
        helper: BaseViewHolder,
        item: OilPriceInfoBean.GunNosInfo
    ) {

        // Setting isSelected on the row root lets a selector background on the row reflect the
        // choice.
        helper.itemView.isSelected = item.selected
        helper.setText(R.id.tv_gun_no, item.name)

    }
}
