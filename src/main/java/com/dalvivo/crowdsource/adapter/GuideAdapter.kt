/*
 * Shows guide pictures in a list: each item is a drawable resource id, and convertItem puts that
 * image into the item's picture view.
 */
package com.dalvivo.crowdsource.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.common.base.adapter.BaseAdapter
import com.dalvivo.crowdsource.R

class GuideAdapter(context: Context, dataList: List<Int>) : BaseAdapter<Int>(R.layout.adapter_item_guide, dataList.toMutableList()) {

    override fun convertItem(helper: BaseViewHolder, item: Int) {
        helper.getView<ImageView>(R.id.iv_picture).setImageResource(item)
    }
}
