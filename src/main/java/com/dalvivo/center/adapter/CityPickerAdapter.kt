/*
 * Feeds an indexed city list: the IndexableAdapter base asks for two kinds of rows, index titles
 * and city entries, and this adapter inflates a layout for each and binds either the title string
 * or the bean's city name. Creation and binding pair up by row kind, because each bind method
 * casts the holder to the class its matching create method returned.
 */
package com.dalvivo.center.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvivo.center.R
import com.dalvivo.center.ui.citypicker.model.CityBean
import me.yokeyword.indexablerv.IndexableAdapter

class CityPickerAdapter(private val context: Context) : IndexableAdapter<CityBean>() {

    /**
     * Built once from the constructor context and reused by both create methods.
     */
    private val inflater = LayoutInflater.from(context)

    override fun onBindContentViewHolder(holder: RecyclerView.ViewHolder?, bean: CityBean?) {
        // The cast assumes the holder came from onCreateContentViewHolder; a holder of the other
        // class would throw ClassCastException here.
        val viewHolder = holder as CityViewHolder
        // A null bean passes null on to the TextView.
        viewHolder.cityNameView.text = bean?.cityName
    }

    override fun onBindTitleViewHolder(holder: RecyclerView.ViewHolder?, indexTitle: String?) {
        val viewHolder = holder as CityIndexViewHolder
        viewHolder.titleView.text = indexTitle
    }

    override fun onCreateContentViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        // Inflating against parent with attachToRoot false takes layout params from the parent and
        // leaves attaching the row to the RecyclerView.
        val view = inflater.inflate(R.layout.adapter_item_city_picker, parent, false)
        return CityViewHolder(view)
    }

    override fun onCreateTitleViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.adapter_item_city_picker_index, parent, false)
        return CityIndexViewHolder(view)
    }

    private class CityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cityNameView: TextView

        init {
            cityNameView = itemView.findViewById<TextView>(R.id.tv_city_name)
        }
    }

    private class CityIndexViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView

        init {
            titleView = itemView.findViewById<TextView>(R.id.tv_index)
        }
    }

}
