/*
 * Throttles clicks: the interval and last click time live in the view's tags, and the action runs
 * only when enough time has passed since the previous click.
 */
package com.fenviren.dj.dalvivo_check_control.common.extra

import android.view.View

private fun setLastClickTime(view: View, value: Long) {
    view.setTag(1_123_460_103, value)
}

private fun getClickInterval(view: View): Long {
    return view.getTag(1_123_461_123)?.let { it as Long } ?: -1L
}

private fun setClickInterval(view: View, value: Long) {
    view.setTag(1_123_461_123, value)
}

private fun getLastClickTime(view: View): Long {
    return view.getTag(1_123_460_103)?.let { it as Long } ?: 0L
}

private fun shouldTrigger(view: View): Boolean {
    val currentTimeMillis = System.currentTimeMillis()
    val shouldTrigger = currentTimeMillis - getLastClickTime(view) >= getClickInterval(view)
    // Stored even for suppressed clicks: with 600 ms, clicks at t, t+400 and t+900 fire only at t.
    setLastClickTime(view, currentTimeMillis)
    return shouldTrigger
}

fun <T : View> T.clickWithTrigger(time: Long = 600, action: (T) -> Unit) {
    setClickInterval(this, time)
    setOnClickListener {
        if (shouldTrigger(this)) action(it as T)
    }
}
