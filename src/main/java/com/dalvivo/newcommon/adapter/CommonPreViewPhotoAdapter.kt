/*
 * Binds each preview photo to a list item: it loads the photo URL as a rounded image scaled with
 * FIT_XY, and shows a one-based "position/total" counter. The total comes from the adapter's
 * current data size.
 */
package com.dalvivo.newcommon.adapter

import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.newcommon.R
import com.dalvivo.newcommon.widget.CommonPreViewPhotoDialog.PreviewPhoto

class CommonPreViewPhotoAdapter(data: List<PreviewPhoto>?) :
        BaseQuickAdapter<PreviewPhoto, BaseViewHolder>(R.layout.common_adapter_item_preview_photo, data) {
    override fun convert(helper: BaseViewHolder, item: PreviewPhoto?) {
        val iv = helper.getView<AppCompatImageView>(R.id.iv_banner)
        val tvIndex = helper.getView<AppCompatTextView>(R.id.tv_index)
        iv.tag = item?.photoUrl
        if (iv.tag == item?.photoUrl) {
            ImageLoader.loadRoundedImage(item?.photoUrl, iv, ImageView.ScaleType.FIT_XY)
        }
        // layoutPosition is zero-based, so the third item of five shows "3/5".
        tvIndex.text = "${helper.layoutPosition + 1}/${data.size}"

    }
}
