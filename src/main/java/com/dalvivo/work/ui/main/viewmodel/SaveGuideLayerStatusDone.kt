/*
 * Suspending CoroutineScope extension with an empty body, so calling it has no effect.
 */
package com.dalvivo.work.ui.main.viewmodel

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.saveGuideLayerStatusDone() {

}
