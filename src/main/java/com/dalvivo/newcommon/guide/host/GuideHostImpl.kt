/*
 * Shows guide layers inside a parent FrameLayout one at a time. setParentView and setCurrentLayer
 * must be called before show, advance or dismiss, since both fields are lateinit. show posts the
 * add, advance moves on to the current layer's child, and dismiss removes only the current view.
 */
package com.dalvivo.newcommon.guide.host

import android.content.Context
import android.widget.FrameLayout
import com.dalvivo.newcommon.guide.layer.GuideLayer

/**
 * [GuideHostImpl]是[GuideHost]的一个实现
 *
 */
class GuideHostImpl : GuideHost {

    /**
     * 新手引导图层的父布局控件，由外部指定，新手引导提示信息会添加到此布局中
     */
    private lateinit var mParentView: FrameLayout

    /**
     * 当前正在显示的新手引导图层
     */
    private lateinit var mCurrentLayer: GuideLayer

    private val context: Context
        get() = mParentView.context

    override fun setParentView(parentView: FrameLayout) {
        this.mParentView = parentView
    }

    override fun setCurrentLayer(layer: GuideLayer) {
        this.mCurrentLayer = layer
    }

    override fun advance() {
        // 将当前的新手引导图层销毁
        mCurrentLayer.notifyDismiss()
        // Taken before setCurrentLayer swaps in the child, so the removal below targets the
        // outgoing layer's view; the child's view is added later because show posts.
        val curView = mCurrentLayer.getView(context)
        val childLayer = mCurrentLayer.child
        // With no child, the current layer stays set and only its view is removed.
        childLayer?.also {
            setCurrentLayer(it)
            show()
        }
        mParentView.removeView(curView)
    }

    override fun dismiss() {
        // 将当前的新手引导图层销毁
        mCurrentLayer.notifyDismiss()
        mParentView.removeView(mCurrentLayer.getView(context))
    }

    override fun show() {
        // 延后到parentView的消息队列中执行添加
        mParentView.post {
            // -1 is MATCH_PARENT in both directions, so the layer covers the whole parent.
            mParentView.addView(mCurrentLayer.getView(context), FrameLayout.LayoutParams(-1, -1))
            mCurrentLayer.notifyShow()
        }
    }

}
