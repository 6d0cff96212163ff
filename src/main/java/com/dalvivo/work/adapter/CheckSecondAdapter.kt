/*
 * Shows each option's title and description and copies its selected flag onto both the check icon
 * and the whole row.
 */
package com.dalvivo.work.adapter

import android.content.Context
import android.widget.ImageView

import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.common.base.adapter.BaseAdapter
import com.dalvivo.work.R
import com.dalvivo.work.ui.checkclean.model.CheckSecondBean

class CheckSecondAdapter(context: Context, dataList: MutableList<CheckSecondBean>?) : BaseAdapter<CheckSecondBean>(R.layout.adapter_item_check_second, dataList) {
    override fun convertItem(helper: BaseViewHolder, data: CheckSecondBean) {
        val ivChoose = helper.getView<ImageView>(R.id.iv_choose)
        helper.setText(R.id.tv_name, data.title)
                .setText(R.id.tv_desc, data.desc)
        // Both selection states come only from data.selected, so changing a choice means updating
        // the bean and rebinding the item.
        ivChoose.isSelected = data.selected
        helper.itemView.isSelected = data.selected
    }
}
