/*
 * Shows each machine check record as one multi-line text block with the check time, worker name
 * and state, and hides the divider under the last row.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.util.DateUtils
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.machinecheck.model.MachineCheckRecordBean

class MachineCheckRecordAdapter(context: Context, dataList: MutableList<MachineCheckRecordBean.MachineCheckRecordInfo>?) : BaseQuickAdapter<MachineCheckRecordBean.MachineCheckRecordInfo, BaseViewHolder>(R.layout.adapter_item_machine_check_record, dataList) {

    override fun convert(helper: BaseViewHolder, item: MachineCheckRecordBean.MachineCheckRecordInfo) {
        // The last row is where layoutPosition + 1 equals the data size. Both branches set
        // visibility so recycled rows stay correct.
        if (helper.layoutPosition + 1 == data.size) {
            helper.setGone(R.id.view_line, false)
        } else {
            helper.setGone(R.id.view_line, true)
        }
        // The three fields are separated by newlines, and createDate is formatted through
        // DateUtils before display.
        helper.setText(R.id.tv_info, "检修时间：${DateUtils.instance.formatDotDate(item.createDate)}\n检修人员：${item.userName}\n车机状态：${item.stateStr}")
    }
}
