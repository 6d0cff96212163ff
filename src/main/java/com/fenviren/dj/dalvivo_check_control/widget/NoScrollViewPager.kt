/*
 * ViewPager whose swipe paging is gated by a flag that starts false, blocking both interception
 * and the pager's own touch handling.
 */
package com.fenviren.dj.dalvivo_check_control.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class NoScrollViewPager : ViewPager {
    //默认禁止滑动
    private var mCanScroll: Boolean = false
        get() = field
        set(value) {
            field = value
        }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * With the flag false, the pager does not intercept, so touches reach the page content instead
     * of starting a swipe.
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        return if (mCanScroll) super.onInterceptTouchEvent(event) else false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning false without calling super means the pager does not consume the gesture, and
        // the event is passed back up the view hierarchy.
        return if (mCanScroll) super.onTouchEvent(event) else false
    }
}
