/*
 * Creates a fresh TrainApi from ApiConfig's Retrofit on every call, caching nothing.
 */
package com.dalvivo.certification.api

import com.dalvivo.network.ApiConfig

class TrainApiFactory {

    fun createTrainApi(): TrainApi {
        return ApiConfig.getInstance().getRetrofit(TrainApi::class.java).create(TrainApi::class.java)
    }

}
