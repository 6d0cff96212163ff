/*
 * Declares Retrofit endpoints for terminal commands, Bluetooth MAC and encryption lookup,
 * Bluetooth data reporting and camera binding; each call returns a Deferred wrapping a BaseBean,
 * so callers await it from a coroutine.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api

import androidx.collection.ArrayMap
import com.fenviren.dj.dalvivo_check_control.bean.base.BaseBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model.DevBleEncryptBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model.DevBleInfoBean
import kotlinx.coroutines.Deferred
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface CarCommandApiService {

    /**
     * JvmSuppressWildcards keeps the map's value type free of wildcards, which Retrofit requires
     * for QueryMap and Body parameters.
     */
    @GET("carAction/terminalCtrl")
    fun sendTerminalCommand(@QueryMap param: Map<String, @JvmSuppressWildcards Any?>): Deferred<BaseBean<Any>>

    @GET("car/getBluetoothMac")
    fun getBluetoothMac(@Query("carId") carId: String?): Deferred<BaseBean<DevBleInfoBean>>

    @GET("car/bluetoothStrEncryption")
    fun getBluetoothEncryption(@Query("bluetoothLoc") bluetoothLoc: String?, @Query("bluetoothLength") bluetoothLength: Int?): Deferred<BaseBean<DevBleEncryptBean>>

    @POST("car/bluetoothDataReport")
    fun reportBluetoothData(@Body param: Map<String, @JvmSuppressWildcards Any?>): Deferred<BaseBean<Any>>

    @GET("car/bindCameraNoForCar")
    fun bindCameraNo(@Query("carId") carId: String, @Query("cameraNo") cameraNo: String): Deferred<BaseBean<Any>>
}
