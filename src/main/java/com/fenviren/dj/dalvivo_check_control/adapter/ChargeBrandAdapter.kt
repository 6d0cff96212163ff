/*
 * Fills each row of the charging-brand list with one brand's company name and its icon.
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

class ChargeBrandAdapter(private val context: Context, dataList: List<ChargingBrandBean>?) :
    BaseQuickAdapter<ChargingBrandBean, BaseViewHolder>(R.layout.adapter_item_charge_brand, dataList) {
    override fun convert(helper: BaseViewHolder, brand: ChargingBrandBean) {

        val ivBrandIcon = helper.getView<AppCompatImageView>(R.id.iv_brand)
        val tvBrandName = helper.getView<TextView>(R.id.tv_brand_name)

        tvBrandName.text = brand.companyName
        // The icon value goes to loadBrandImage on the row's image view together with the context
        // given to the constructor, which this adapter keeps only for this call.
        ivBrandIcon.loadBrandImage(context, brand.icon)

    }
}
