package com.dalvivo.work.api

import com.dalvivo.network.ApiConfig

/**
 * The provider is itself a WorkApi: its endpoints go through one service proxy made on first use,
 * so callers may use it directly, through instance, getInstance() or getService(), or ask
 * createService() for a proxy of their own.
 */
object WorkApiProvider : WorkApi by ApiConfig.getInstance().getRetrofit(WorkApi::class.java).create(WorkApi::class.java) {
    @JvmField
    val instance = this

    fun getInstance(): WorkApi = this

    fun getService(): WorkApi = this

    /**
     * This builds WorkApi, not WorkCarApiService. Each call creates a new service proxy.
     */
    fun createService(): WorkApi {
        return ApiConfig.getInstance().getRetrofit(WorkApi::class.java).create(WorkApi::class.java)
    }
}

typealias WorkApiClient = WorkApiProvider
