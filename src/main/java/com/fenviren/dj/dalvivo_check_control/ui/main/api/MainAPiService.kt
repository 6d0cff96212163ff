/*
 * Lazily builds one Retrofit implementation of MainApiService, reused by every caller.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.api

import com.fenviren.dj.dalvivo_check_control.network.RetrofitClient

/**
 * Description: 协程版本
 */
val mMainAPiService: MainApiService by lazy {
    // Runs only once, on first access.
    RetrofitClient.getRetrofit().create(MainApiService::class.java)
}
