/*
 * Opens the company screen for a tapped list row, passing that row's company id and name to the
 * router in a bundle.
 */
package com.dalvivo.center.ui.company.view

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.center.ui.company.model.CompanyBean

object ItemClickListener : BaseQuickAdapter.OnItemClickListener{
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        // Returns early when the position is not below the data size, so the lookup below never
        // reads past the end of the list.
        if (position >= adapter.data.size){
            return
        }
        val item = adapter.data[position] as CompanyBean.CompanyInfo
        RouterHelper.navigateWithContext("/center/CompanyActivity", bundle = Bundle().apply {
            putString("companyId", item.companyId)
            putString("companyName", item.companyName)
        })
    }
}
