/*
 * Declares the Retrofit endpoints under terminal-proxy/terminal/carCommandRest for the car
 * Bluetooth flow: look up a car's Bluetooth MAC, get a connection encryption value for a location
 * and length, report Bluetooth results in general and for returning a car, and send a car command.
 * Every call returns a Deferred wrapping BaseBean, so callers await it inside a coroutine.
 * Retrofit leaves a query parameter out of the request when its argument is null.
 */
package com.dalvivo.common.bluetooth.api

import androidx.collection.ArrayMap

import com.dalvivo.common.base.bean.BaseBean
import com.dalvivo.common.bluetooth.model.CarCommandBean
import com.dalvivo.common.bluetooth.model.DevBleEncryptBean
import com.dalvivo.common.bluetooth.model.DevBleInfoBean

import kotlinx.coroutines.Deferred

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface CommandApiService {

    //1.查询蓝牙Mac
    @GET("terminal-proxy/terminal/carCommandRest/getBluetoothMac")
    fun getBluetoothMac(@Query("carId") carId: String?): Deferred<BaseBean<DevBleInfoBean>>

    //2.获取蓝牙连接加密值
    @GET("terminal-proxy/terminal/carCommandRest/bluetoothStrEncryption")
    fun getBluetoothStrEncryption(
        @Query("bluetoothLoc") bluetoothLoc: String?,
        @Query("bluetoothLength") bluetoothLength: Int?
    ): Deferred<BaseBean<DevBleEncryptBean>>

    //3.蓝牙结果上报
    @POST("terminal-proxy/terminal/carCommandRest/bluetoothDataReport")
    fun reportBluetoothData(@Body params: ArrayMap<String, Any?>): Deferred<BaseBean<Any>>

    //还车蓝牙结果上报
    @POST("terminal-proxy/terminal/carCommandRest/returnCarBluetoothDataReport")
    fun reportReturnCarBluetoothData(@Body params: ArrayMap<String, String>): Deferred<BaseBean<CarCommandBean>>

    //下发车辆指令
    @POST("terminal-proxy/terminal/carCommandRest/sendCarCommand")
    fun sendCarCommand(@Body params: ArrayMap<String, String>): Deferred<BaseBean<CarCommandBean>>

}
