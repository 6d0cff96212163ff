/*
 * Renders the abnormal-report reasons as selectable rows, where a selected row can reveal a text
 * field whose edits go to the callback set by setCallback; taps on tv_reason_content are
 * registered as child clicks for the host to handle.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.text.TextWatcherCallbacks
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CleanAbnormalReportBean

class CleanAbnormalReportAdapter(dataList: List<CleanAbnormalReportBean>?) :
    BaseQuickAdapter<CleanAbnormalReportBean, BaseViewHolder>(
        R.layout.adapter_item_clean_abnormal_report_content, dataList
    ) {

    private var callback: ((String) -> Unit)? = null
    private var textWatcher: TextWatcherCallbacks? = null
    override fun convert(helper: BaseViewHolder, data: CleanAbnormalReportBean) {

        // The divider shows on every row but the last, and the input shows only when the row is
        // selected and showInputLable is true.
        helper.setGone(R.id.view_line, helper.layoutPosition + 1 != this.data.size)
            .setGone(R.id.et_content, (data.selected && data.showInputLable == true))
            .addOnClickListener(R.id.tv_reason_content)

        val tvContent = helper.getView<TextView>(R.id.tv_reason_content)
        tvContent.isSelected = data.selected
        tvContent.text = data.errorReportReasonTypeName

        val curPos = helper.layoutPosition
        val etInput = helper.getView<EditText>(R.id.et_content)
        etInput.setTag(R.id.et_content, curPos)


        if (data.selected && data.showInputLable == true) {
            etInput.setText(data.content)
        }

        textWatcher = object : TextWatcherCallbacks {
            override fun afterTextChanged(s: Editable?) {
                //由于外层recycleview可以滑动,滑动后  全局的变量data.content 会乱 所以需要做一层判断
                if (etInput.getTag(R.id.et_content) == helper.layoutPosition) {
                    callback?.invoke(s.toString())
                }
            }
        }

        // The field is replaced on every bind, so the current watcher is copied into a local; the
        // focus listener then removes exactly the instance it added even after other rows have
        // rebound.
        val rowWatcher = textWatcher
        // The watcher is attached only while the field has focus, so setText during binding of an
        // unfocused field sends nothing to the callback; the callback receives only the text, not
        // the row position.
        etInput.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    etInput.addTextChangedListener(rowWatcher)
                } else {
                    etInput.removeTextChangedListener(rowWatcher)
                }
            }
    }

    fun setCallback(callback: (String) -> Unit) {
        this.callback = callback
    }
}
