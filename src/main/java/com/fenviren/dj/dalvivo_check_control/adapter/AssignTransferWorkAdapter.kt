/*
 * Lists parking names for assigning transfer work, one name per row. A tap on the name is
 * forwarded to the host as a child click.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.AssignTransferWorkInfo

class AssignTransferWorkAdapter(context: Context, dataList: MutableList<AssignTransferWorkInfo>?) :
    BaseQuickAdapter<AssignTransferWorkInfo, BaseViewHolder>(R.layout.adapter_item_assign_transfer_work, dataList) {

    override fun convert(helper: BaseViewHolder, item: AssignTransferWorkInfo) {
        // Registering the child click lets the host's item-child-click listener receive taps on
        // the name together with the row position.
        helper.addOnClickListener(R.id.tv_parking_name)
        val tvParkingName = helper.getView<TextView>(R.id.tv_parking_name)
        tvParkingName.text = item.parkingName
    }

    fun setSelectable(selectable: Boolean) {
    }
}
