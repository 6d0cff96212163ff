package com.fenviren.dj.dalvivo_check_control.ui.main.viewmodel

import kotlinx.coroutines.CoroutineScope

/**
 * 获取服务订单数量
 */
internal class GetServiceOrderCountBlock {

    suspend operator fun invoke(scope: CoroutineScope) {
    }

}
