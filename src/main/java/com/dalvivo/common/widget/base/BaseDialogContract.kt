/*
 * Declares the listener hook that dialogs implement and supplies static defaults that BaseDialog
 * falls back on. Each default ignores its dialog argument.
 */
package com.dalvivo.common.widget.base

/**
 * 弹窗公共能力抽象
 */
interface BaseDialogContract {
    /** 绑定 View 事件 */
    fun initListener()

    /** 提供公共弹框默认值 */
    object DialogDefaults {

        // 0 means no layout, and BaseDialog then skips setContentView.
        @JvmStatic
        fun defaultLayoutId(dialog: BaseDialogContract): Int = 0

        @JvmStatic
        fun defaultInitView(dialog: BaseDialogContract) {}

        @JvmStatic
        fun defaultBottomWindow(dialog: BaseDialogContract): Boolean = false


    }
}
