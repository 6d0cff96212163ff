/*
 * Shows the evidence photos of an appeal form, where each non-empty string is a photo to display
 * and an empty string marks the slot for adding another one. The slot's label depends on whether
 * any photo is already in the list.
 */
package com.dalvivo.work.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.common.base.adapter.BaseAdapter
import com.dalvivo.work.R

class AppealPhotoAdapter(private val context: Context, dataList: MutableList<String>?) :
    BaseAdapter<String>(R.layout.adapter_item_appeal_photo, dataList) {

    override fun convertItem(helper: BaseViewHolder, data: String) {
        // The three child clicks are registered on every row, whether or not the view is visible,
        // so the owner's child click handler must tell them apart by view id.
        helper.addOnClickListener(R.id.tv_add_photo)
        helper.addOnClickListener(R.id.fl_upload_again)
        helper.addOnClickListener(R.id.iv_clear)
        val ivPhoto = helper.getView<ImageView>(R.id.iv_photo)
        if (data.isNotEmpty()) {
            helper.setGone(R.id.tv_add_photo, false)
            helper.setGone(R.id.group_photo, true)
            ImageLoader.loadRoundedImage(data, ivPhoto)
        } else {
            helper.setGone(R.id.tv_add_photo, true)
            helper.setGone(R.id.group_photo, false)
            // A list of size 1 holding only the empty slot means nothing has been added yet. For
            // example, [""] shows the upload prompt, while ["a", ""] shows the continue-adding
            // prompt.
            if (getData().size == 1) {
                helper.setText(
                    R.id.tv_add_photo,
                    context.getString(R.string.work_upload_certificate)
                )
            } else {
                helper.setText(
                    R.id.tv_add_photo,
                    context.getString(R.string.work_continue_add_certificate)
                )
            }
        }
    }
}
