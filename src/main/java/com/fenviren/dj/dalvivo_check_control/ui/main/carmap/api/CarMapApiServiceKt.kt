@file:JvmName("CarMapApiServiceKt")

package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api

import com.fenviren.dj.dalvivo_check_control.network.RetrofitClient

/**
 * Created once on first access and shared by every caller of mCarMapApiService.
 */
private val carMapApiServiceLazy: Lazy<CarMapApiService> = lazy { RetrofitClient.getRetrofit().create(CarMapApiService::class.java) }

val mCarMapApiService:CarMapApiService
    get() = carMapApiServiceLazy.value
