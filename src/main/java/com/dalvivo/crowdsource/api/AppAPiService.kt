/*
 * Creates the LoginApi service once, lazily, from the shared Retrofit client.
 */
package com.dalvivo.crowdsource.api

import com.dalvivo.base.net.RetrofitClient

val mAppAPiService: LoginApi by lazy {
    RetrofitClient.getRetrofit().create(LoginApi::class.java)
}
