/*
 * Retrofit interface for the return-parking screen. Its one GET call fetches a reserved parking
 * spot's detail by parkingId and delivery order number and returns a Deferred to await in
 * coroutines.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.returnparking.api

import com.fenviren.dj.dalvivo_check_control.bean.base.BaseBean
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.MapParkingBean
import kotlinx.coroutines.Deferred
import retrofit2.http.GET
import retrofit2.http.Query

interface ReturnParkingApiService {

    /***
     * 指定车位详情
     */
    @GET("parking/getReserveDispatcherParkingDetail")
    fun getParkingDetail(
        @Query("parkingId") parkingId: String?,
        @Query("deliveryOrderNo") deliveryOrderNo: String
    ): Deferred<BaseBean<MapParkingBean>>
}
