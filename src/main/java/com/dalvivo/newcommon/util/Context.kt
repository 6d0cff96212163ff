/*
 * Screen metric helpers for any Context.
 */
package com.dalvivo.newcommon.util

import android.content.Context

/**
 * Rounds to nearest: 10 dp at density 2.75 gives 28 px.
 */
inline fun Context.dpToPx(dp: Int) = (dp * resources.displayMetrics.density + 0.5f).toInt()

fun Context.getScreenWidth(): Int {
    return resources.displayMetrics.widthPixels
}

fun Context.getScreenHeight(): Int {
    return resources.displayMetrics.heightPixels
}
