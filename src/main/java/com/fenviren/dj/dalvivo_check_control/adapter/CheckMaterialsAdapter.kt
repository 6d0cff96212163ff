/*
 * Lists check materials as text rows, one per pair; only each pair's second value is shown, the
 * first is carried but not displayed here.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R

class CheckMaterialsAdapter(data: List<Pair<String, String>>?) :
    BaseQuickAdapter<Pair<String, String>, BaseViewHolder>(
        R.layout.adapter_item_check_materials,
        data
    ) {
    override fun convert(helper: BaseViewHolder, item: Pair<String, String>?) {
        helper.setText(
            R.id.tv_material, item?.second
        )
    }
}
