/*
 * Binds each material option to a text view whose selected state follows the item's isSelected
 * flag. Taps on that view are reported through the adapter's child-click listener.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.report.model.MaterialInfoBean

class MaterialAdapter(context: Context, dataList: MutableList<MaterialInfoBean>?) :
    BaseQuickAdapter<MaterialInfoBean, BaseViewHolder>(R.layout.adapter_item_material, dataList) {

    override fun convert(helper: BaseViewHolder, item: MaterialInfoBean) {
        val tvMaterial = helper.getView<TextView>(R.id.tv_material)
        // Registers the text view for child clicks, so the owner of the adapter handles the tap.
        helper.addOnClickListener(R.id.tv_material)
        helper.setText(R.id.tv_material, item.materielTitle)
        // Selection is reset before applying the item's flag, so a recycled view does not carry
        // the previous item's selection.
        tvMaterial.isSelected = false
        if (item.isSelected) {
            tvMaterial.isSelected = true
        }

    }
}
