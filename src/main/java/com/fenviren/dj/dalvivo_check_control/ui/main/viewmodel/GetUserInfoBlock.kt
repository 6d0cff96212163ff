package com.fenviren.dj.dalvivo_check_control.ui.main.viewmodel

import kotlinx.coroutines.CoroutineScope

/**
 * 获取用户信息任务
 */
internal class GetUserInfoBlock {

    suspend operator fun invoke(scope: CoroutineScope) {
    }

}
