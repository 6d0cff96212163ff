/*
 * Renders each certification step title as a numbered row and highlights the row whose list
 * position equals the stored progress index. The host sets the progress index and the enterprise
 * or personal mode through the two setters. Neither setter refreshes the list, so the caller has
 * to trigger a redraw for a change to show. The selected row gets larger text and shows the
 * background line, while other rows get smaller text and hide it.
 */
package com.dalvivo.work.adapter

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.common.base.adapter.BaseAdapter
import com.dalvivo.work.R

/**
 * @description  实名认证适配器
 */
class CertificationStepAdapter(context: Context, dataList: MutableList<String>?) : BaseAdapter<String>(
    R.layout.adapter_item_certification_step, dataList) {

    /**
     * 记录当前实名认证的进度
     */
    private var selectedPosition = 0

    /**
     * 记录当前模式 true：企业模式 false：个人模式
     */
    private var enterpriseMode = false

    /**
     * 设置位置
     * @param position Int
     */
    fun setSelectedPosition(position: Int) {
        this.selectedPosition = position
    }

    /**
     * 设置企业或者个人模式
     * @param enabled Boolean
     */
    fun setEnterpriseMode(enabled: Boolean) {
        this.enterpriseMode = enabled
    }

    override fun convertItem(helper: BaseViewHolder, data: String) {
        val tvTitleNum = helper.getView<TextView>(R.id.tv_step_title_num)
        val tvTitleDes = helper.getView<TextView>(R.id.tv_step_title)
        val viewBgLine = helper.getView<View>(R.id.view_bg_line)
        helper.apply {
            tvTitleNum.text = "${layoutPosition + 1}."
            tvTitleDes.text = data
            // An empty title, or the step titled 缴纳保证金, gets no number prefix; for example, such a
            // step at position 3 shows "" instead of "4.".
            if (data.isEmpty() || data == "缴纳保证金") {
                tvTitleNum.text = ""
            }
            // In enterprise mode the third row (position 2) always shows 企业挂靠, whatever its data
            // string is.
            if (enterpriseMode && layoutPosition == 2) {
                tvTitleDes.text = "企业挂靠"
            }
            // Selection compares against layoutPosition, so the progress index is zero-based and
            // the default 0 highlights the first step.
            itemView.isSelected = this@CertificationStepAdapter.selectedPosition == layoutPosition
            if (itemView.isSelected) {
                tvTitleNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                tvTitleDes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                viewBgLine.visibility = View.VISIBLE
            } else {
                tvTitleNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                tvTitleDes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                viewBgLine.visibility = View.GONE
            }
        }
    }
}
