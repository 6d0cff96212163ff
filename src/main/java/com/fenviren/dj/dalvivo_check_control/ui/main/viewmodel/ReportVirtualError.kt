/*
 * Declares an empty suspend CoroutineScope extension that does not read the passed Throwable.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.viewmodel

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.reportVirtualError(e: Throwable) {
}
