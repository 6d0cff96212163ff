/*
 * Uses the same add-slot scheme for car damage photos: empty strings show the add button and other
 * strings load an image with radius 20f. CarOrderDamageAdapter creates one of these per damage row
 * and pads its list with empty slots.
 */
package com.dalvivo.work.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.work.R

/**
 * 上传照片
 */
class CarOrderDamagePhotoAdapter(dataList: MutableList<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_item_car_damage_photo, dataList) {
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.addOnClickListener(R.id.tv_add_photo).addOnClickListener(R.id.fl_upload_again)
            .addOnClickListener(R.id.iv_clear)
        val imageView = helper.getView<ImageView>(R.id.iv_photo)
        if (item.isEmpty()) {
            helper.setGone(R.id.tv_add_photo, true)
            helper.setGone(R.id.group_photo, false)
            // data.size counts the empty slots as well, so a list holding one photo and two blanks
            // shows "继续添加".
            if (data.size > 1) {
                helper.setText(R.id.tv_add_photo, "继续添加")
            } else {
                helper.setText(R.id.tv_add_photo, "添加照片")
            }
        } else {
            helper.setGone(R.id.tv_add_photo, false)
            helper.setGone(R.id.group_photo, true)
            ImageLoader.loadRoundedImage(item, imageView, radius = 20f)
        }
    }
}
