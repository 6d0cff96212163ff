/*
 * Declares the Retrofit endpoints for listing reservable cars, booking a delivery or an order, and
 * cancelling a pick. Each call returns a Deferred BaseBean that the caller must await. One shared
 * service instance is built lazily from RetrofitClient.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.reserve.api

import androidx.collection.ArrayMap
import com.fenviren.dj.dalvivo_check_control.bean.base.BaseBean
import com.fenviren.dj.dalvivo_check_control.network.RetrofitClient
import com.fenviren.dj.dalvivo_check_control.ui.main.reserve.model.ReserveCarBean
import kotlinx.coroutines.Deferred
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ReserveCarApiService {
    /**
     * Sends the filter map as the request body and returns one page of cars.
     */
    @POST("reserveDispathcher/getListReserveDispathcherCar")
    fun listReserveCars(@Body mapBody: ArrayMap<String, Any>): Deferred<BaseBean<ReserveCarBean>>


    @POST("delivery/destine")
    fun postDestineDelivery(@Body mapBody: ArrayMap<String, Any>): Deferred<BaseBean<Any>>

    /**
     * Both values go as URL query parameters, and Retrofit leaves out orderNo when it is null.
     */
    @POST("destineOrder/destine")
    fun postDestineOrder(@Query("carId") carId: String, @Query("orderNo") orderNo: String?): Deferred<BaseBean<Any>>

    //取消订单
    @GET("destineOrder/cancelPick")
    fun cancelPickOrder(
        @Query("parkingOrderNo") carId: String,
        @Query("orderNo") orderNo: String?,
        @Query("reason") reason: String
    ): Deferred<BaseBean<Any>>

}

/**
 * Kotlin's lazy builds the service on first access, and every later read reuses that instance.
 */
val mReserveCarApiService: ReserveCarApiService by lazy {
    RetrofitClient.getRetrofit().create(ReserveCarApiService::class.java)
}
