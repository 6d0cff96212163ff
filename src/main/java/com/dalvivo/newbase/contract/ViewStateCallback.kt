package com.dalvivo.newbase.contract

import com.dalvivo.newbase.viewmodel.ViewState

/**
 * ViewState 使用方的契约。
 */
interface ViewStateCallback {
    /**
     * 处理基类未处理的 ViewState。
     */
    fun onStateChanged(state: ViewState)

    /**
     * 是否使用 observeForever 订阅 LiveData。
     */
    fun isObserveForever(): Boolean
}
