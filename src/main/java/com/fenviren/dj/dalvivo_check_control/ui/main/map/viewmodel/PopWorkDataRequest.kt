/*
 * Singleton that can be called like a no-argument function, so it can be passed wherever a request
 * lambda is expected. Each call returns the Deferred from getMapApiService().getWorkCountdown(),
 * typed as a BaseBean holding a PopWorkBean list.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.map.viewmodel

import com.fenviren.dj.dalvivo_check_control.bean.base.BaseBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model.PopWorkBean
import com.fenviren.dj.dalvivo_check_control.ui.main.map.api.getMapApiService
import kotlinx.coroutines.Deferred

object PopWorkDataRequest : () -> Deferred<BaseBean<List<PopWorkBean>>> {
    override fun invoke(): Deferred<BaseBean<List<PopWorkBean>>> {
        return getMapApiService().getWorkCountdown()
    }
}
