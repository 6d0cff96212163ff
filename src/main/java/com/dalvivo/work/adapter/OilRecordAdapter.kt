/*
 * Lists oil purchase records with station name, a single info line and the paid amount, and hides
 * the divider under the last row.
 */
package com.dalvivo.work.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.base.ext.roundToTwoDecimals
import com.dalvivo.base.util.DateUtils
import com.dalvivo.newbase.adapter.GFBaseAdapter
import com.dalvivo.work.R
import com.dalvivo.work.ui.oil.bean.OilRecordsBean

class OilRecordAdapter(
    dataList: MutableList<OilRecordsBean.OilRecordsInfo>?
) : GFBaseAdapter<OilRecordsBean.OilRecordsInfo>(R.layout.adapter_item_oil_records, dataList) {

    override fun convertItem(helper: BaseViewHolder, item: OilRecordsBean.OilRecordsInfo) {

        // The divider is shown under every row except the last.
        if(helper.layoutPosition + 1 == data.size){
            helper.setGone(R.id.view_line,false)
        }else{
            helper.setGone(R.id.view_line,true)
        }

        // The result joins the dot-formatted pay time, the oil number with "#", the gun number and
        // the litres with "L".
        val str =
            "${DateUtils.formatDotDate(item.payTime)}    ${item.oilNo}#  ${item.gunNo}号枪  ${item.litre}L"
        // amountGun is divided by 100.0 and rounded to two decimals, so 1234 shows as ¥12.34.
        helper.setText(R.id.tv_oil_station_name, item.gasName)
            .setText(R.id.tv_oil_info, str)
            .setText(R.id.tv_oil_amount, "¥${(item.amountGun / 100.0).roundToTwoDecimals()}")

    }
}
