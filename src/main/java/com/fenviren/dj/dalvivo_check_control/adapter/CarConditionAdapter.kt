/*
 * Shows car-condition photos, each labelled with its position name. The image comes from the local
 * path when one is set, otherwise from the remote URL. Nothing is shown when neither exists.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.glide.image.loadPhoto
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.handovercar.model.CarConditionBean

class CarConditionAdapter(dataList: MutableList<CarConditionBean>?) :
        BaseQuickAdapter<CarConditionBean, BaseViewHolder>(R.layout.cartask_adapter_item_car_condition, dataList) {
    override fun convert(helper: BaseViewHolder, bean: CarConditionBean?) {
        helper.setText(R.id.tv_car_condition_position, bean?.name)
        val ivPhoto = helper.getView<ImageView>(R.id.iv_car_condition_photo)
        // A non-null local path wins even when it is empty. For example, localImageUrl "" with an
        // imageUrl set leads to the clearing branch rather than the remote image.
        val url: String? = if (bean != null && bean.localImageUrl != null) {
            bean.localImageUrl
        } else {
            bean?.imageUrl
        }
        if (!url.isNullOrEmpty()) {
            ivPhoto.loadPhoto(url, 10f)
        } else {
            // Clearing the drawable stops a recycled view from showing the previous row's photo.
            ivPhoto.setImageDrawable(null)
        }
    }

}
