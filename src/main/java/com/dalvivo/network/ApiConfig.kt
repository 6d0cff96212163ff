/*
 * Supplies the base URLs, interceptor and app key that a RetrofitManager subclass needs, and
 * shares one ApiConfig through a lazily built, double-checked singleton.
 */
package com.dalvivo.network

import com.dalvivo.base.util.AppPreferences
import com.dalvivo.network.base.RetrofitManager
import okhttp3.Interceptor

class ApiConfig : RetrofitManager() {
    override fun getDebugBaseUrl(): String {
        // Read from preferences on each call, so it reflects servUrl at that moment.
        return AppPreferences.instance.servUrl
    }

    override fun getInterceptor(): Interceptor? {
        return null
    }

    override fun getReleaseBaseUrl(): String {
        return "http://api.example/"
    }

    // This backend has no app key.
    override fun getAppKey(): String {
        return ""
    }


    companion object {
        /**
         * Volatile makes the instance written inside the lock visible to threads that check it
         * outside the lock.
         */
        @Volatile
        private var instance: ApiConfig? = null

        fun getInstance(): ApiConfig {
            if (instance == null) {
                synchronized(ApiConfig::class.java) {
                    if (instance == null) {
                        instance = ApiConfig()
                    }
                }
            }
            return instance!!
        }

    }
}
