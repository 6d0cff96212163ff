/*
 * Binds charging brands into a pick list; each row shows the company name as text, and
 * loadBrandImage loads the icon into the image view using the context the adapter stores.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.glide.image.loadBrandImage
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.model.ChargingBrandBean

class SelectBrandAdapter(private val context: Context, dataList: List<ChargingBrandBean>?) :
    BaseQuickAdapter<ChargingBrandBean, BaseViewHolder>(R.layout.adapter_item_select_brand, dataList) {

    override fun convert(helper: BaseViewHolder, item: ChargingBrandBean) {
        val ivBrand = helper.getView<AppCompatImageView>(R.id.iv_brand)
        val tvBrand = helper.getView<TextView>(R.id.tv_brand)
        tvBrand.text = item.companyName
        // item.icon is passed through unchanged, so loadBrandImage decides what happens with a
        // null or empty value.
        loadBrandImage(ivBrand, context, item.icon)
    }
}
