/*
 * Blocks page swiping on a ViewPager. When mCanScroll is false, both touch handlers return false
 * without calling the ViewPager code, so drags never reach the pager and never change the page.
 * When it is true, both handlers defer to the normal ViewPager behaviour.
 */
package com.dalvivo.common.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class NoScrollViewPager : ViewPager {

    //是否可以滑动
    private var mCanScroll = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (mCanScroll) super.onInterceptTouchEvent(ev) else false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (mCanScroll) super.onTouchEvent(ev) else false
    }

}
