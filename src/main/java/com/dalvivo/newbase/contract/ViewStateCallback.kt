package com.dalvivo.newbase.contract

import com.dalvivo.newbase.viewmodel.ViewState

/**
 * ViewState 使用方的契约。Both hooks have defaults: no extra handling, lifecycle-bound observing.
 */
interface ViewStateCallback {
    /**
     * 处理基类未处理的 ViewState。
     */
    fun onStateChanged(state: ViewState) {}

    /**
     * 是否使用 observeForever 订阅 LiveData。
     */
    fun isObserveForever(): Boolean = false
}
