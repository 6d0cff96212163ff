package com.fenviren.dj.dalvivo_check_control.ui.main.viewmodel

import kotlinx.coroutines.CoroutineScope

/**
 * 获取配置信息错误处理
 */
internal class GetConfigInfoErrorHandler {

    suspend operator fun invoke(
        scope: CoroutineScope,
        error: Throwable
    ) {

    }

}
