/*
 * Shows labelled car order photos. When a PhotoInfo has a value, the image loads with radius 30f
 * and the tools group is shown; otherwise the group is hidden, and the label is set in both cases.
 */
package com.dalvivo.work.adapter

import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.work.R
import com.dalvivo.work.ui.carorder.bean.PhotoInfo

class CarOrderPhotoAdapter(data: MutableList<PhotoInfo>) :
    BaseQuickAdapter<PhotoInfo, BaseViewHolder>(R.layout.adapter_item_car_order_photo, data) {
    override fun convert(helper: BaseViewHolder, info: PhotoInfo?) {
        val ivPhoto = helper.getView<AppCompatImageView>(R.id.iv_photo_show)
        info?.value?.let {
            helper.setVisible(R.id.group_tools, true)
            ivPhoto.tag = it
            if (ivPhoto.tag == it){
                ImageLoader.loadRoundedImage(it, ivPhoto, radius = 30f)
            }
        }?:let {
            // In this library setVisible(false) uses INVISIBLE, so the hidden tools group still
            // takes up its space in the row.
            helper.setVisible(R.id.group_tools, false)
        }
        helper.addOnClickListener(R.id.fl_upload_again)
        helper.setText(R.id.tv_label, info?.label)
    }

}
