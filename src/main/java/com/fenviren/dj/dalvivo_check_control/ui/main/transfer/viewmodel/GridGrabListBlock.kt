package com.fenviren.dj.dalvivo_check_control.ui.main.transfer.viewmodel

import kotlinx.coroutines.CoroutineScope

/**
 * 网格调度工单
 */
suspend fun CoroutineScope.gridGrabListBlock(){
}
