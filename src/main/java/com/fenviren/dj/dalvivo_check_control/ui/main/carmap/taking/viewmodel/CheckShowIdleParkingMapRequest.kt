/*
 * Binds a car id and a parking id into a no-argument function. Each invocation asks the bonus
 * dispatch service whether the idle parking map should be shown, returning a Deferred BaseBean of
 * Boolean.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.viewmodel

import com.fenviren.dj.dalvivo_check_control.bean.base.BaseBean
import com.fenviren.dj.dalvivo_check_control.ui.main.bonusdispatch.api.mBonusDispatchApiService

import kotlinx.coroutines.Deferred

internal class CheckShowIdleParkingMapRequest(
    private val carId: String,
    private val parkingId: String
) : () -> Deferred<BaseBean<Boolean>> {
    override fun invoke(): Deferred<BaseBean<Boolean>> =
        mBonusDispatchApiService.checkShowIdleParkingMap(carId, parkingId)

}
