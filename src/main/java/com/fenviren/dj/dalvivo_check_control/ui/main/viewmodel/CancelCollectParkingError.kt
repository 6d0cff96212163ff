package com.fenviren.dj.dalvivo_check_control.ui.main.viewmodel

import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo_check_control.api.exception.ExceptionHandler
import kotlinx.coroutines.CoroutineScope

/** 取消收藏停车场请求失败 */
internal suspend fun CoroutineScope.cancelCollectParkingError(e: Throwable) {
    // 更新失败消息
    sendBusMsg(BusState.StringBusState("cartask_collect", "cartask_cancelCollectParking" to ExceptionHandler.toMessage(e)))
}
