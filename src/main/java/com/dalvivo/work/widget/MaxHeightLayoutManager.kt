package com.dalvivo.work.widget

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Vertical list manager whose measured height never exceeds [maxHeight] pixels
 * (default: half the screen height), so a long list scrolls inside that height.
 */
class MaxHeightLayoutManager(
    context: Context,
    private val maxHeight: Int = context.resources.displayMetrics.heightPixels / 2
) : LinearLayoutManager(context) {

    override fun setMeasuredDimension(childrenBounds: Rect, wSpec: Int, hSpec: Int) {
        val size = View.MeasureSpec.getSize(hSpec)
        val limit = if (View.MeasureSpec.getMode(hSpec) == View.MeasureSpec.UNSPECIFIED) maxHeight else minOf(size, maxHeight)
        super.setMeasuredDimension(childrenBounds, wSpec, View.MeasureSpec.makeMeasureSpec(limit, View.MeasureSpec.AT_MOST))
    }
}
