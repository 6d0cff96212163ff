/*
 * Leaves a gap of 10dp, rounded to pixels, under each row except the last; it draws nothing into
 * the gap.
 */
package com.fenviren.dj.dalvivo_check_control.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves a 10dp gap under every row except the last.
 */
class SpaceItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The dp value is rounded to the nearest pixel. At density 2.75, this gives 27.5 + 0.5,
        // which truncates to 28.
        val space = (10 * view.resources.displayMetrics.density + 0.5f).toInt()
        // The last row is found by its adapter position, so it ends flush with the list bottom.
        val last = parent.getChildAdapterPosition(view) == state.itemCount - 1
        outRect.set(0, 0, 0, if (last) 0 else space)
    }
}
