/*
 * Suspending CoroutineScope extension that takes a message and code; its empty body ignores both.
 */
package com.dalvivo.work.ui.main.viewmodel

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.saveGuideLayerStatusOnFailure(msg: String, code: Int) {}
