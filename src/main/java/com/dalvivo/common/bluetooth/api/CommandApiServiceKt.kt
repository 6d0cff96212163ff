/*
 * Exposes one CommandApiService, created from RetrofitClient's Retrofit on first access.
 */
@file:JvmName("CommandApiServiceKt")

package com.dalvivo.common.bluetooth.api

import com.dalvivo.base.net.RetrofitClient

val mCommandApiService: CommandApiService by lazy {
    RetrofitClient.getRetrofit().create(CommandApiService::class.java)
}
