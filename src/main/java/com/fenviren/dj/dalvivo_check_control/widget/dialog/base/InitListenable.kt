/*
 * Hooks a dialog implements: listener setup and an optional full-screen flag.
 */
package com.fenviren.dj.dalvivo_check_control.widget.dialog.base

interface InitListenable {

    fun initListener()

    // 为 true 时窗口横向铺满并从底部弹出
    fun isFullScreen(): Boolean = false

}
