/*
 * Shows fee photo slots. A null entry is an add-photo slot, and a non-null entry is a source that
 * ImageLoader loads with 30-pixel rounded corners. When editable, a photo row shows the photo
 * group. When read-only, the photo is drawn into the add view instead. Four child views are
 * registered for clicks, and the row position is stored as a tag on two of them so a click handler
 * can read which slot was tapped.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.base.image.ImageLoader
import com.fenviren.dj.dalvivo_check_control.R

class RescueFeePhotoAdapter(data: List<String?>?) : BaseQuickAdapter<String?, BaseViewHolder>(R.layout.adapter_item_rescue_fee_photo, data) {

    private var editable: Boolean = true

    fun setEditable(editable: Boolean) {
        this.editable = editable
    }

    override fun convert(helper: BaseViewHolder, photo: String?) {
        val ivPhoto: ImageView = helper.getView<AppCompatImageView>(R.id.iv_photo)
        val tvAddPhoto: ImageView = helper.getView<AppCompatImageView>(R.id.tv_add_photo)
        val bindingAdapterPosition = helper.layoutPosition
        // Both tags are written just above with the current position, so the tag checks in the
        // branches below match on every bind.
        tvAddPhoto.setTag(R.id.tv_add_photo, bindingAdapterPosition)
        ivPhoto.setTag(R.id.iv_photo, bindingAdapterPosition)
        helper.addOnClickListener(R.id.fl_upload_again, R.id.iv_clear, R.id.tv_add_photo, R.id.iv_photo)
        val radius = 30f
        when {
            // A null entry loads a null source, so the gray placeholder shows, and the photo group
            // is hidden.
            photo == null -> {
                helper.setVisible(R.id.tv_add_photo, true)
                ImageLoader.loadRoundedImage(photo, tvAddPhoto, ImageView.ScaleType.CENTER, radius, placeHolder = R.drawable.ic_photo_gray)
                helper.setVisible(R.id.group_photo, false)
            }
            !editable -> {
                if (tvAddPhoto.getTag(R.id.tv_add_photo) == bindingAdapterPosition) {
                    ImageLoader.loadRoundedImage(photo, tvAddPhoto, radius = radius)
                    helper.setVisible(R.id.tv_add_photo, true)
                    helper.setVisible(R.id.group_photo, false)
                }
            }
            // An editable photo row loads the photo into ivPhoto, shows the photo group and hides
            // the add view.
            ivPhoto.getTag(R.id.iv_photo) == bindingAdapterPosition -> {
                ImageLoader.loadRoundedImage(photo, ivPhoto, radius = radius)
                ImageLoader.loadRoundedImage(photo, tvAddPhoto, ImageView.ScaleType.CENTER, radius, placeHolder = R.drawable.ic_photo_gray)
                helper.setVisible(R.id.tv_add_photo, false)
                helper.setVisible(R.id.group_photo, true)
            }
        }
    }
}
