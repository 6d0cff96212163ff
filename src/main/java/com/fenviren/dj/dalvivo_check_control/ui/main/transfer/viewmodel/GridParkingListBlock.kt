package com.fenviren.dj.dalvivo_check_control.ui.main.transfer.viewmodel

import kotlinx.coroutines.CoroutineScope

/**
 * 网格车辆列表
 */
suspend fun CoroutineScope.gridParkingListBlock(){
}
