package com.dalvivo.newcommon.guide.host

import android.widget.FrameLayout
import com.dalvivo.newcommon.guide.layer.GuideLayer

/**
 * setParentView and setCurrentLayer must run before show, advance or dismiss.
 */
interface GuideHost : GuideNavigator {

    /**
     * 设置[parentView]
     *
     * @param parentView FrameLayout 需要指定要添加新手引导提示视图的父布局控件
     */
    fun setParentView(parentView: FrameLayout)

    /**
     * 设置当前的[layer]
     *
     * @param layer GuideLayer
     */
    fun setCurrentLayer(layer: GuideLayer)

    /**
     * 显示新手引导图层
     */
    fun show()

}
