package com.dalvivo.newcommon.guide.layer

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import com.dalvivo.newcommon.guide.host.GuideNavigator

/**
 * A dimmed full-screen guide layer that places guide views next to a target view. A tap on a guide
 * view reports that view's index (0, 1, ... in the order added); a tap anywhere else reports -1.
 */
class CommonGuideLayer(private val context: Context) : GuideLayer() {

    /**
     * Receives taps on the layer.
     */
    abstract class OnLayerClickListener {
        abstract fun onLayerClick(layerId: Int, controller: GuideNavigator)
    }

    private class GuideItem(val view: View, val offsetX: Int, val offsetY: Int, val location: Location)

    private var targetView: View? = null
    private val guideItems = mutableListOf<GuideItem>()
    private var clickListener: OnLayerClickListener? = null

    fun setTargetView(view: View) {
        targetView = view
    }

    /** offsetX/offsetY are in pixels, added after the view is placed at [location]. */
    fun addGuideView(view: View, offsetX: Int, offsetY: Int, location: Location) {
        guideItems.add(GuideItem(view, offsetX, offsetY, location))
    }

    fun setOnLayerClickListener(listener: OnLayerClickListener?) {
        clickListener = listener
    }

    override fun createView(context: Context): View {
        val root = FrameLayout(context)
        root.setBackgroundColor(Color.parseColor("#99000000"))
        root.setOnClickListener { clickListener?.onLayerClick(-1, controller) }
        guideItems.forEachIndexed { index, item ->
            (item.view.parent as? FrameLayout)?.removeView(item.view)
            root.addView(item.view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))
            item.view.setOnClickListener { clickListener?.onLayerClick(index, controller) }
        }
        // Placed once the layer is laid out, when the sizes of the guide views are known.
        root.post { placeGuideViews(root) }
        return root
    }

    private fun placeGuideViews(root: View) {
        val target = targetView ?: return
        val rootLocation = IntArray(2).also { root.getLocationOnScreen(it) }
        val targetLocation = IntArray(2).also { target.getLocationOnScreen(it) }
        val rect = Rect(
            targetLocation[0] - rootLocation[0],
            targetLocation[1] - rootLocation[1],
            targetLocation[0] - rootLocation[0] + target.width,
            targetLocation[1] - rootLocation[1] + target.height
        )
        guideItems.forEach { item ->
            val view = item.view
            val (x, y) = when (item.location) {
                Location.TO_TOP -> rect.left to rect.top - view.height
                Location.TO_BOTTOM -> rect.left to rect.bottom
                Location.TO_LEFT -> rect.left - view.width to rect.top
                Location.TO_RIGHT -> rect.right to rect.top
            }
            view.translationX = (x + item.offsetX).coerceIn(0, maxOf(0, root.width - view.width)).toFloat()
            view.translationY = (y + item.offsetY).coerceIn(0, maxOf(0, root.height - view.height)).toFloat()
        }
    }
}
