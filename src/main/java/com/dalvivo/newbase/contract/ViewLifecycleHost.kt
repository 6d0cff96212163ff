package com.dalvivo.newbase.contract

import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding

/**
 * 页面框架中 View 绑定与统一生命周期入口的契约。
 */
interface ViewLifecycleHost<VB : ViewBinding> {

    /** 完成当前 inflate View 的 ViewBinding 绑定。 */
    fun bindView(view: View): VB

    /** 初始化页面使用的 ViewModel。 */
    fun initViewModel() {}

    /** 初始化依赖 ViewBinding 的委托对象，例如 BaseViewDelegate。 */
    fun initViewDelegate() {}

    /** 恢复页面保存的状态。 */
    fun restoreState(savedInstanceState: Bundle?) {}

    /** 初始化首屏数据。 */
    fun initData() {}

    /** 初始化页面交互监听器。 */
    fun initListener() {}
}
