/*
 * Shows training pictures, one per row. Each item's contentUrl is loaded into the row's image view
 * by the shared image loader as a rounded, centre-cropped image, and nothing else in the row is
 * bound.
 */
package com.dalvivo.certification.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.certification.R
import com.dalvivo.certification.ui.train.model.TrainPictureBean
import com.dalvivo.common.base.adapter.BaseAdapter

class EntryTrainAdapter(context: Context, dataList: MutableList<TrainPictureBean>?) :
    BaseAdapter<TrainPictureBean>(R.layout.adapter_item_entry_train, dataList) {
    override fun convertItem(helper: BaseViewHolder, data: TrainPictureBean) {
        val ivPicture = helper.getView<ImageView>(R.id.iv_picture)
        ImageLoader.loadRoundedImage(data.contentUrl, ivPicture, ImageView.ScaleType.CENTER_CROP)
    }
}
