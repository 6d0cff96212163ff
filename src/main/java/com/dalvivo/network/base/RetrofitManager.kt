/*
 * Builds and caches Retrofit instances for a subclass that supplies debug and release base URLs
 * and an optional interceptor. A process-wide INetworkRequiredInfo, set through the companion
 * before any request, picks the base URL and whether logging is added. getRetrofit looks up a
 * cache keyed by base URL plus service class name and, on a miss, builds a Retrofit over one
 * lazily built OkHttpClient per instance.
 */
package com.dalvivo.network.base

import androidx.collection.ArrayMap
import com.dalvivo.base.net.interceptor.HeaderInterceptor
import com.dalvivo.base.net.interceptor.TokenInterceptor2
import com.dalvivo.network.dns.FallbackDns
import com.dalvivo.network.logging.LoggingInterceptor
import com.dalvivo.network.api.INetworkRequiredInfo
import com.dalvivo.network.api.NetworkApi
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * retrofit manager
 */

abstract class RetrofitManager: NetworkApi {

    // 配置信息
    companion object{
        /**
         * Shared by every subclass and lateinit, so reading it before setNetworkRequiredInfo has
         * run throws UninitializedPropertyAccessException.
         */
        private lateinit var mINetworkRequiredInfo: INetworkRequiredInfo
        fun setNetworkRequiredInfo(iNetworkRequiredInfo: INetworkRequiredInfo){
            mINetworkRequiredInfo = iNetworkRequiredInfo
        }
    }

    // base url
    override fun getBaseUrl(): String = if(mINetworkRequiredInfo.isDebug()) getDebugBaseUrl() else getReleaseBaseUrl()

    // debug base url (the server address the user set)
    protected abstract fun getDebugBaseUrl(): String

    // release base url
    protected abstract fun getReleaseBaseUrl(): String

    // OKhttpClient是否初始化
    private var okHttpClient: OkHttpClient?

    //Retrofit集合，每个服务接口对应一个Retrofit
    private val retrofitCache = ArrayMap<String, Retrofit>()


    /**
     * The field has no initializer, so this block gives it its starting null; getOkHttpClient
     * fills it on first use.
     */
    init {
        okHttpClient = null
    }

    /**
     * A non-null result is added ahead of every other interceptor; return null to add none.
     */
    protected abstract fun getInterceptor(): Interceptor?


    //拦截器
    private fun createLoggingInterceptor(): LoggingInterceptor {
        return LoggingInterceptor
                    .Builder()
                    .setEnabled(mINetworkRequiredInfo.isDebug())
                    .enableLogBody()
                    .setRequestTag("Request")
                    .enableLogHeaders()
                    .setResponseTag("Response")
                    .build()
    }

    private fun getOkHttpClient(): OkHttpClient {
        //是否初始化okhttpclient
        if (okHttpClient == null) {
            //创建okhttpclient
            val okHttpClientBuilder = OkHttpClient.Builder()

            // OkHttp runs application interceptors in the order added, so each one sees the
            // request as left by those before it.
            getInterceptor()?.let { okHttpClientBuilder.addInterceptor(it) }
            // Read only when the client is first built; later changes to the debug flag do not add
            // or remove logging on this instance.
            if(mINetworkRequiredInfo.isDebug()){
                okHttpClientBuilder.addInterceptor(createLoggingInterceptor())
            }

            //添加构建的拦截器
            okHttpClientBuilder.addInterceptor(HeaderInterceptor())
            okHttpClientBuilder.addInterceptor(TokenInterceptor2())
            //设置超时时间
            okHttpClientBuilder.connectTimeout(40, TimeUnit.SECONDS)
            okHttpClientBuilder.readTimeout(40, TimeUnit.SECONDS)
            okHttpClientBuilder.writeTimeout(40, TimeUnit.SECONDS)
            okHttpClientBuilder.dns(FallbackDns())
            okHttpClient = okHttpClientBuilder.build()

        }
        return okHttpClient!!
    }


    //创建retrofit
    private fun createRetrofit(): Retrofit {
        val retrofitBuilder = Retrofit.Builder() // 配置Retrofit
                .also {
                    //设置baseURL
                    it.baseUrl(getBaseUrl())
                    //配置OKhttpClient
                    it.client(getOkHttpClient())
                    //支持协程为返回值
                    it.addCallAdapterFactory(CoroutineCallAdapterFactory())
                    //设置Gson转换工厂
                    it.addConverterFactory(GsonConverterFactory.create())
                }
        return retrofitBuilder.build()
    }


    /**
     * Retrofit创建
     * @param service 目标接口服务
     * @return  相应的retrofit
     */
    fun getRetrofit(service: Class<*>): Retrofit {
        // The base URL is part of the key, so switching between debug and release yields a
        // separate cached Retrofit for the same service.
        val key = getBaseUrl() + service.name
        var retrofit = retrofitCache[key]
        if (retrofit == null) {
            // The built Retrofit does not depend on service, so two services under one base URL
            // get separate, identically configured instances sharing one OkHttpClient.
            retrofit = createRetrofit()
            retrofitCache[key] = retrofit
        }
        return retrofit
    }

}
