/*
 * Lazily builds one shared CommonAPiService from RetrofitClient's Retrofit on first access.
 */
package com.dalvivo.common.common.api

import com.dalvivo.base.net.RetrofitClient

val mCommonAPiService: CommonAPiService by lazy {
    RetrofitClient.getRetrofit().create(CommonAPiService::class.java)
}
