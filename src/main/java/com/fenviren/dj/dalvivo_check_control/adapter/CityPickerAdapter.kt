/*
 * Supplies the views for an indexed city list built on IndexableAdapter, which asks for two kinds
 * of row: index title rows and city rows. Each kind is inflated from its own layout and then bound
 * with either a title string or a CityBean. Each create method returns a private holder class that
 * the matching bind method casts back, so title holders must only reach onBindTitleViewHolder and
 * content holders only onBindContentViewHolder.
 */
package com.fenviren.dj.dalvivo_check_control.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.model.CityBean

import me.yokeyword.indexablerv.IndexableAdapter

/**
 * @desc：城市选择器的adapter
 *
 */
class CityPickerAdapter(private val context: Context) : IndexableAdapter<CityBean>() {
    /**
     * Built once from the constructor's context and reused for every row the adapter inflates.
     */
    private var inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onCreateTitleViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        // attachToRoot is false because parent only supplies layout params; RecyclerView attaches
        // the row itself.
        val view = inflater.inflate(R.layout.cartask_adapter_item_city_picker_index, parent, false)
        return CityIndexVH(view)
    }

    override fun onCreateContentViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.cartask_adapter_item_city_picker, parent, false)
        return CityVH(view)
    }

    override fun onBindTitleViewHolder(holder: RecyclerView.ViewHolder?, indexTitle: String?) {
        // The cast relies on the library passing a holder made by onCreateTitleViewHolder; any
        // other holder type throws ClassCastException.
        val ciVH = holder as CityIndexVH
        ciVH.indexTextView.text = indexTitle
    }

    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder?, bean: CityBean?) {
        val cVH = holder as CityVH
        // A null bean sets the text to null, so the row shows empty instead of failing.
        cVH.cityNameTextView.text = bean?.cityName
    }


    private class CityVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once when the holder is made, so each bind only sets text.
         */
        val cityNameTextView: TextView = itemView.findViewById(R.id.tv_city_name)
    }


    private class CityIndexVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val indexTextView: TextView = itemView.findViewById(R.id.tv_index)
    }
}
