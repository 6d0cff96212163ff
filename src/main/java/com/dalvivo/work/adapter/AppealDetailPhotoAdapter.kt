/*
 * Shows each string of an appeal's photo list as a rounded image stretched to its cell with
 * FIT_XY. It backs the two-column grid on the last row of the appeal detail list.
 */
package com.dalvivo.work.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.common.base.adapter.BaseAdapter
import com.dalvivo.work.R

class AppealDetailPhotoAdapter(context: Context, dataList: MutableList<String>?) :
    BaseAdapter<String>(R.layout.adapter_item_appeal_detail_photo, dataList) {

    override fun convertItem(helper: BaseViewHolder, data: String) {
        val ivImg = helper.getView<ImageView>(R.id.iv_img)
        ImageLoader.loadRoundedImage(data, ivImg, type = ImageView.ScaleType.FIT_XY)
    }
}
