/*
 * Shows the photo list for a cancellation request. An empty string marks the add-photo slot, and
 * any other string is an image loaded with rounded corners. Clicks on add, upload-again and clear
 * go to the child-click listener, so the host decides how the list changes.
 */
package com.dalvivo.work.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.work.R

/**
 * 注销
 */
class CancellationAdapter(dataList: MutableList<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_item_appeal_photo, dataList) {
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.addOnClickListener(R.id.tv_add_photo).addOnClickListener(R.id.fl_upload_again)
            .addOnClickListener(R.id.iv_clear)
        val imageView = helper.getView<ImageView>(R.id.iv_photo)
        if (item.isEmpty()) {
            helper.setGone(R.id.tv_add_photo, true)
            helper.setGone(R.id.group_photo, false)
            // data.size counts the add slot too, so one photo plus the slot is enough to show
            // "继续添加".
            if (data.size > 1) {
                helper.setText(R.id.tv_add_photo, "继续添加")
            } else {
                helper.setText(R.id.tv_add_photo, "添加照片")
            }
        } else {
            helper.setGone(R.id.tv_add_photo, false)
            helper.setGone(R.id.group_photo, true)
            ImageLoader.loadRoundedImage(item, imageView)
        }
    }
}
