/*
 * Returns the API service's saveGuideLayerStatus Deferred without awaiting it; the caller awaits
 * it to get the BaseBean result.
 */
package com.dalvivo.work.ui.main.viewmodel

import com.dalvivo.common.base.bean.BaseBean
import com.dalvivo.work.api.getWorkCarApiService
import kotlinx.coroutines.Deferred

internal inline fun WorkMainViewModel.saveGuideLayerStatusRequest(
): Deferred<BaseBean<Any>> = getWorkCarApiService().saveGuideLayerStatus()
