/*
 * Builds a chain of guide layers and hands it to a GuideHost, which draws them in the given parent
 * view. Each added layer becomes the child of the previous one, and every layer's parent points at
 * the first. So show always starts from the head of the chain, while advance and dismiss just
 * forward to the host.
 */
package com.dalvivo.newcommon.guide

import android.app.Activity
import android.widget.FrameLayout
import com.dalvivo.newcommon.guide.host.GuideHost
import com.dalvivo.newcommon.guide.host.GuideHostImpl
import com.dalvivo.newcommon.guide.host.GuideNavigator
import com.dalvivo.newcommon.guide.layer.GuideLayer

/**
 * 新手引导控制类
 *
 * @constructor 内部使用
 */
class GuideController private constructor(
    parentView: FrameLayout,
    private val host: GuideHost
) : GuideNavigator {

    private var currentLayer: GuideLayer? = null

    /**
     * Runs for every constructor, so the host always has its parent view before show.
     */
    init {
        host.setParentView(parentView)
    }

    constructor(parentView: FrameLayout) : this(parentView, GuideHostImpl())

    /**
     * The decor view is cast to FrameLayout, and a different view class throws ClassCastException.
     */
    constructor(activity: Activity) : this(activity.window.decorView as FrameLayout)

    /**
     * 添加新手引导的图层
     *
     * 注意：GuideController将持有[layer]的强引用
     *
     * @param layer [GuideLayer]
     * @return GuideController
     */
    fun addLayer(layer: GuideLayer): GuideController {
        // Example: adding A, B, C yields A.parent = A, B.parent = A, C.parent = A, A.child = B and
        // B.child = C, with currentLayer = C.
        layer.controller = host
        currentLayer?.also {
            it.child = layer
            layer.parent = it.parent
        } ?: run { layer.parent = layer }
        currentLayer = layer
        return this
    }

    /**
     * 显示新手引导图层
     */
    fun show() {
        // The first added layer is shown, and with no layers added this throws.
        currentLayer?.parent?.also {
            host.setCurrentLayer(it)
            host.show()
        } ?: throw IllegalArgumentException("Please check if GuideLayers is empty!!!")
    }

    override fun advance() {
        host.advance()
    }

    override fun dismiss() {
        host.dismiss()
    }

}
