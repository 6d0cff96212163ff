/*
 * Back-button click filter that returns false for every view it receives.
 */
package com.dalvivo.work.ui.shuttleTemplate.view

import android.view.View

/**
 * 接驳时未送达信息提交表单界面的返回按钮点击事件
 * Desc:接驳时未送达信息提交表单界面的返回按钮点击事件
 */
internal object ShuttleUnSendBackClickFilter : (View) -> Boolean {
    override fun invoke(view: View): Boolean {
        return false
    }
}
