/*
 * Linear layout manager whose vertical scrolling is gated by a private flag that starts false.
 */
package com.fenviren.dj.dalvivo_check_control.widget

import androidx.recyclerview.widget.LinearLayoutManager

/**
 * RecyclerView 可以实现禁止滑动的LayoutManager
 */
open class NoScrollLayoutManager protected constructor() : LinearLayoutManager(null) {
	//默认禁止滑动
	private var verticalScrollEnabled = false

	/**
	 * Reports vertical scrolling only when both the flag and LinearLayoutManager allow it; while
	 * the flag is false, this returns false.
	 */
	override fun canScrollVertically(): Boolean {
		return verticalScrollEnabled && super.canScrollVertically()
	}
}
