/*
 * Shows one row per inspection photo slot with the description and the local image loaded into
 * iv_photo, along with a capture-again overlay.
 */
package com.dalvivo.work.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.newbase.adapter.GFBaseAdapter
import com.dalvivo.work.R
import com.dalvivo.work.ui.worktemplate.inspection.bean.InspectCarPhotoBean

class InspectCarPhotoAdapter(dataList: MutableList<InspectCarPhotoBean>?): GFBaseAdapter<InspectCarPhotoBean>(R.layout.adapter_item_inspect_car_photo,dataList) {
    override fun convertItem(helper: BaseViewHolder, item: InspectCarPhotoBean) {
        val ivPhoto = helper.getView<ImageView>(R.id.iv_photo)
        ImageLoader.loadImage(ivPhoto,item.localPhotoPath,5)


        // The capture-again overlay is visible once localPhotoPath is non-empty and stays gone
        // while the path is null or empty.
        helper
            .setText(R.id.tv_photo_desc,item.photoDesc)
            .setGone(R.id.fl_capture_again,!item.localPhotoPath.isNullOrEmpty())
    }
}
