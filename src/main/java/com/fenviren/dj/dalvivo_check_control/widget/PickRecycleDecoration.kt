package com.fenviren.dj.dalvivo_check_control.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Insets every row of the pick lists by 16dp left and right, so names line up with the tab row.
 */
class PickRecycleDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val inset = (16 * view.resources.displayMetrics.density + 0.5f).toInt()
        outRect.set(inset, 0, inset, 0)
    }
}
