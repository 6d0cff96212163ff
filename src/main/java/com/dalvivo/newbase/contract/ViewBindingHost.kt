package com.dalvivo.newbase.contract

import androidx.viewbinding.ViewBinding

/**
 * 基础页面生命周期入口的契约。The init hooks default to doing nothing.
 */
interface ViewBindingHost<VB : ViewBinding> {

    /** 返回当前页面绑定的 ViewBinding 实例。 */
    fun getBinding(): VB

    /** 初始化页面使用的 ViewModel。 */
    fun initViewModel() {}

    /** 初始化首屏数据。 */
    fun initData() {}

    /** 初始化页面交互监听器。 */
    fun initListener() {}

    /** 初始化页面布局和基础 View。 */
    fun initView() {}
}
