/*
 * Binds each abnormal-check item to a row showing an icon and a description, both taken from
 * resource ids on the item. The row's layout position, not the item, decides whether a section
 * title appears above it. Two position bands carry a title row, and only the first position in
 * each band shows the section name.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.check.model.AbnormalCheckCarBean

class AbnormalCheckCarAdapter(context: Context, dataList: MutableList<AbnormalCheckCarBean>?) :
BaseQuickAdapter<AbnormalCheckCarBean, BaseViewHolder>(R.layout.adapter_item_abnormal_check_car, dataList) {

    override fun convert(helper: BaseViewHolder, item: AbnormalCheckCarBean) {
        val ivDesc: ImageView = helper.getView(R.id.iv_desc)
        val tvDesc: TextView = helper.getView(R.id.tv_desc)

        // Positions 0 to 2 and 6 to 8 are the two title bands. setGone with true makes tv_title
        // visible there, but only positions 0 and 6 get text, so positions 1, 2, 7 and 8 show a
        // blank title. Every other position, for example 4, takes the last branch and removes the
        // title.
        if (helper.layoutPosition in 0..2) {
            helper.setGone(R.id.tv_title, true)
            if (helper.layoutPosition == 0) {
                helper.setText(R.id.tv_title, "车辆问题")
            } else {
                helper.setText(R.id.tv_title, "")
            }
        } else if (helper.layoutPosition in 6..8) {
            helper.setGone(R.id.tv_title, true)
            if (helper.layoutPosition == 6) {
                helper.setText(R.id.tv_title, "其他问题")
            } else {
                helper.setText(R.id.tv_title, "")
            }
        } else {
            helper.setGone(R.id.tv_title, false)
        }

        // Both fields are resource ids, so setText(Int) looks up a string resource instead of
        // printing the number.
        ivDesc.setImageResource(item.imgResId)
        tvDesc.setText(item.descResId)
    }
}
