package com.fenviren.dj.dalvivo_check_control.ui.main.viewmodel

import kotlinx.coroutines.CoroutineScope

/** 取消收藏停车场请求成功 */
internal suspend fun CoroutineScope.cancelCollectParkingDone() {
}
