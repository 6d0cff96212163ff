/*
 * Declares a suspending CoroutineScope extension whose empty body does no work.
 */
package com.dalvivo.work.ui.main.viewmodel

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.reportVirtualLocationDataBlock() {
}
