/*
 * Declares the Retrofit login endpoints. sendSmsCode sends phoneNo as a query parameter, and login
 * sends its map as the request body. Both return a Deferred BaseBean to await.
 */
package com.fenviren.dj.dalvivo_check_control.ui.login.api

import androidx.collection.ArrayMap
import com.fenviren.dj.dalvivo_check_control.bean.base.BaseBean
import com.fenviren.dj.dalvivo_check_control.ui.login.model.LoginBean
import kotlinx.coroutines.Deferred
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface LoginApiService {

    @GET("sendSmsCode")
    fun sendSmsCode(@Query("phoneNo") phoneNo:String): Deferred<BaseBean<Any>>

    @POST("login")
    fun login(@Body params:ArrayMap<String, Any?>): Deferred<BaseBean<LoginBean>>
}
