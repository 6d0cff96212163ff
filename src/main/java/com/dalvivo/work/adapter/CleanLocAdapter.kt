/*
 * Lists location pairs and highlights the one whose numeric key matches the chosen value.
 */
package com.dalvivo.work.adapter

import android.content.Context
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.common.base.adapter.BaseAdapter
import com.dalvivo.work.R

class CleanLocAdapter (context: Context, dataList: MutableList<Pair<String, String>>?):BaseAdapter<Pair<String, String>>(R.layout.adapter_item_clean_loc, dataList){
    /**
     * -1 means nothing is selected, and setting a value redraws the whole list.
     */
    private var selectedPosition = -1
    fun setSelectedPosition(position: Int){
        selectedPosition = position
        notifyDataSetChanged()
    }
    override fun convertItem(helper: BaseViewHolder, data: Pair<String, String>) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        // This compares the pair's first string parsed as an Int, not the row index, and a
        // non-numeric key throws NumberFormatException.
        tvName.isSelected = data.first.toInt()==selectedPosition
        helper.setText(R.id.tv_name , data.second)
    }
}
