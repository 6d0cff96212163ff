/*
 * A list adapter that hands each item bind to convertItem and shows a shared empty layout, with an
 * optional message, when the list has no data.
 */
package com.dalvivo.common.base.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.common.R

abstract class BaseAdapter<T>(
    layoutResId: Int,
    data: MutableList<T>?
) : BaseQuickAdapter<T, BaseViewHolder>(layoutResId, data), EmptyViewProvider {
    /**
     * The default empty layout is inflated on every call. When the caller passes emptyView, that
     * view is used and the inflated one is dropped. emptyRes is read as a string resource ID.
     */
    override fun showEmptyView(context: Context?, emptyView: View?, emptyRes: Int?) {
        val emptyBindView = LayoutInflater.from(context).inflate(R.layout.view_empty, null)
        val emptyTipsView = emptyBindView.findViewById<TextView>(R.id.tv_empty_tips)
        emptyRes?.let {
            emptyTipsView.setText(it)
        }
        setEmptyView(emptyView ?: emptyBindView)
    }

    /**
     * Subclasses bind rows in convertItem rather than overriding convert.
     */
    override fun convert(helper: BaseViewHolder, item: T) {
        convertItem(helper, item)
    }

    abstract fun convertItem(helper: BaseViewHolder, item: T)
}
