/*
 * Binds one appeal summary per row: status name, progress text, worksheet id, formatted appeal
 * time, reason and return method.
 */
package com.dalvivo.work.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.base.util.DateUtils
import com.dalvivo.common.base.adapter.BaseAdapter
import com.dalvivo.work.R
import com.dalvivo.work.ui.appeal.model.AppealListBean

class AppealListAdapter(context: Context, dataList: MutableList<AppealListBean.AppealListInfo>?) :
    BaseAdapter<AppealListBean.AppealListInfo>(R.layout.adapter_item_appeal_list, dataList) {


    override fun convertItem(helper: BaseViewHolder, data: AppealListBean.AppealListInfo) {
        // Registering tv_detail routes its taps to the adapter's child click listener, where the
        // owner learns which row's detail button was tapped.
        helper.addOnClickListener(R.id.tv_detail)
        helper.setText(R.id.tv_status, data.stateName)
            .setText(R.id.tv_progress_desc, data.appealDesc)
            .setText(R.id.tv_order_no, data.workSheetId)
            .setText(R.id.tv_time, DateUtils.formatFullDateTime(data.appealTime))
            .setText(R.id.tv_reason, data.appealReason)
            .setText(R.id.tv_refund_method, data.returnWay)
    }
}
