/*
 * Binds one fuel purchase record per row: station name, a single info line and the amount paid,
 * with the divider hidden under the last row.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.util.DateUtils
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.oil.model.OilRecordsBean

class OilRecordsAdapter(context: Context, dataList: MutableList<OilRecordsBean.OilRecordsInfo>?) :
    BaseQuickAdapter<OilRecordsBean.OilRecordsInfo, BaseViewHolder>(R.layout.cartask_adapter_item_oil_records, dataList) {
    override fun convert(helper: BaseViewHolder, item: OilRecordsBean.OilRecordsInfo) {
        // Compares layoutPosition + 1 with data.size, so the final displayed row drops its
        // divider.
        when (helper.layoutPosition + 1) {
            data.size -> helper.setGone(R.id.view_line, false)
            else -> helper.setGone(R.id.view_line, true)
        }
        val time = DateUtils.instance.formatDotDate(item.payTime)
        // Fields are joined with fixed runs of spaces, and the litre value gets an L suffix; a
        // litre of 30.5 ends the line with "30.5L".
        val info = time + "    " + item.oilNoName + "  " + item.gunNoName + "  " + item.litre + "L"
        helper.setText(R.id.tv_oil_station_name, item.gasName)
            .setText(R.id.tv_oil_info, info)
            .setText(R.id.tv_oil_amount, "¥" + item.payAmount)
    }
}
