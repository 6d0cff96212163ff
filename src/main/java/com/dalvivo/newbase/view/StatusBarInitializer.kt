package com.dalvivo.newbase.view

import android.view.View
import androidx.annotation.ColorRes
import androidx.viewbinding.ViewBinding

/**
 * des:初始化状态栏
 */
interface StatusBarInitializer<VB : ViewBinding> {
    /**
     * 初始化状态栏
     * @param colorId 颜色id
     * @param isDarkFont 是否使用深色字体
     */
    fun initStatusBar(
            @ColorRes colorId: Int, isDarkFont: Boolean? = null, statusBarView: View? = null
    )
}
