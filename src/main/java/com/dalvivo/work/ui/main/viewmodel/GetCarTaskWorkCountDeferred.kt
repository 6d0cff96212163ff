/*
 * Each invocation of this file-private lambda calls getWorkCarApiService() again and returns the
 * Deferred from getCarTaskWorkCountInfo(), so declaring it starts nothing.
 */
package com.dalvivo.work.ui.main.viewmodel

import com.dalvivo.common.base.bean.BaseBean
import com.dalvivo.work.api.getWorkCarApiService
import com.dalvivo.work.ui.main.model.CarTaskWorkCountBean
import kotlinx.coroutines.Deferred

private val GetCarTaskWorkCountDeferred: () -> Deferred<BaseBean<CarTaskWorkCountBean>> =
    { getWorkCarApiService().getCarTaskWorkCountInfo() }
