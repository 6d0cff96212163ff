package com.fenviren.dj.dalvivo_check_control.ui.main.viewmodel

import kotlinx.coroutines.CoroutineScope

/** 收藏停车场请求成功 */
internal suspend fun CoroutineScope.collectParkingDone() {
}
