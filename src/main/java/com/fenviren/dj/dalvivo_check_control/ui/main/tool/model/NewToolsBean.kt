/*
 * Models a tool grid for a multi-type list adapter: each SortBean gives its view type through
 * getItemType, so sort-name headers and tool or blank cells can use different layouts.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.tool.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.chad.library.adapter.base.entity.MultiItemEntity

data class NewToolsBean(
    val list: List<SortBean>?
) {
    companion object {
        /**排序栏*/
        const val VIEW_TYPE_SHOW_SORT = 0
        /**空白的空格和tool*/
        const val VIEW_TYPE_SHOW_NONE = 1
    }

    data class SortBean(
        /**是否是排序栏  不是绘制占位的*/
        val showSortName:Boolean,
        val sortName: String? = null,
        @DrawableRes val iconUrlResId: Int? = null,
        @StringRes val iconNameResId: Int? = null,
    ) : MultiItemEntity {
        /**
         * Recomputed on every read from showSortName: true gives VIEW_TYPE_SHOW_SORT (0), false
         * gives VIEW_TYPE_SHOW_NONE (1).
         */
        private val viewItemType: Int
            get() = if (showSortName) VIEW_TYPE_SHOW_SORT else VIEW_TYPE_SHOW_NONE
        override fun getItemType(): Int = viewItemType
    }
}
