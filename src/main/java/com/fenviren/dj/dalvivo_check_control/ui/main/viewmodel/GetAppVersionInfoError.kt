package com.fenviren.dj.dalvivo_check_control.ui.main.viewmodel

import kotlinx.coroutines.CoroutineScope

/** 获取app版本号失败 */
internal suspend fun CoroutineScope.getAppVersionInfoError(e: Throwable) {
}
