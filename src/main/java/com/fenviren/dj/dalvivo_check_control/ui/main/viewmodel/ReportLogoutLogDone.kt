/*
 * Declares an empty suspend extension on CoroutineScope, so calling it has no effect.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.viewmodel

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.reportLogoutLogDone() {
}
