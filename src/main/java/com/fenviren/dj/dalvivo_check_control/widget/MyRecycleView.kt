/*
 * RecyclerView that asks its parent to stop intercepting on every touch event it receives, before
 * normal dispatch, so an enclosing scrolling container does not take its gestures.
 */
package com.fenviren.dj.dalvivo_check_control.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * @desc 触摸时禁止父布局拦截触摸事件的recycleview
 */
class MyRecycleView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    public override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // This is repeated for each event because a parent resets the disallow flag when a new
        // gesture starts.
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }
}
