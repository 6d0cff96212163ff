/*
 * Base for centered or bottom-aligned dialogs that use BaseDialogStyle. onCreate sets the layout
 * from getLayoutId(), applies the window style chosen by usesBottomWindow(), and then calls
 * initListener(). Subclasses override these hooks. Otherwise the defaults from BaseDialogContract
 * give no layout, the default window and an initView that does nothing.
 */
package com.dalvivo.common.widget.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import com.dalvivo.common.R

/**
 * @desc: 统一弹框样式 baseDialog
 */
abstract class BaseDialog(context: Context) : Dialog(context, R.style.BaseDialogStyle), BaseDialogContract {

    /**
     * 获取加载弹框的layout布局
     */
    open fun getLayoutId(): Int = BaseDialogContract.DialogDefaults.defaultLayoutId(this)

    /**
     * dialog页面可做 findViewById等操作
     */
    open fun initView() = BaseDialogContract.DialogDefaults.defaultInitView(this)

    /** 是否使用底部对齐（全宽、底边动画）； true 为 setGravity(BOTTOM) 模式 */
    open fun usesBottomWindow(): Boolean = BaseDialogContract.DialogDefaults
        .defaultBottomWindow(this)

    /** 应用 dialog 窗口样式 */
    open fun applyDialogWindow() {
        // With the default of false, the window keeps the style's own size, gravity and animation.
        if (usesBottomWindow()) {
            window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            window?.setGravity(Gravity.BOTTOM)
            window?.setWindowAnimations(R.style.BaseDialogAnim)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A layout id of 0, the default, leaves no content set, so the subclass must set its own
        // content.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId())
        }
        applyDialogWindow()
        // Runs after setContentView so that listeners can find the inflated views.
        initListener()
    }
}
