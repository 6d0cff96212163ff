/*
 * Declares the login endpoints as Retrofit calls that return Deferred results, so callers await
 * them in a coroutine; the SMS code, code check and merged login calls carry the urlname:new
 * header, but userLogin does not.
 */
package com.dalvivo.crowdsource.api

import androidx.collection.ArrayMap
import com.dalvivo.common.base.bean.BaseBean
import com.dalvivo.crowdsource.login.model.LoginBean
import com.dalvivo.crowdsource.newlogin.NewLoginBean
import com.dalvivo.crowdsource.newlogin.NewVerifyCodeBean
import kotlinx.coroutines.Deferred
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface LoginApi {

    /**
     * 获取（新）验证码
     */
    @GET("merge/sendSmsCode/v2")
    @Headers("urlname:new")
    fun sendSmsCode(@Query("phoneNo") phoneNo: String): Deferred<BaseBean<Any>>

    /**
     * Checks an SMS code for a phone number and target city, and returns a list of
     * NewVerifyCodeBean.
     */
    @GET("merge/newVerifyCode")
    @Headers("urlname:new")
    fun verifyNewCode(
        @Query("phoneNo") phoneNo: String,
        @Query("verifyCode") verifyCode: String,
        @Query("targetCityCode") targetCityCode: String
    ): Deferred<BaseBean<List<NewVerifyCodeBean>>>

    @POST("merge/login/v2")
    @Headers("urlname:new")
    fun mergeLogin(@Body body: ArrayMap<String, String>): Deferred<BaseBean<NewLoginBean>>

    /**
     * Takes the same kind of map body as mergeLogin but yields a LoginBean with a city code and
     * token.
     */
    @POST("user-proxy/user/userInfoRest/login")
    fun userLogin(@Body body: ArrayMap<String, String>): Deferred<BaseBean<LoginBean>>
}
