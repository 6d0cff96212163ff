/*
 * A list adapter for rows with images. It binds rows through convertItem, shows the shared empty
 * layout, and resets each row's images when its view is recycled.
 */
package com.dalvivo.common.base.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.common.R
import com.fenviren.dj.dalvivo.GlideRequestFactory

abstract class BaseImageAdapter<T>(layoutResId: Int, data: MutableList<T>?) :
    BaseQuickAdapter<T, BaseViewHolder>(layoutResId, data), EmptyViewProvider {

    override fun showEmptyView(context: Context?, emptyView: View?, emptyRes: Int?) {
        val emptyBindView = LayoutInflater.from(context).inflate(R.layout.view_empty, null)
        val emptyTipsView = emptyBindView.findViewById<TextView>(R.id.tv_empty_tips)
        emptyRes?.let {
            emptyTipsView.setText(it)
        }
        setEmptyView(emptyView ?: emptyBindView)
    }


    /**
     * Clearing the Glide request on every listed ImageView stops an old load from landing in a
     * reused row. A null placeholder leaves the view as it is, and an ID with no view is skipped.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        val imageViews = getImageViewIds(holder)
        imageViews.forEach { pair ->
            val imageView = holder.getView<ImageView>(pair.first) ?: return@forEach
            GlideRequestFactory.with(imageView).clear(imageView)
            pair.second?.let(imageView::setImageResource)
        }
        super.onViewRecycled(holder)
    }

    override fun convert(helper: BaseViewHolder, item: T) {
        convertItem(helper, item)
    }

    /**
     * Each pair is an ImageView ID and an optional placeholder drawable resource applied on
     * recycle.
     */
    abstract  fun getImageViewIds(holder: BaseViewHolder): List<Pair<Int, Int?>>
    abstract fun convertItem(helper: BaseViewHolder, item: T)
}
