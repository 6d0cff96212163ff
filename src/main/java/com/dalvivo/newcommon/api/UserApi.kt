/*
 * Declares suspend Retrofit endpoints for token renewal, SMS codes, multipart file upload and
 * work-mode lookup, and wraps each response in a nullable BaseBean.
 */
package com.dalvivo.newcommon.api

import com.dalvivo.network.bean.BaseBean
import com.dalvivo.newcommon.common.ui.bean.UserWorkModeBean

import okhttp3.MultipartBody

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface UserApi {

    @GET("user-proxy/user/userInfoRest/newDalvivoToken")
    suspend fun newDalvivoToken(): BaseBean<String>?

    @GET("user-proxy/user/userInfoRest/sendSmsCode")
    suspend fun sendSmsCode(@Query("phoneNum") phone: String): BaseBean<Any>?

    @Headers("methodType: postFile")
    @POST("work-proxy/work/carWork/uploadFiles")
    @Multipart
    suspend fun uploadFiles(
        @Part file: List<MultipartBody.Part>
    ): BaseBean<List<String>?>?

    @POST("user-proxy/user/userInfoRest/queryUserWorkModel")
    suspend fun queryUserWorkModel(): BaseBean<UserWorkModeBean>?
}
