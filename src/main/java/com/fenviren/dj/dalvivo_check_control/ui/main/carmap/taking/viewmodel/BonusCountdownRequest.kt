/*
 * Binds a car id into a no-argument function that fetches that car's bonus countdown from the
 * bonus dispatch service as a Deferred BaseBean of Int.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.viewmodel

import com.fenviren.dj.dalvivo_check_control.bean.base.BaseBean
import com.fenviren.dj.dalvivo_check_control.ui.main.bonusdispatch.api.mBonusDispatchApiService

import kotlinx.coroutines.Deferred

internal class BonusCountdownRequest(
    private val carId: String,
) : () -> Deferred<BaseBean<Int>> {
    override fun invoke(): Deferred<BaseBean<Int>> =
        mBonusDispatchApiService.getBonusCountdown(carId)



}
