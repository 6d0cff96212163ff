/*
 * Same empty-view and convertItem routing as GFBaseAdapter, but the constructor passes layout id 0
 * and no data list to BaseQuickAdapter. showEmptyView inflates a fresh default layout on each
 * call.
 */
package com.dalvivo.newbase.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.newbase.R

abstract class GFBaseImageAdapter<T> protected constructor() : BaseQuickAdapter<T, BaseViewHolder>(0), EmptyViewHost {

    /**
     * 子类实现具体 item 绑定逻辑。
     */
    abstract fun convertItem(helper: BaseViewHolder, item: T)

    /**
     * 统一空态视图展示逻辑。
     */
    override fun showEmptyView(context: Context?, view: View?, integer: Int?) {
        // The integer is used as a string resource id for the tip.
        val emptyView = LayoutInflater.from(context).inflate(R.layout.view_rv_empty,null)
        emptyView.findViewById<TextView>(R.id.tv_empty_tips).let{
            if (integer != null) {
                it.setText(integer);
            }
        }
        // A given view replaces the default layout.
        setEmptyView(view ?: emptyView)
    }

    override fun convert(helper: BaseViewHolder, item: T) {
        // All item binding goes through convertItem.
        convertItem(helper, item)
    }

}
