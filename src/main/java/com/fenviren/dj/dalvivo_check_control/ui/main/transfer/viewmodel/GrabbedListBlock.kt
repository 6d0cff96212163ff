package com.fenviren.dj.dalvivo_check_control.ui.main.transfer.viewmodel

import kotlinx.coroutines.CoroutineScope

/**
 * 已抢调度工单
 */
suspend fun CoroutineScope.grabbedListBlock(){
}
