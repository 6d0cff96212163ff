/*
 * Binds each restricted car into a list row showing the plate, car type, parking name with a
 * formatted distance, and a sub-status line passed through styleSubStatus. The divider is hidden
 * under the last row. A tips label shows today, tomorrow or both restriction states, each with its
 * own background, and is hidden when there is no restriction data or neither flag is set.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.formatDistance
import com.fenviren.dj.dalvivo_check_control.common.extra.styleSubStatus
import com.fenviren.dj.dalvivo_check_control.ui.main.limitcar.model.LimitCarBean

class LimitCarAdapter(private val context: Context, dataList: MutableList<LimitCarBean.LimitCarInfo>?) : BaseQuickAdapter<LimitCarBean.LimitCarInfo, BaseViewHolder>(R.layout.adapter_item_limit_car, dataList) {

    override fun convert(helper: BaseViewHolder, item: LimitCarBean.LimitCarInfo) {
        val tipsTextView = helper.getView<TextView>(R.id.tv_limit_tips)
        val carStatusTextView = helper.getView<TextView>(R.id.tv_car_sub_status)
        // The last row is the one where position + 1 equals the data size. With 5 items, position
        // 4 hides the divider. Both branches set visibility because rows are recycled.
        if (helper.adapterPosition + 1 == data.size) {
            helper.setGone(R.id.view_line, false)
        } else {
            helper.setGone(R.id.view_line, true)
        }
        helper.setText(R.id.tv_plate_num, item.plateNum).setText(R.id.tv_car_type, item.carTypeName).let {
            // The distance is widened to Double before formatting and joined to the parking name
            // with a middle dot.
            val parking = "${item.parkingName}·" + formatDistance(item.distance.toDouble())
            it.setText(R.id.tv_parking_info, parking)
        }.setText(R.id.tv_car_sub_status, item.carStatusDesc ?: "")
        // Runs after the status text is set, on the same view.
        styleSubStatus(carStatusTextView)
        if (item.restrictionResponse == null) {
            helper.setGone(R.id.tv_limit_tips, false)
        } else {
            helper.setGone(R.id.tv_limit_tips, true)
            // The combined case is checked first so it wins over the single flags, and it reuses
            // the tomorrow background.
            if (item.restrictionResponse.today && item.restrictionResponse.tomorrow) {
                helper.setText(R.id.tv_limit_tips, context.getString(R.string.limit_today_tomorrow))
                tipsTextView.setBackgroundResource(R.drawable.shape_limit_tomorrow_text_bg)
            } else if (item.restrictionResponse.today) {
                helper.setText(R.id.tv_limit_tips, context.getString(R.string.limit_today))
                tipsTextView.setBackgroundResource(R.drawable.shape_limit_today_text_bg)
            } else if (item.restrictionResponse.tomorrow) {
                helper.setText(R.id.tv_limit_tips, context.getString(R.string.limit_tomorrow))
                tipsTextView.setBackgroundResource(R.drawable.shape_limit_tomorrow_text_bg)
            } else {
                // With both flags false the label is hidden, the same as when restrictionResponse
                // is null.
                helper.setGone(R.id.tv_limit_tips, false)
            }
        }

    }
}
