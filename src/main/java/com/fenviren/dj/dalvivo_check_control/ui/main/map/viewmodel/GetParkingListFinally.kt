/*
 * Empty suspend extension on a coroutine scope; calling it does nothing.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.map.viewmodel

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.getParkingListFinally() {
}
