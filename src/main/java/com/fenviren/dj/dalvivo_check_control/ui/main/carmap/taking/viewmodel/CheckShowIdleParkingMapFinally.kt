/*
 * Completion step for the idle-parking-map check, typed as a suspend function of the scope; it
 * takes no action.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.viewmodel

import kotlinx.coroutines.CoroutineScope

internal class CheckShowIdleParkingMapFinally : suspend (CoroutineScope) -> Unit {
    // 请求完成后无需处理
    override suspend fun invoke(scope: CoroutineScope) {
    }
}
