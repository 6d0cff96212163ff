/*
 * Shows each car photo with its description, loading the image from its url through ImageLoader.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.base.image.ImageLoader
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.CarPhoto

class CheckPhotoAdapter(data: List<CarPhoto>?) :
    BaseQuickAdapter<CarPhoto, BaseViewHolder>(R.layout.adapter_item_check_photo, data) {

    override fun convert(helper: BaseViewHolder, item: CarPhoto?) {
        val view = helper.getView<ImageView>(R.id.iv_photo)
        //避免图片加载滑动错乱
        view.tag = helper.layoutPosition
        val url = item?.url
        // A null item or an item without a url shows the camera icon instead, which also replaces
        // any picture a recycled view still held.
        if (url != null && view.tag == helper.layoutPosition) {
            ImageLoader.loadImage(view, url)
        } else {
            view.setImageResource(R.drawable.ic_camera)
        }

        // A null item leaves the description text null as well.
        helper.setText(R.id.tv_desc, item?.valuedesc)
    }
}
