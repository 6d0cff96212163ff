/*
 * Wraps an item click callback so it fires only for positions within the adapter's current data.
 * Negative or stale indices are ignored, such as a click arriving after the list shrank.
 */
package com.dalvivo.newcommon.util

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalvivo.newbase.adapter.GFBaseAdapter

fun GFBaseAdapter<*>.setOnItemClick(
    click: ((BaseQuickAdapter<*, *>, View, Int) -> Unit)
) {
    setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            if (position < adapter.data.size && position >= 0) {
                click(adapter, view, position)
            }
        }
    })
}
