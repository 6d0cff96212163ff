/*
 * Builds the UserApi Retrofit service from the shared ApiConfig instance.
 */
package com.dalvivo.newcommon.api

import com.dalvivo.network.ApiConfig

object ApiFactory {
    fun createApi(): UserApi {
        return ApiConfig.getInstance().getRetrofit(UserApi::class.java).create(UserApi::class.java)
    }
}
