/*
 * Binds reserve types whose row and text both copy the item's selected flag, aligning items to
 * alternate sides by position.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.model.WorkInfoBean

class ReserveTypeAdapter(dataList: List<WorkInfoBean.ReserveTypeBean>?) :
    BaseQuickAdapter<WorkInfoBean.ReserveTypeBean, BaseViewHolder>(
        R.layout.adapter_item_reserve_type,
        dataList
    ) {

    override fun convert(helper: BaseViewHolder, item: WorkInfoBean.ReserveTypeBean) {
        // The layout root must be a LinearLayoutCompat for this cast to succeed.
        val ll_reserve_type = helper.itemView as LinearLayoutCompat
        // Even positions align to the start and odd ones to the end, so positions 0 and 2 sit at
        // the start and position 1 at the end.
        ll_reserve_type.gravity = if (helper.layoutPosition % 2 == 0) Gravity.START else Gravity.END
        val ll_item = helper.itemView
        ll_item.isSelected = item.selected
        val tv_reserve_type = helper.getView<TextView>(R.id.tv_reserve_type)
        tv_reserve_type.isSelected = item.selected
        helper.setText(R.id.tv_reserve_type, item.typeName)
    }
}
