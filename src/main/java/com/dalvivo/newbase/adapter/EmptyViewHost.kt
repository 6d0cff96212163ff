package com.dalvivo.newbase.adapter

import android.content.Context
import android.view.View

/**
 * RecyclerView 列表统一空态展示入口的契约。
 */
interface EmptyViewHost {

    /** 显示空态视图，允许复用自定义空态布局或传入文案。 */
    fun showEmptyView(context: Context?, view: View? = null, integer: Int? = null)
}
