/*
 * Lists repair check items as numbered text rows. Each row's trailing icon follows the item's
 * check state, passed through the view tag to updateStateIcon, and the view's selected state
 * mirrors the item's selected field.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.dp2px
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.machinecheck.model.MachineFixBean

class MachineFixAdapter(context: Context, dataList: MutableList<MachineFixBean>?) : BaseQuickAdapter<MachineFixBean, BaseViewHolder>(R.layout.adapter_item_machine_fix, dataList) {

    override fun convert(helper: BaseViewHolder, item: MachineFixBean) {
        val tvDesc = helper.getView<TextView>(R.id.tv_desc)

        // Numbering adds 1 to the zero-based layoutPosition, so the first row reads "1.".
        helper.setText(R.id.tv_desc, "${helper.layoutPosition + 1}." + item.checkItemContent)

        // updateStateIcon reads the state back from this tag.
        tvDesc.tag = item.checkState
        updateStateIcon(tvDesc)

        // Selection is set on every bind, so a recycled view never keeps another item's selected
        // state.
        tvDesc.isSelected = item.selected
    }

    /**
     * The tag "0" gives the checked icon and "1" the wrong icon. Any other value removes the right
     * drawable. A 5 dp padding, converted to pixels, separates the icon from the text.
     */
    private fun updateStateIcon(view: TextView) {
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, when (view.tag) {
            "0" -> ContextCompat.getDrawable(view.context, R.drawable.ic_machine_checked)
            "1" -> ContextCompat.getDrawable(view.context, R.drawable.ic_machine_wrong)
            else -> null
        }, null)

        view.compoundDrawablePadding = dp2px(view.context, 5)
    }
}
