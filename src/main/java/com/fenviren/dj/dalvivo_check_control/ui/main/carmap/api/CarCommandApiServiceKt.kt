/*
 * Creates CarCommandApiService from RetrofitClient's Retrofit lazily on first access; every later
 * call returns that same instance.
 */
@file:JvmName("CarCommandApiServiceKt")

package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api

import com.fenviren.dj.dalvivo_check_control.network.RetrofitClient

private val carCommandApiServiceLazy:Lazy<CarCommandApiService> = lazy { RetrofitClient.getRetrofit().create(CarCommandApiService::class.java) }

fun getCarCommandApiService(): CarCommandApiService = carCommandApiServiceLazy.value
