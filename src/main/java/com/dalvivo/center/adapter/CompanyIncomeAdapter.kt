/*
 * Binds each company income record to one list row, filling the date, fiscal month, trade
 * description and amount text. The given list is copied into a mutable list, or passed on as null.
 */
package com.dalvivo.center.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.center.R
import com.dalvivo.center.ui.account.companyincome.bean.CompanyIncomeBean.CompanyIncomeInfo
import com.dalvivo.newbase.adapter.GFBaseAdapter

/**
 * 企业收入列表
 */
class CompanyIncomeAdapter(dataList: List<CompanyIncomeInfo>?) : GFBaseAdapter<CompanyIncomeInfo>(R.layout.adapter_item_company_income, dataList?.toMutableList()) {

    override fun convertItem(helper: BaseViewHolder, item: CompanyIncomeInfo) {
        // The fiscal month is shown after a fixed label prefix, and the other fields are set as
        // they stand.
        helper.setText(R.id.tv_date_desc,item.time)
                .setText(R.id.tv_month_desc,"财月：" + item.fiscalMonth)
                .setText(R.id.tv_income_type,item.tradeDesc)
                .setText(R.id.tv_income_amount,item.amountDesc)

    }

}
