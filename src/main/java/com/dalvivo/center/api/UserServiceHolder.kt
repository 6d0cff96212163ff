/*
 * Asks ApiConfig for a Retrofit by UserService's class and creates a new proxy on every call, with
 * no caching here.
 */
package com.dalvivo.center.api

import com.dalvivo.network.ApiConfig

object UserServiceHolder {
    fun createUserService(): UserService {
        return ApiConfig.getInstance()
            .getRetrofit(UserService::class.java)
            .create(UserService::class.java)
    }
}
