/*
 * Error step for the idle-parking-map check: the thrown error goes to the shared ExceptionHandler
 * and the scope argument is unused.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.viewmodel

import com.dalvivo.network.error.ExceptionHandler

import kotlinx.coroutines.CoroutineScope

internal class CheckShowIdleParkingMapCatch : suspend (CoroutineScope, Throwable) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, it: Throwable) {
        ExceptionHandler.handleException(it)
    }
}
