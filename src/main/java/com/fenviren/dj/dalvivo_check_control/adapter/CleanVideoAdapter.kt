package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.glide.image.loadPhotoWithCornerRadius
import com.fenviren.dj.dalvivo_check_control.db.VideoEntity

class CleanVideoAdapter(context: Context, dataList: MutableList<VideoEntity>?) :
    BaseQuickAdapter<VideoEntity, BaseViewHolder>(
        R.layout.cartask_adapter_item_clean_video, dataList
    ) {

    override fun convert(helper: BaseViewHolder, item: VideoEntity) {
        val ivThumb: ImageView = helper.getView<ImageView>(R.id.iv_video_cover)
        // With an empty cover path nothing is loaded, so the recycled ImageView is cleared of the
        // image it last showed.
        if (item.coverImgPath.length > 0) {
            ivThumb.loadPhotoWithCornerRadius(item.coverImgPath, 10f)
        } else {
            ivThumb.setImageDrawable(null)
        }
    }
}
