/*
 * Fills one row per check item: a numbered name, a description, a remark, a trailing state icon
 * and the first photo. The check state travels to updateStateIcon through the name view's tag, and
 * the remark line is hidden when it is empty.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.dp2px
import com.fenviren.dj.dalvivo_check_control.common.glide.image.loadPhoto
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.machinecheck.model.MachineCheckDetailBean

class MachineCheckDetailAdapter(private val activity: Activity, dataList: MutableList<MachineCheckDetailBean>?) : BaseQuickAdapter<MachineCheckDetailBean, BaseViewHolder>(R.layout.adapter_item_machine_check_detail, dataList) {

    override fun convert(helper: BaseViewHolder, item: MachineCheckDetailBean) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val img = helper.getView<ImageView>(R.id.iv_photo)
        // Numbers start at 1 because layoutPosition is zero-based, so position 0 reads "1.".
        helper.setText(R.id.tv_name, "${helper.layoutPosition + 1}." + item.checkProjectName)
            .setText(R.id.tv_desc, item.checkDesc)
            .setText(R.id.tv_note, item.checkRemark)
        // updateStateIcon reads the state back from this tag, so the tag must be set before the
        // call.
        tvName.tag = item.checkState
        updateStateIcon(tvName)

        // Only the first URL in photoUrl is loaded into the photo view.
        img.loadPhoto(item.photoUrl[0], activity, 10f)

        if (item.checkRemark.isNullOrEmpty()) {
            helper.setGone(R.id.tv_note, false)
        } else {
            helper.setGone(R.id.tv_note, true)
        }
    }

    /**
     * The tag "0" shows the checked icon and "1" the wrong icon. Any other value clears the
     * right-hand drawable so a recycled row loses its old icon. The padding is 5 dp converted to
     * pixels.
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
