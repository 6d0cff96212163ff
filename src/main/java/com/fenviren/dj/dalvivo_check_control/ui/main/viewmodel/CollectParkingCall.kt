/*
 * Wraps the favourite request for one parking lot as a no-argument function yielding a Deferred;
 * invoking it posts loading text under the same cartask_collectLoading key the cancel request
 * uses, then asks the service.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.viewmodel

import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.bean.base.BaseBean
import com.fenviren.dj.dalvivo_check_control.common.extra.getAppString
import com.fenviren.dj.dalvivo_check_control.ui.main.api.mMainAPiService
import kotlinx.coroutines.Deferred

/** 收藏停车场请求
 * @param parkingId 停车场编号
 */
internal class CollectParkingCall(private val parkingId: String) : () -> Deferred<BaseBean<Any>> {

    /**
     * Each invoke repeats both steps.
     */
    override fun invoke(): Deferred<BaseBean<Any>> {
        // 更新为加载中状态
        sendBusMsg(BusState.StringBusState("cartask_collect", "cartask_collectLoading" to getAppString(R.string.dialog_loading)))
        return mMainAPiService.collectParking(parkingId)
    }

}
