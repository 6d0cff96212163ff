/*
 * Builds the CenterApiService proxy once, on first read, and shares it.
 */
package com.dalvivo.center.api

import com.dalvivo.base.net.RetrofitClient

val mCenterApiService by lazy {
    RetrofitClient.getRetrofit().create(CenterApiService::class.java)
}
