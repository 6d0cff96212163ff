/*
 * Binds a mixed list of image URL strings and PhotoInfo entries into preview-photo rows. convert
 * picks a branch by the item's runtime type. A string only loads a rounded FIT_XY image into
 * iv_banner. A PhotoInfo also fills a label and a position counter. An item of any other type
 * leaves the row unchanged.
 */
package com.dalvivo.work.adapter

import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.work.R
import com.dalvivo.work.ui.carorder.bean.PhotoInfo

class PreViewPhotoNewAdapter(data: MutableList<Any>?) :
    BaseQuickAdapter<Any, BaseViewHolder>(
        R.layout.adapter_item_preview_photo,
        data
    ) {
    override fun convert(helper: BaseViewHolder, item: Any?) {
        val ivBanner = helper.getView<AppCompatImageView>(R.id.iv_banner)
        val tvInfo = helper.getView<AppCompatTextView>(R.id.tv_info)
        val tvInfoBottom = helper.getView<AppCompatTextView>(R.id.tv_info_bottom)
        when (item) {
            is String -> {
                ivBanner.tag = item
                if (ivBanner.tag == item) {
                    ImageLoader.loadRoundedImage(item, ivBanner, ImageView.ScaleType.FIT_XY)
                }
            }
            is PhotoInfo -> {
                ivBanner.tag = item.value
                if (ivBanner.tag == item.value) {
                    ImageLoader.loadRoundedImage(
                        item.value,
                        ivBanner,
                        ImageView.ScaleType.FIT_XY
                    )
                }
                // The counter is one-based against the current list size, so the first row of five
                // reads 1/5.
                tvInfoBottom.text = "${(helper.layoutPosition + 1)}/${data.size}"
                tvInfo.text = item.label
            }
        }

    }

}
