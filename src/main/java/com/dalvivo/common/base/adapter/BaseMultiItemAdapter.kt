/*
 * A multi-type list adapter, with row types taken from MultiItemEntity, that binds through
 * convertItem. It clears Glide loads on recycle and shows the shared empty layout like
 * BaseImageAdapter.
 */
package com.dalvivo.common.base.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.dalvivo.common.R
import com.fenviren.dj.dalvivo.GlideRequestFactory

abstract class BaseMultiItemAdapter<T : MultiItemEntity>(
    data: MutableList<T>?
) : BaseMultiItemQuickAdapter<T, BaseViewHolder>(data), EmptyViewProvider {
    override fun convert(helper: BaseViewHolder, item: T) {
        convertItem(helper, item)
    }

    /**
     * For each listed ID, the image request is cleared and then the placeholder is set if one is
     * given. IDs with no view are skipped before super runs.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        val imageViews = getImageViewIds(holder)
        imageViews.forEach { pair ->
            holder.getView<ImageView>(pair.first)?.let { imageView ->
                GlideRequestFactory.with(imageView).clear(imageView)
                    .also { pair.second?.let(imageView::setImageResource) }
            } ?: return@forEach
        }
        super.onViewRecycled(holder)
    }

    /**
     * A caller-supplied emptyView wins over the inflated default. Otherwise the text comes from
     * the string resource emptyRes, if given.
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
     * Pairs are ImageView IDs with optional placeholder drawable resources.
     */
    abstract  fun getImageViewIds(holder: BaseViewHolder): List<Pair<Int, Int?>>
    abstract fun convertItem(helper: BaseViewHolder, item: T)
}
