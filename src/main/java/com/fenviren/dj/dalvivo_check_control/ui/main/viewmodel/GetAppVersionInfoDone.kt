package com.fenviren.dj.dalvivo_check_control.ui.main.viewmodel

import kotlinx.coroutines.CoroutineScope

/** 获取app版本号成功 */
internal suspend fun CoroutineScope.getAppVersionInfoDone() {
}
