/*
 * Suspending CoroutineScope extension that takes a BaseBean<Any> result and runs no statements.
 */
package com.dalvivo.work.ui.main.viewmodel

import com.dalvivo.common.base.bean.BaseBean
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.saveGuideLayerStatusOnSuccess(bean: BaseBean<Any>) {}
