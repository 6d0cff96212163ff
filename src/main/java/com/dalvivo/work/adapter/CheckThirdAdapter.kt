/*
 * Binds each captured photo row, with click hooks on the capture area and the position chooser.
 * The chooser and retake group show only on rows flagged lastPosition.
 */
package com.dalvivo.work.adapter

import android.content.Context
import android.widget.ImageView

import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.common.base.adapter.BaseAdapter
import com.dalvivo.work.R
import com.dalvivo.work.ui.checkclean.model.CheckThirdBean

class CheckThirdAdapter(private val context: Context, dataList: MutableList<CheckThirdBean>?) : BaseAdapter<CheckThirdBean>(R.layout.adapter_item_check_third, dataList) {
    override fun convertItem(helper: BaseViewHolder, data: CheckThirdBean) {
        // These clicks reach the host through the adapter's item-child click listener.
        helper.addOnClickListener(R.id.cl_capture)
            .addOnClickListener(R.id.tv_choose_position)
        val ivPhoto = helper.getView<ImageView>(R.id.iv_photo)
        // setGone(id, false) keeps the view visible, so lastPosition rows show the chooser and
        // retake group and every other row hides them.
        if (data.lastPosition) {
            helper.setGone(R.id.tv_choose_position,false)
            helper.setGone(R.id.group_capture_again,false)
        } else {
            helper.setGone(R.id.tv_choose_position,true)
            helper.setGone(R.id.group_capture_again,true)
        }
        // An empty position name falls back to the prompt string.
        if (data.positionName.isEmpty()) {
            helper.setText(R.id.tv_choose_position, context.getString(R.string.work_choose_clean_position))
        } else {
            helper.setText(R.id.tv_choose_position, data.positionName)
        }
        if (data.imgUrl.isNotEmpty()) {
            ImageLoader.loadRoundedImage(data.imgUrl, ivPhoto, radius = 10f)
        }
        // The description depends on list size, not on this row: a single item shows the
        // dirty-position prompt, and any other size shows the continue-adding text on every row.
        if (getData().size == 1) {
            helper.setText(R.id.tv_desc, context.getString(R.string.work_capture_dirty_position))
        } else {
            helper.setText(R.id.tv_desc, context.getString(R.string.work_capture_continue_add))
        }
    }
}
