/*
 * Lambda that waits to call getGuideLayerStatus() until invoked; awaiting its Deferred yields a
 * BaseBean wrapping a Boolean.
 */
package com.dalvivo.work.ui.main.viewmodel

import com.dalvivo.common.base.bean.BaseBean
import com.dalvivo.work.api.getWorkCarApiService
import kotlinx.coroutines.Deferred

private val GuideLayerStatusDeferred: () -> Deferred<BaseBean<Boolean>> =
    { getWorkCarApiService().getGuideLayerStatus() }
