/*
 * Provides one lazily created Retrofit instance built on an OkHttp client with URL, token and log
 * interceptors and long timeouts. It uses Gson for bodies and a coroutine call adapter.
 * getRetrofit uses double-checked locking on a volatile field, so concurrent first calls build the
 * instance only once. Every later call returns that same instance.
 */
package com.fenviren.dj.dalvivo_check_control.network

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.fenviren.dj.dalvivo_check_control.api.interceptor.LogInterceptor
import com.fenviren.dj.dalvivo_check_control.api.interceptor.TokenInterceptor
import com.fenviren.dj.dalvivo_check_control.api.interceptor.UrlNameInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitClient {

    @Volatile
    private var retrofit: Retrofit? = null

    private fun createLogConfig(): LogInterceptor {
        val config = LogInterceptor.Builder().apply {
            // setEnabled is passed false here. The following calls choose request and response
            // logging, their tags, and body output.
            setEnabled(false)
            enableRequestLogging()
            requestTag("Request")
            enableResponseLogging()
            responseTag("Response")
            enableBody()
        }.build()
        return config
    }

    fun getRetrofit(): Retrofit {
        // The outer check skips locking once the instance exists. The inner check stops a thread
        // that waited on the lock from building a second instance.
        if (retrofit == null) {
            synchronized(RetrofitClient::class.java) {
                if (retrofit == null) {
                    retrofit = createRetrofit(createOkHttpClient(createLogConfig()))
                }
            }
        }
        return retrofit!!
    }

    // okHttpClient 配置
    private fun createOkHttpClient(logInterceptor: LogInterceptor): OkHttpClient {
        return OkHttpClient.Builder().apply {
            // OkHttp runs application interceptors in the order they are added, so URL handling
            // runs first, then the token, and the logger sees the request after both.
            addInterceptor(UrlNameInterceptor())
            addInterceptor(TokenInterceptor())
            addInterceptor(logInterceptor)
            // Connecting may take up to 40 seconds, and each read or write up to 90 seconds.
            connectTimeout(40, TimeUnit.SECONDS)
            readTimeout(90, TimeUnit.SECONDS)
            writeTimeout(90, TimeUnit.SECONDS)
            // This lets OkHttp retry certain connection failures on its own before an error
            // reaches the caller.
            retryOnConnectionFailure(true)
        }.build()
    }

    // 返回retrofit
    private fun createRetrofit(client: OkHttpClient): Retrofit =
            Retrofit.Builder()
                    .baseUrl("http://api.example/")
                    .client(client)
                    .addCallAdapterFactory(CoroutineCallAdapterFactory())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
}
