/*
 * Supplies one shared Retrofit instance whose OkHttp client adds header, token and logging
 * interceptors, uses 40-second timeouts and connects directly. Calls made through it can return
 * coroutine Deferred results and have their JSON bodies converted with Gson.
 */
package com.dalvivo.base.net

import com.dalvivo.base.net.interceptor.HeaderInterceptor
import com.dalvivo.network.logging.LoggingInterceptor
import com.dalvivo.base.net.interceptor.TokenInterceptor2
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.net.Proxy
import java.util.concurrent.TimeUnit

object RetrofitClient {

    @Volatile
    private var retrofit: Retrofit? = null

    /**
     * 创建 OkHttp 客户端
     */
    private fun buildHttpClient(): OkHttpClient {
        // Application interceptors run in the order they are added, so the logger sees the request
        // after the header and token interceptors have handled it.
        return OkHttpClient.Builder().apply {
            addInterceptor(HeaderInterceptor())
            addInterceptor(TokenInterceptor2())
            addInterceptor(LoggingInterceptor.Builder().build())
            // 超时设置
            connectTimeout(40, TimeUnit.SECONDS)
            readTimeout(40, TimeUnit.SECONDS)
            writeTimeout(40, TimeUnit.SECONDS)

            // 代理设置 (不使用系统代理，直接连接目标服务器)
            proxy(Proxy.NO_PROXY)
        }.build()
    }

    /**
     * 获取 Retrofit 实例
     */
    fun getRetrofit(): Retrofit {
        // Double-checked locking on the volatile field builds the client and Retrofit only once,
        // even when several threads call this first.
        return retrofit ?: synchronized(RetrofitClient::class.java) {
            retrofit ?: run {
                val client = buildHttpClient()
                createRetrofit(client).also { retrofit = it }
            }
        }
    }

    /**
     * 创建 Retrofit 实例
     */
    private fun createRetrofit(client: OkHttpClient): Retrofit {
        return Retrofit.Builder()
            .baseUrl("https://api.example/")
            .client(client)
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

}
