@file:JvmName("MapAPiServiceKt")

package com.fenviren.dj.dalvivo_check_control.ui.main.map.api

import com.fenviren.dj.dalvivo_check_control.network.RetrofitClient

/**
 * Created on first access, so RetrofitClient's retrofit is not touched until a map call is made.
 */
private val mMapApiServiceLazy = lazy { RetrofitClient.getRetrofit().create(MapAPiService ::class.java) }
val mMapAPiService: MapAPiService get() = mMapApiServiceLazy.value

fun getMapApiService(): MapAPiService = mMapAPiService
