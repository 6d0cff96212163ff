/*
 * Shows appeal certificate photos from a list of strings. A non-empty string is a photo to load,
 * and an empty string is the slot for adding one. Taps on add, upload-again and clear are
 * registered as child clicks for the host to handle by position.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.glide.image.loadPhoto
import com.fenviren.dj.dalvivo_check_control.ui.base.adapter.BaseAdapter

class AppealPhotoAdapter(private val context: Context, dataList: MutableList<String>?) :
BaseAdapter<String>(R.layout.cartask_adapter_item_appeal_photo, dataList) {

override fun bindData(helper: BaseViewHolder, data: String) {
    // 点击事件
    helper.addOnClickListener(R.id.tv_add_photo)
        .addOnClickListener(R.id.fl_upload_again)
        .addOnClickListener(R.id.iv_clear)

    val ivPhoto = helper.getView<ImageView>(R.id.iv_photo)
    // A photo hides the add button and shows the photo group. An empty entry does the reverse.
    if (data.isNotEmpty()) {
        helper.setGone(R.id.tv_add_photo, false)
        helper.setGone(R.id.group_photo, true)
        ivPhoto.loadPhoto(data)
    } else {
        helper.setGone(R.id.tv_add_photo, true)
        helper.setGone(R.id.group_photo, false)
        // this.data is the whole list. When the empty add slot is its only entry, no photo exists
        // yet, so the first-upload prompt shows instead of the continue-adding prompt.
        if (this.data.size == 1) {
            helper.setText(R.id.tv_add_photo, context.getString(R.string.upload_certificate))
        } else {
            helper.setText(R.id.tv_add_photo, context.getString(R.string.continue_add_certificate))
        }
    }
}
}
