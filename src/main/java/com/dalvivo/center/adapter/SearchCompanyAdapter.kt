/*
 * Binds each company search result to a row that shows only the company name. The given list is
 * copied into a mutable list, or passed on as null.
 */
package com.dalvivo.center.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.center.R
import com.dalvivo.center.ui.company.model.CompanyBean.CompanyInfo
import com.dalvivo.common.base.adapter.BaseAdapter

class SearchCompanyAdapter(context: Context, dataList: List<CompanyInfo>?) : BaseAdapter<CompanyInfo>(R.layout.adapter_item_search_company, dataList?.toMutableList()) {

    override fun convertItem(helper: BaseViewHolder, data: CompanyInfo) {
        helper.setText(R.id.tv_company_name, data.companyName)
    }

}
