/*
 * Throttles clicks by keeping the interval and the last tap time in view tags; the listener runs
 * the block only once the gap since the last tap reaches the interval.
 */
package com.dalvivo.base.ext

import android.view.View

@Suppress("UNCHECKED_CAST")
fun <T : View> T.setOnClickWithTrigger(delay: Long = 600, block: (T) -> Unit) {
    setClickDelay(delay)
    setOnClickListener {
        if (isClickAllowed()) block(it as T)
    }
}

// 1123461123: tag key of the click interval, 1123460103: tag key of the last click time
private fun <T : View> T.setClickDelay(delay: Long) = setTag(1123461123, delay)

private fun <T : View> T.getClickDelay(): Long =
    if (getTag(1123461123) != null) getTag(1123461123) as Long else -1L

private fun <T : View> T.setLastClickTime(value: Long) = setTag(1123460103, value)

private fun <T : View> T.getLastClickTime(): Long =
    if (getTag(1123460103) != null) getTag(1123460103) as Long else 0L

private fun <T : View> T.isClickAllowed(): Boolean {
    val now = System.currentTimeMillis()
    // Each tap records its time even when rejected, so taps closer together than the delay keep
    // failing; the first tap passes because the stored time starts at 0.
    val isAllowed = (now - getLastClickTime()) >= getClickDelay()
    setLastClickTime(now)
    return isAllowed
}
