/*
 * Declares the bonus-dispatch HTTP endpoints for Retrofit. GET calls pass ids as query parameters,
 * and POST calls send a string-keyed map as the body. Every call returns a Deferred that yields
 * the reply wrapped in BaseBean.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.bonusdispatch.api

import androidx.collection.ArrayMap

import com.fenviren.dj.dalvivo_check_control.bean.base.BaseBean
import com.fenviren.dj.dalvivo_check_control.ui.main.bonusdispatch.model.IdleCarBean
import com.fenviren.dj.dalvivo_check_control.ui.main.bonusdispatch.model.IdleParkingBean
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.MapParkingBean

import kotlinx.coroutines.Deferred

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface BonusDispatchApi {
    /**
     * Paths have no leading slash, so Retrofit resolves them under the base URL's path. A null id
     * leaves that query parameter out of the request.
     */
    @GET( "bonusDispatch/getBonusCountdown")
    fun getBonusCountdown(@Query("carId") carId : String?): Deferred<BaseBean<Int>>

    @GET( "bonusDispatch/checkShowIdleParkingMap")
    fun checkShowIdleParkingMap(@Query("carId") carId : String?,@Query("fromParkingId") fromParkingId : String?): Deferred<BaseBean<Boolean>>

    @GET( "bonusDispatch/getIdleParkingList")
    fun getIdleParkingList(@Query("returnParkingId") returnParkingId : String?): Deferred<BaseBean<List<IdleParkingBean>>>

    @GET( "bonusDispatch/getIdleParkingMap")
    fun getIdleParkingMap(@Query("fromParkingId") fromParkingId : String?): Deferred<BaseBean<List<MapParkingBean>>>

    @GET( "bonusDispatch/getIdleCarList")
    fun getIdleCarList(@Query("parkingId") parkingId : String?): Deferred<BaseBean<List<IdleCarBean>>>

    /**
     * The shared Retrofit's converter serializes the map's entries, and the reply's payload stays
     * untyped as Any.
     */
    @POST( "bonusDispatch/createTask")
    fun createTask(@Body params : ArrayMap<String, Any>): Deferred<BaseBean<Any>>

    @POST( "bonusDispatch/destine")
    fun destine(@Body params : ArrayMap<String, Any>): Deferred<BaseBean<Any>>
}
