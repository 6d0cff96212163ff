/*
 * Base quick adapter that sends item binding to convertItem and offers a shared empty-state view.
 * showEmptyView inflates the default empty layout, optionally sets its tip text, and installs
 * either that layout or a caller-supplied view.
 */
package com.dalvivo.newbase.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalvivo.newbase.R

abstract class GFBaseAdapter<T>(layoutId: Int, dataList: MutableList<T>?) :
    BaseQuickAdapter<T, BaseViewHolder>(layoutId, dataList), EmptyViewHost {

    /**
     * 子类实现具体 item 绑定逻辑。
     */
    abstract fun convertItem(helper: BaseViewHolder, item: T)

    /**
     * 统一空态视图展示逻辑。
     */
    override fun showEmptyView(context: Context?, view: View?, integer: Int?) {
        // Inflated on every call with no parent; the tip text changes only when integer is given,
        // and setText(Int) treats it as a string resource id.
        val emptyView = LayoutInflater.from(context).inflate(R.layout.view_rv_empty,null)
        emptyView.findViewById<TextView>(R.id.tv_empty_tips).let{
            if (integer != null) {
                it.setText(integer);
            }
        }
        // A caller-supplied view takes precedence, so the inflated layout and its text are then
        // unused.
        setEmptyView(view ?: emptyView)
    }

    override fun convert(helper: BaseViewHolder, item: T) {
        // 子类通常只需要关注 item 自身内容。
        convertItem(helper, item)
    }

}
