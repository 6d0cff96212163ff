/*
 * Declares the Retrofit endpoints shared across the app: latest version lookup, SMS code sending,
 * multi-file upload, face-recognition tokens and verification, and payment and deposit
 * configuration. Each method returns a Deferred wrapping a BaseBean, so callers await the response
 * inside a coroutine, and the Retrofit instance must have a call adapter that produces Deferred.
 * Each path starts with a proxy segment naming the backend service: user, work or account.
 */
package com.dalvivo.common.common.api

import androidx.collection.ArrayMap
import com.dalvivo.common.base.bean.BaseBean
import com.dalvivo.common.common.model.AppVersionInfoBean
import com.dalvivo.common.common.model.FaceBean
import com.dalvivo.common.common.model.FaceResultBean
import com.dalvivo.common.common.model.PayConfigBean
import kotlinx.coroutines.Deferred
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Instances come from Retrofit's create call, as in mCommonAPiService. The interface keeps no
 * state, so one shared instance can serve every caller.
 */
interface CommonAPiService {

    /**
     * 获取app最新版本信息
     */
    @GET("user-proxy/user/appVersion/last")
    fun getAppVersion(@Query("appStoreChanel") appStoreChanel: String): Deferred<BaseBean<AppVersionInfoBean>>

    /**
     * 发送短信验证码
     * @param phoneNum String
     * @return BaseBean<Boolean>
     */
    @GET("user-proxy/user/userInfoRest/sendSmsCode")
    fun sendSmsCode(@Query("phoneNum") phoneNum: String): Deferred<BaseBean<Boolean>>


    /**
     * 多文件上传
     * @param file MultipartBody.Part
     * @return BaseBean<List<String>>
     */
    @Multipart
    @Headers("methodType: postFile")
    @POST("work-proxy/work/carWork/uploadFiles")
    fun uploadFiles(@Part file: MutableList<MultipartBody.Part>): Deferred<BaseBean<List<String>>>

    /**
     * 刷脸凭证
     * @return BaseBean<FaceBean>
     */
    @GET("user-proxy/user/identificationRest/getFaceToken")
    fun getFaceToken(): Deferred<BaseBean<FaceBean>>

    /**
     * 验证凭证
     * @return BaseBean<FaceResultBean>
     */
    @POST("user-proxy/user/identificationRest/authFaceRecognit")
    fun authFaceRecognition(@Body params: ArrayMap<String, Any>): Deferred<BaseBean<FaceResultBean>>

    /**
     * 获取被动刷脸凭证
     * @return BaseBean<FaceBean>
     */
    @GET("user-proxy/user/identificationRest/getPassiveFaceToken")
    fun getPassiveFaceToken(): Deferred<BaseBean<FaceBean>>

    /**
     * 获取支付配置
     * @return BaseBean<PayConfigBean>
     */
    @POST("account-proxy/account/thirdPartyPay/getPayConfig")
    fun getPayConfig(@Body params: ArrayMap<String, Any>): Deferred<BaseBean<PayConfigBean>>

    /**
     * 获取押金支付配置
     * @return BaseBean<PayConfigBean>
     */
    @GET("account-proxy/account/deposits/pay-deposit")
    fun getPayDeposit(@Query("payType") payType: Int): Deferred<BaseBean<PayConfigBean>>

}
