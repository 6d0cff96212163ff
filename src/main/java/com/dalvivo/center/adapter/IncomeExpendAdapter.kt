/*
 * Binds income and expense records to rows: the creation time is formatted through DateUtils, the
 * trade description is shown as is, and the amount is scaled down with a sign.
 */
package com.dalvivo.center.adapter

import android.content.Context
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.base.util.DateUtils
import com.dalvivo.center.R
import com.dalvivo.center.ui.account.model.IncomeExpendBean.IncomeExpendInfo
import com.dalvivo.common.base.adapter.BaseAdapter

class IncomeExpendAdapter(context: Context, dataList: List<IncomeExpendInfo>?) : BaseAdapter<IncomeExpendInfo>(R.layout.adapter_item_income_expend, dataList?.toMutableList()) {

    override fun convertItem(helper: BaseViewHolder, data: IncomeExpendInfo) {
        helper.setText(R.id.tv_time, DateUtils.formatMonthDayTime(data.createTime))
                .setText(R.id.tv_desc, data.tradeDesc)
        val tvAmount = helper.getView<TextView>(R.id.tv_amount)
        // Dividing by 100.0 gives a decimal, so -1250 shows as -12.5 and 300 as +3.0. Negative
        // values already carry their minus sign, so only zero and positive amounts get a plus.
        if (data.amount < 0) {
            tvAmount.setText(data.amount.div(100.0).toString())
        }else{
            tvAmount.setText("+"+data.amount.div(100.0))
        }
    }

}
