/*
 * A RecyclerView that drives an IndicatorView from its horizontal scroll position. After
 * setIndicatorView, a scroll listener adds each dx to a running offset. It then divides that
 * offset by the card width and passes the quotient to the indicator as the current index.
 */
package com.fenviren.dj.dalvivo_check_control.widget

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

import com.fenviren.dj.dalvivo_check_control.common.extra.dp2px
import com.fenviren.dj.dalvivo_check_control.common.extra.getScreenWidth
import com.fenviren.dj.dalvivo_check_control.common.extra.logInfo

// ========================================================================== MAIN

class IndicatorRecycleView
@JvmOverloads
constructor(
        context: Context, attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    // Sum of every dx since the listener was added; nothing resets it.
    private var scrollOffset = 0 // 初始偏移量
    private val cardViewWidthLazy = lazy(LazyThreadSafetyMode.NONE) {
        // Screen width less 30dp on each side, computed once on the first scroll.
        context.getScreenWidth() - (context.dp2px(30)) * 2
    }
    private val cardViewWidth: Int get() = cardViewWidthLazy.value
    private lateinit var mIndicatorView:IndicatorView

    /** The dots follow the scroll from here on. */
    fun setIndicatorView(indicatorView: IndicatorView) {
        mIndicatorView = indicatorView
        // The listener writes scrollOffset on this view, so each added listener adds dx to the
        // same offset.
        addOnScrollListener(ScrollListener(this))
    }

    // ==========================================================

    private class ScrollListener(private val recycleView: IndicatorRecycleView) : OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            recycleView.scrollOffset = recycleView.scrollOffset + dx
            "onScrolled=${recycleView.scrollOffset - recycleView.cardViewWidth}".logInfo()
            // Integer division gives the card index, e.g. 1350 / 900 = 1. An offset of exactly one
            // card width maps to 1.
            val i= if (recycleView.scrollOffset==recycleView.cardViewWidth)
                1
            else
                recycleView.scrollOffset / recycleView.cardViewWidth

            // Added by setIndicatorView, so mIndicatorView is assigned.
            recycleView.mIndicatorView.setCurrentIndex(i)
        }
    }

}
