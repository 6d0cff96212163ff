/*
 * Binds info cells laid out in pairs: the position picks a left or right background and whether
 * the divider shows, and a second description row is shown only when it has a label. Binding goes
 * through BaseAdapter.bindData rather than convert.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.base.adapter.BaseAdapter
import com.fenviren.dj.dalvivo_check_control.ui.main.near.model.NearParkingOrderBean

class NearParkingOrderAdapter(context: Context, dataList: MutableList<NearParkingOrderBean>?) :
    BaseAdapter<NearParkingOrderBean>(R.layout.adapter_item_near_parking_info, dataList) {

    override fun bindData(helper: BaseViewHolder, data: NearParkingOrderBean) {
        val itemView = helper.itemView
        // layoutPosition is the row's current place in the layout, so the left/right choice
        // follows the item's displayed index.
        val position = helper.layoutPosition
        // Items are laid out in two columns: odd positions are the right cell
        when {
            position % 2 != 0 -> {
                helper.setGone(R.id.view_line, true)
                itemView.setBackgroundResource(R.drawable.shape_near_parking_order_item_right_bg)
            }
            else -> {
                helper.setGone(R.id.view_line, false)
                itemView.setBackgroundResource(R.drawable.shape_near_parking_order_item_left_bg)
                // Position 8 is an even, left-hand cell whose background is replaced by a third
                // shape, overriding the left background set just above.
                if (position == 8) {
                    itemView.setBackgroundResource(R.drawable.shape_near_parking_order_item_bg)
                }
            }
        }
        helper.setText(R.id.tv_title, data.desc)
            .setText(R.id.tv_desc_one, data.descOne)
            .setText(R.id.tv_desc_one_value, data.descOneValue)
            .setText(R.id.tv_desc_two, data.descTwo)
            .setText(R.id.tv_desc_two_value, data.descTwoValue)

        // Only descTwo is tested: a null label hides both the label and the value, even if
        // descTwoValue is set.
        when (data.descTwo) {
            null -> {
                helper.setGone(R.id.tv_desc_two, false)
                helper.setGone(R.id.tv_desc_two_value, false)
            }
            else -> {
                helper.setGone(R.id.tv_desc_two, true)
                helper.setGone(R.id.tv_desc_two_value, true)
            }
        }
    }
}
