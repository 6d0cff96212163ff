@file:JvmName("CarMapApiServiceKt")

package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api

import com.fenviren.dj.dalvivo_check_control.network.RetrofitClient

/**
 * Created once on first access and shared by every caller of getCarMapApiService.
 */
private val carMapApiServiceLazy: Lazy<CarMapApi> = lazy { RetrofitClient.getRetrofit().create(CarMapApi::class.java) }

fun getCarMapApiService(): CarMapApi = carMapApiServiceLazy.value
