/*
 * Passes the caller's map, null values included, straight to reportVirtualPosition and returns the
 * Deferred without awaiting it.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.viewmodel

import androidx.collection.ArrayMap
import com.fenviren.dj.dalvivo_check_control.bean.base.BaseBean
import com.fenviren.dj.dalvivo_check_control.ui.main.api.mMainAPiService
import kotlinx.coroutines.Deferred

internal fun reportVirtualRequest(map: ArrayMap<String, Any?>): Deferred<BaseBean<Any>> = mMainAPiService.reportVirtualPosition(map)
