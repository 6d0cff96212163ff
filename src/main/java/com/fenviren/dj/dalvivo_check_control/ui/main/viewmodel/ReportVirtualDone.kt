/*
 * Declares an empty suspend CoroutineScope extension that does nothing when called.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.viewmodel

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.reportVirtualDone() {
}
