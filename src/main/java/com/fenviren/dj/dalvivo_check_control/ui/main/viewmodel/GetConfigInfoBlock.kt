package com.fenviren.dj.dalvivo_check_control.ui.main.viewmodel

import kotlinx.coroutines.CoroutineScope

/**
 * 获取配置信息
 */
internal class GetConfigInfoBlock {

    suspend operator fun invoke(scope: CoroutineScope) {
    }

}
