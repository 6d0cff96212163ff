/*
 * Shows car photos from either PhotoInfo items, using their value, or plain string items, and
 * loads each with radius 20f. An item of any other type leaves the recycled image view as it was.
 */
package com.dalvivo.work.adapter

import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.work.R
import com.dalvivo.work.ui.carorder.bean.PhotoInfo

class CarPhotoAdapter<T>(data: MutableList<T>?) :
    BaseQuickAdapter<T, BaseViewHolder>(R.layout.adapter_item_car_photo, data) {
    /**
     * T has no bound, so the item's type is checked at bind time instead of being fixed by the
     * class.
     */
    override fun convert(helper: BaseViewHolder, item: T?) {
        val ivPhoto = helper.getView<AppCompatImageView>(R.id.iv_photo)
        if (item is PhotoInfo) {
            ivPhoto.tag = item.value
            if (ivPhoto.tag == item.value){
                ImageLoader.loadRoundedImage(item.value, ivPhoto, radius = 20f)
            }
        }else if (item is String){
            ivPhoto.tag = item
            if (ivPhoto.tag == item){
                ImageLoader.loadRoundedImage(item, ivPhoto, radius = 20f)
            }
        }

    }

}
