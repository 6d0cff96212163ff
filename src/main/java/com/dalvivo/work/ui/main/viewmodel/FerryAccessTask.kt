/*
 * File-private suspend CoroutineScope extension that takes no parameters and is visible only here.
 */
package com.dalvivo.work.ui.main.viewmodel

import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.ferryAccessTask() {
}
