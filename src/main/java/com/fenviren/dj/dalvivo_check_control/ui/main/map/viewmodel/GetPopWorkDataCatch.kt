/*
 * Suspend extension on a coroutine scope that passes the given throwable to
 * ExceptionHandler.handleException.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.map.viewmodel

import com.fenviren.dj.dalvivo_check_control.api.exception.ExceptionHandler
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.getPopWorkDataCatch(it: Throwable) {
    ExceptionHandler.handleException(it)
}
