/*
 * Builds LoginApiService from RetrofitClient's Retrofit once, on first access, and reuses that
 * instance afterwards.
 */
@file:JvmName("LoginApiServiceKt")

package com.fenviren.dj.dalvivo_check_control.ui.login.api

import com.fenviren.dj.dalvivo_check_control.network.RetrofitClient

val mLoginApiService: LoginApiService by lazy {
    RetrofitClient.getRetrofit().create(LoginApiService::class.java)
}
