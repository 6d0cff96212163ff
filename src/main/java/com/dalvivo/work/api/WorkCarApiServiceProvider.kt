package com.dalvivo.work.api

import com.dalvivo.base.net.RetrofitClient

// Retrofit proxy for the work car API, created on first access
val mWorkCarApiService: WorkCarApiService by lazy {
    // Runs once even on concurrent first access; a throw retries next access.
    RetrofitClient.getRetrofit().create(WorkCarApiService::class.java)
}

fun getWorkCarApiService(): WorkCarApiService = mWorkCarApiService

typealias WorkCarApiServiceRepository = WorkCarRepository

val workCarApiService: WorkCarApiService
    @JvmName("workCarApiService") get() = mWorkCarApiService
