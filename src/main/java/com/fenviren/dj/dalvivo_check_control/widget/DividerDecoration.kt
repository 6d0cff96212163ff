/*
 * Adds a gap of height pixels under list rows through getItemOffsets and paints a light grey bar
 * into the same gap in onDraw, so the space and the drawn line always match. Both methods use
 * hasLineBelow to decide whether a row gets a line below it. Only BEGINNING adds a line above the
 * first row.
 */
package com.fenviren.dj.dalvivo_check_control.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a line of height px under list rows: between rows only (MIDDLE), or also before the first
 * (BEGINNING) or after the last (END).
 */
class DividerDecoration(
    private val height: Int,
    private val showDividers: ShowDividers,
    context: Context,
) : RecyclerView.ItemDecoration() {

    /**
     * MIDDLE only puts lines between rows. BEGINNING and END each add one extra edge on top of the
     * middle lines.
     */
    enum class ShowDividers { BEGINNING, MIDDLE, END }

    private val paint = Paint().apply { color = Color.parseColor("#EEEEEE") }

    /**
     * A row has a line below it unless it is the last row. For example, with 3 rows and MIDDLE,
     * positions 0 and 1 get a line and 2 does not. With END, all three get one.
     */
    private fun hasLineBelow(position: Int, count: Int) =
        position < count - 1 || showDividers == ShowDividers.END

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = state.itemCount
        // The space above is reserved only for the first row, and only in BEGINNING mode. This is
        // where onDraw paints the top bar.
        val top = if (position == 0 && showDividers == ShowDividers.BEGINNING) height else 0
        outRect.set(0, top, 0, if (hasLineBelow(position, count)) height else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val count = state.itemCount
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == 0 && showDividers == ShowDividers.BEGINNING) {
                // The bar sits in the top offset, from height pixels above the child's top edge
                // down to that edge.
                c.drawRect(child.left.toFloat(), (child.top - height).toFloat(), child.right.toFloat(), child.top.toFloat(), paint)
            }
            if (hasLineBelow(position, count)) {
                // The bar fills the bottom offset reserved by getItemOffsets, running from the
                // child's bottom edge down by height pixels.
                c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), (child.bottom + height).toFloat(), paint)
            }
        }
    }
}
