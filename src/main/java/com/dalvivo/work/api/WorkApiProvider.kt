package com.dalvivo.work.api

import com.dalvivo.network.ApiConfig

object WorkApiProvider {
    /**
     * This builds WorkApi, not WorkApi2. Each call creates a new service proxy.
     */
    fun createService(): WorkApi {
        return ApiConfig.baseParams.getRetrofit(WorkApi::class.java).create(WorkApi::class.java)
    }
}
