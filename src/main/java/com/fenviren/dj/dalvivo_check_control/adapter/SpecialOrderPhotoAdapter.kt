/*
 * Binds the photo paths of a special order. An empty string is the slot that offers adding a
 * photo. Any other value is loaded into the image view through loadPhoto.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.glide.image.loadPhoto
import com.fenviren.dj.dalvivo_check_control.ui.base.adapter.BaseAdapter

/**
 * 发起特殊订单 图片适配器
 */
class SpecialOrderPhotoAdapter(dataList: List<String>?) :
    BaseAdapter<String>(R.layout.adapter_item_special_order_photo, dataList) {

    override fun bindData(helper: BaseViewHolder, data: String) {
        val ivPhoto = helper.getView<ImageView>(R.id.iv_photo)
        // Both branches set both views, because a recycled row may have shown the other state.
        if (data.isNotEmpty()) {
            //有图片
            helper.setGone(R.id.tv_add_photo, false)
            helper.setGone(R.id.iv_photo, true)
            ivPhoto.loadPhoto(data)
        } else {
            //无图片：显示添加按钮
            helper.setGone(R.id.tv_add_photo, true)
            helper.setGone(R.id.iv_photo, false)
        }
    }
}
