package com.fenviren.dj.dalvivo_check_control.ui.main.viewmodel

import kotlinx.coroutines.CoroutineScope

/**
 * 获取服务订单数量错误处理
 */
internal class GetServiceOrderCountErrorHandler {

    suspend operator fun invoke(
        scope: CoroutineScope,
        error: Throwable
    ) {

    }

}
