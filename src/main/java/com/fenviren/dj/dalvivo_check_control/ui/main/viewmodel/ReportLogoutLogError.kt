/*
 * Passes any Throwable it receives to ExceptionHandler.handleException, running within the
 * caller's CoroutineScope.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.viewmodel

import com.fenviren.dj.dalvivo_check_control.api.exception.ExceptionHandler
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.reportLogoutLogError(e: Throwable) {
    ExceptionHandler.handleException(e)
}
