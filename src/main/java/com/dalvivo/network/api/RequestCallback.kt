package com.dalvivo.network.api

/**
 * 接口请求回调
 *
 */
interface RequestCallback<T>
