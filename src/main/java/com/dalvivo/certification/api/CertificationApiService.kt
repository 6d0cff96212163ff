/*
 * Builds CertificationApi from RetrofitClient's Retrofit once, on first use, then shares it.
 */
package com.dalvivo.certification.api

import com.dalvivo.base.net.RetrofitClient

private val apiServiceLazy by lazy {
    RetrofitClient.getRetrofit().create(CertificationApi::class.java)
}

fun getCertificationApiService(): CertificationApi {
    return apiServiceLazy
}
