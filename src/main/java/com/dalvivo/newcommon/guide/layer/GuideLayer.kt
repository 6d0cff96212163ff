/*
 * Base node of a guide overlay tree: each layer links to a parent and a child, belongs to a
 * GuideNavigator, builds its View once through createView and caches it, and forwards show and
 * dismiss notifications to at most one listener each.
 */
package com.dalvivo.newcommon.guide.layer

import android.content.Context
import android.view.View
import com.dalvivo.newcommon.guide.host.GuideNavigator

/**
 * 引导层节点基类，形成树形结构
 */
abstract class GuideLayer {
    private var dismissListener: OnDismissListener? = null
    private var showListener: OnShowListener? = null

    var parent: GuideLayer? = null // 父节点

    var child: GuideLayer? = null // 子节点

    /**
     * Being lateinit, reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var controller: GuideNavigator // 所属控制器

    private var view: View? = null // 缓存 View

    /**
     * 创建 View（子类必须实现）
     */
    abstract fun createView(context: Context): View

    /**
     * 获取 View（首次创建后缓存）
     */
    fun getView(context: Context): View {
        // Once cached, later calls return the first View and ignore the context they pass.
        return view ?: createView(context).also { view = it }
    }

    /**
     * 设置关闭回调
     */
    fun setOnDismissListener(listener: OnDismissListener?) {
        dismissListener = listener
    }

    /**
     * 设置显示回调
     */
    fun setOnShowListener(listener: OnShowListener?) {
        showListener = listener
    }

    /**
     * 通知关闭事件
     */
    open fun notifyDismiss() {
        dismissListener?.onDismiss()
    }

    /**
     * 通知显示事件
     */
    open fun notifyShow() {
        showListener?.onShow()
    }

    /**
     * 定义关闭回调接口
     */
    interface OnDismissListener {
        fun onDismiss()
    }

    /**
     * 定义显示回调接口
     */
    interface OnShowListener {
        fun onShow()
    }
}
