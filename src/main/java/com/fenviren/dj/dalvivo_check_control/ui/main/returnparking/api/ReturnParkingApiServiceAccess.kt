/*
 * Lazily created Retrofit implementation of ReturnParkingApiService, built on first access.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.returnparking.api

import com.fenviren.dj.dalvivo_check_control.network.RetrofitClient

val mReturnParkingApiService : ReturnParkingApiService by lazy {
        RetrofitClient.getRetrofit().create(ReturnParkingApiService::class.java)
}
