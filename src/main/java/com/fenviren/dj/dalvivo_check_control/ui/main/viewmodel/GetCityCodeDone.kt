package com.fenviren.dj.dalvivo_check_control.ui.main.viewmodel

import kotlinx.coroutines.CoroutineScope

/** 获取城市编码请求成功 */
internal suspend fun CoroutineScope.getCityCodeDone() {
}
