/*
 * Declares suspend Retrofit endpoints for changing the phone number, leaving the account, reading
 * membership credit, rank and benefits, and querying free-mode company income. Phone change and
 * exit each have a request endpoint and a separate confirm endpoint taking a string map body.
 */
package com.dalvivo.center.api

import androidx.collection.ArrayMap

import com.dalvivo.center.ui.account.companyincome.bean.CompanyIncomeBean
import com.dalvivo.center.ui.member.bean.MemberBenefitsBean
import com.dalvivo.center.ui.member.bean.MemberExperienceBean
import com.dalvivo.center.ui.member.bean.MemberInfoBean
import com.dalvivo.network.bean.BaseBean

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Suspend methods need no call adapter. A non-2xx response throws instead of returning. BaseBean
 * here comes from com.dalvivo.network.bean, not the one CenterApiService uses.
 */
interface UserService {
    /**
     * The phone number and verify code are GET query parameters, so they travel in the request URL
     * rather than a body.
     */
    @GET("user-proxy/user/userInfoRest/checkOldPhoneNum")
    suspend fun checkOldPhoneNum(
        @Query("phoneNum") phone: String,
        @Query("verifyCode") code: String
    ): BaseBean<Any>

    @POST("user-proxy/user/userInfoRest/modifyPhoneNum")
    suspend fun modifyPhoneNum(@Body map: ArrayMap<String, String>): BaseBean<Any>

    @POST("user-proxy/user/userInfoRest/confirmModifyPhoneNum")
    suspend fun confirmModifyPhoneNum(@Body map: ArrayMap<String, String>): BaseBean<Any>


    @POST("user-proxy/user/userInfoRest/userExit")
    suspend fun userExit(@Body map: ArrayMap<String, String>): BaseBean<Any>

    @POST("user-proxy/user/userInfoRest/confirmUserExit")
    suspend fun confirmUserExit(@Body map: ArrayMap<String, String>): BaseBean<Any>

    @GET("user-proxy/user/clubRest/queryUserCreditInfo")
    suspend fun queryUserCreditInfo(): BaseBean<MemberInfoBean>

    /**
     * A POST that sends no body and returns the credit change list.
     */
    @POST("user-proxy/user/clubRest/queryUserCreditChanged")
    suspend fun queryUserCreditChanged(): BaseBean<List<MemberExperienceBean>>

    @GET("user-proxy/user/clubRest/getUserRankAndRight")
    suspend fun getUserRankAndRight(): BaseBean<List<MemberBenefitsBean>>

    /**
     * Shares the accountFundChange controller path with CenterApiService's free-mode queries but
     * returns CompanyIncomeBean wrapped in this file's BaseBean.
     */
    @POST("account-proxy/account/accountFundChange/queryFreeMode")
    suspend fun queryFreeMode(@Body map: ArrayMap<String, Any>): BaseBean<CompanyIncomeBean>
}
