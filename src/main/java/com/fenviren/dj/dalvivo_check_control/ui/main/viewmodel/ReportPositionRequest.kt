/*
 * Starts a location upload through mMainAPiService, passing latitude before longitude, and returns
 * the Deferred without awaiting it, so the caller must await it.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.viewmodel

import com.amap.api.maps.model.LatLng
import com.fenviren.dj.dalvivo_check_control.bean.base.BaseBean
import com.fenviren.dj.dalvivo_check_control.ui.main.api.mMainAPiService
import kotlinx.coroutines.Deferred

internal fun reportPositionRequest(latLng: LatLng): Deferred<BaseBean<Any>> = mMainAPiService.uploadLocation(
    latLng.latitude,//纬度
    latLng.longitude//经度
)
