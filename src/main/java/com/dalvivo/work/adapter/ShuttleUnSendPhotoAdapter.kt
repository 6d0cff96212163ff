/*
 * Shows photo URLs as tiles, where a null entry is the add-photo tile and editMode decides which
 * view draws a real photo. Clicks on the re-upload area, the clear button and the add tile are
 * registered as child clicks, so they reach the host's item-child listener.
 */
package com.dalvivo.work.adapter

import androidx.appcompat.widget.AppCompatImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.work.R

class ShuttleUnSendPhotoAdapter(data: MutableList<String?>) :
    BaseQuickAdapter<String?, BaseViewHolder>(R.layout.adapter_item_un_send_photo, data) {

    /**
     * When false, a photo is drawn into the tv_add_photo image instead of iv_photo, and the photo
     * group stays hidden.
     */
    var editMode = true

    override fun convert(helper: BaseViewHolder, s: String?) {
        val ivPhoto = helper.getView<AppCompatImageView>(R.id.iv_photo)
        val tvAddPhoto = helper.getView<AppCompatImageView>(R.id.tv_add_photo)
        helper.addOnClickListener(R.id.fl_upload_again,R.id.iv_clear,R.id.tv_add_photo)
        // The null check runs first, so a null entry is the add tile even when editMode is false.
        when {
            // A null entry is the add-photo tile, and group_photo is hidden.
            s == null -> {
                // The camera icon is set again because in non-edit mode this same view may have
                // held a loaded photo.
                tvAddPhoto.setImageResource(R.drawable.ic_camera)
                helper.setVisible(R.id.tv_add_photo,true)
                helper.setVisible(R.id.group_photo,false)
            }
            !editMode -> {
                ImageLoader.loadRoundedImage(s,tvAddPhoto,radius = 30f)
                helper.setVisible(R.id.tv_add_photo,true)
                helper.setVisible(R.id.group_photo,false)
            }
            else -> {
                ImageLoader.loadRoundedImage(s,ivPhoto,radius = 30f)
                helper.setVisible(R.id.tv_add_photo,false)
                helper.setVisible(R.id.group_photo,true)
            }
        }
    }


}
