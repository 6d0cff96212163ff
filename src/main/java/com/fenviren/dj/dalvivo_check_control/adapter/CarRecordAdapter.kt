/*
 * Renders one list of car records in one of three modes picked by recordType: return records with
 * pick-up and return parking, status changes, or vehicle command results. The timeline decorations
 * follow the row position the same way in every mode, and in the status and command modes the
 * first row also gets its key words coloured.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import android.text.Html
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.getResString
import com.fenviren.dj.dalvivo_check_control.common.extra.highlightText
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.more.model.ReturnCarRecordBean

//归还记录
class CarRecordAdapter(private val context: Context, dataList: MutableList<ReturnCarRecordBean.ReturnRecordInfo>?) : BaseQuickAdapter<ReturnCarRecordBean.ReturnRecordInfo, BaseViewHolder>(R.layout.adapter_item_record,dataList) {

    /**
     * Starts in return mode. The mode is compared as text against resource strings, so any value
     * that matches neither the return nor the status string falls through to the command layout.
     */
    private var recordType = context.getString(R.string.car_record_return)

    override fun convert(helper: BaseViewHolder, item: ReturnCarRecordBean.ReturnRecordInfo) {
        val viewBlank = helper.getView<View>(R.id.view_blank)
        val viewSmallCircle = helper.getView<TextView>(R.id.view_small_circle)
        val viewVirtual = helper.getView<View>(R.id.view_virtual)
        viewSmallCircle.isSelected = false
        viewBlank.visibility = View.GONE
        viewVirtual.visibility = View.VISIBLE
        if (helper.layoutPosition == 0) {
            viewSmallCircle.isSelected = true
            viewBlank.visibility = View.VISIBLE
        }
        if (helper.layoutPosition + 1 == data.size) {
            viewVirtual.visibility = View.GONE
        }
        val tvParkingDesc = helper.getView<TextView>(R.id.tv_parking_desc)

        // The parking text ends with "\n", which leaves an empty last line under the return
        // parking name.
        if (recordType == getResString(R.string.car_record_return)) {
            tvParkingDesc.visibility = View.VISIBLE
            helper.setText(R.id.tv_time,item.handleTimeDesc)
                    .setText(R.id.tv_desc,item.handleMethod +"·"+item.handleUserName)
                    .setText(R.id.tv_parking_desc,"取: "+item.takeParkingName +"\n"+"还: "+item.returnParkingName +"\n")
        } else if (recordType == getResString(R.string.car_record_status)) {
            val tvStatusDesc = helper.getView<TextView>(R.id.tv_desc)
            val content = item.changeMethodDesc+"·"+item.createUser+": 由"+item.beforeChangeDesc+"变更为"+item.afterChangeDesc

            // Only the newest row, at position 0, marks the before and after values with #14db4d
            // font tags parsed by Html.fromHtml; the other rows use the plain content string.
            if (helper.layoutPosition == 0) {
                val oriDesc = item.changeMethodDesc+"·"+item.createUser+": 由"+"<font color=\"#14db4d\">" + item.beforeChangeDesc + "</font>"
                val nowDesc = "变更为"+"<font color=\"#14db4d\">" + item.afterChangeDesc + "</font>"
                tvStatusDesc.text = Html.fromHtml(oriDesc + nowDesc)
            } else {
                tvStatusDesc.text = content
            }

            tvParkingDesc.visibility = View.GONE
            helper.setText(R.id.tv_time,item.createTime)
        } else {
            // The result flag picks the last word, so an action "开锁" that succeeded ends in
            // "车机指令开锁成功".
            val builderDesc = StringBuilder().append(item.fromDesc).append("·").append(item.userName).append(": ").append("车机指令").append(item.actionDesc).append(if (item.result) "成功" else "失败")
            var contentDesc: SpannableStringBuilder? = null

            if (helper.layoutPosition == 0) {
                // The highlighted span is the action plus its result word, the same suffix built
                // above, e.g. "开锁成功"; for rows past the first contentDesc stays null and the plain
                // text is used.
                contentDesc = highlightText(builderDesc.toString(), item.actionDesc+if (!item.result) "失败" else "成功", ContextCompat.getColor(context, R.color.c14db4d))
            }

            tvParkingDesc.visibility = View.GONE
            helper.setText(R.id.tv_time,item.startTimeDesc)
                    .setText(R.id.tv_desc,contentDesc ?: builderDesc.toString())
        }
    }

    /**
     * This only replaces the mode string, so rows already bound change only when the adapter
     * rebinds them, for example after notifyDataSetChanged.
     */
    fun setRecordType(type: String) {
        this.recordType = type
    }

}
