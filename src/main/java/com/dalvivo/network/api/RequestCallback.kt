/*
 * Registration points for loading, success (result plus message), loaded and failure (code plus
 * message) callbacks of a request.
 */
package com.dalvivo.network.api

/**
 * 接口请求回调
 *
 */
interface RequestCallback<T> {
    fun setOnLoading(onLoading: () -> Unit)
    fun setOnSuccess(onSuccess: (result: T, msg: String?) -> Unit)
    fun setOnLoaded(onLoaded: () -> Unit)
    fun setOnFail(onFail: (code: Int, msg: String?) -> Unit)
}
