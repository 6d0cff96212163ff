/*
 * Lists status change records as rows of time and status, plus an optional overtime note and an
 * optional reason.
 */
package com.dalvivo.work.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.work.R
import com.dalvivo.work.ui.shuttleTemplate.bean.ShuttleBean

class WorkStatusChangeRecordAdapter(data: MutableList<ShuttleBean.WorkStatusChangeRecord>?) :
    BaseQuickAdapter<ShuttleBean.WorkStatusChangeRecord, BaseViewHolder>(
        R.layout.adapter_item_work_status_change_record, data
    ) {
    override fun convert(helper: BaseViewHolder, record: ShuttleBean.WorkStatusChangeRecord?) {

        helper.setText(R.id.tv_time,record?.timeDesc)
        helper.setText(R.id.tv_status,record?.workStatusDesc)
        // setVisible hides a view without freeing its space. Each optional field shows only when
        // it is non-null, so an empty string still shows, and a null record hides both.
        helper.setVisible(R.id.tv_over_time,record?.overTimeDesc != null)
        helper.setVisible(R.id.tv_reason,record?.reason != null)
        helper.setText(R.id.tv_reason,record?.reason)
        helper.setText(R.id.tv_over_time,record?.overTimeDesc)

    }
}
