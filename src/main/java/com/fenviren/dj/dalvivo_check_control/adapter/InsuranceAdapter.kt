/*
 * Fills each insurance row with a title and description through BaseAdapter's bindData hook.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.base.adapter.BaseAdapter
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.InsuranceInfoBean

class InsuranceAdapter(context: Context,data: MutableList<InsuranceInfoBean>?)
    : BaseAdapter<InsuranceInfoBean>(R.layout.adapter_item_insurance,data) {

    override fun bindData(helper: BaseViewHolder, data: InsuranceInfoBean) {

        helper.setText(R.id.tv_title,data.title)
            .setText(R.id.tv_desc,data.desc)

        // An empty title hides the title view and shows the notice view instead; a non-empty title
        // does the reverse. Both are set on each bind, so reused rows never keep the other state.
        if (data.title.isEmpty()){
            helper.setGone(R.id.tv_title,false)
            helper.setGone(R.id.tv_notice,true)
        }else{
            helper.setGone(R.id.tv_title,true)
            helper.setGone(R.id.tv_notice,false)
        }
    }
}
