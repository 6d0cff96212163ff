/*
 * Binds each charging brand to a row with its rounded icon and company name, and marks the row
 * selected from the bean's flag.
 */
package com.dalvivo.work.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.common.base.adapter.BaseAdapter
import com.dalvivo.work.R
import com.dalvivo.work.ui.chargingstation.model.ChargingBrandBean

/**
 * @description 充电品牌
 */
class ChargingBrandAdapter(context: Context, dataList: MutableList<ChargingBrandBean>?) : BaseAdapter<ChargingBrandBean>(
    R.layout.adapter_item_charging_brand, dataList) {

    override fun convertItem(helper: BaseViewHolder, data: ChargingBrandBean) {
        val ivBrand = helper.getView<ImageView>(R.id.iv_brand)
        val tvBrandName = helper.getView<TextView>(R.id.tv_brand_name)
        ImageLoader.loadRoundedImage(data.icon, ivBrand, ImageView.ScaleType.FIT_XY)
        tvBrandName.text = data.companyName
        // A null isSelected counts as unselected, and the whole item view copies the name view's
        // state so both selectors agree.
        tvBrandName.isSelected = data.isSelected ?: false
        helper.itemView.isSelected = tvBrandName.isSelected
    }
}
