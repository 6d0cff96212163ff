/*
 * Declares the Retrofit endpoints for the user center: account funds and withdrawals, bank cards,
 * deposits, company membership, invitations, attendance, city lists and work mode. Paths are
 * relative, so Retrofit resolves them against the base URL of the instance that creates this
 * interface. Scalar inputs go out as query parameters, while an ArrayMap argument is sent as the
 * request body in whatever format the configured converter produces. Every method returns a
 * Deferred of BaseBean wrapping the typed payload, and loginV2 alone also carries a fixed urlname
 * header.
 */
package com.dalvivo.center.api

import androidx.collection.ArrayMap

import com.dalvivo.center.ui.account.model.AccountInfoBean
import com.dalvivo.center.ui.account.model.BankCardBean
import com.dalvivo.center.ui.account.model.DepositInfoBean
import com.dalvivo.center.ui.account.model.IncomeExpendBean
import com.dalvivo.center.ui.account.model.WithdrawInfoBean
import com.dalvivo.center.ui.citypicker.model.CityBean
import com.dalvivo.center.ui.company.model.CompanyBean
import com.dalvivo.center.ui.company.model.CompanyStatusBean
import com.dalvivo.center.ui.inviting.model.InvitingInfoBean
import com.dalvivo.center.ui.inviting.model.InvitingRecordsBean
import com.dalvivo.center.ui.inviting.model.InvitingRulesBean
import com.dalvivo.center.ui.main.model.ActivityNumBean
import com.dalvivo.center.ui.main.model.ClockStatusBean
import com.dalvivo.center.ui.main.model.SwitchCarTaskBean
import com.dalvivo.center.ui.main.model.SwitchWorkModeBean
import com.dalvivo.center.ui.main.model.UserInfoBean
import com.dalvivo.center.ui.record.model.WorkRecordBean
import com.dalvivo.common.base.bean.BaseBean
import com.dalvivo.newcommon.common.ui.bean.UserWorkModeBean

import kotlinx.coroutines.Deferred

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * Methods are plain functions returning Deferred rather than suspend functions, so the Retrofit
 * instance needs a call adapter that can produce Deferred. Body maps have no fixed keys, so the
 * field names the server expects are not checked at compile time. CenterApiRepository exposes a
 * subset of these methods under its own names, e.g. getOwnBankCard as getBankCard.
 */
interface CenterApiService {
    //用户中心信息
    @GET("user-proxy/user/userInfoRest/loadUserCenterInfo")
    fun getUserCenterInfo(): Deferred<BaseBean<UserInfoBean>>

    /**
     * 收益金额
     */
    @GET("account-proxy/account/accountRest/ownAccountFund")
    fun getAccountFund(@Query("accountType") accountType: Int): Deferred<BaseBean<AccountInfoBean>>

    /**
     * 收益列表
     */
    @POST("account-proxy/account/accountFundChange/queryPage")
    fun queryAccountFundChange(@Body map: ArrayMap<String, Any>): Deferred<BaseBean<IncomeExpendBean>>

    /**
     * 注册登录
     */
    @Headers("urlname:new")
    @POST("merge/login/v2")
    fun loginV2(@Body map: ArrayMap<String, String>): Deferred<BaseBean<SwitchCarTaskBean>>

    /**
     * 获取城市列表
     */
    @GET("user-proxy/user/userInfoRest/queryCrowedAndCarServieCityList")
    fun getCrowdedCityList(): Deferred<BaseBean<List<CityBean>>>

    /**
     * GET with no parameters whose payload is typed Any, so whatever the server puts in the data
     * part is left unmapped and the caller cannot read it as a model.
     */
    @GET("work-proxy/work/carWork/switchValidClockAndWorkingCar")
    fun switchValidClockAndWorkingCar(): Deferred<BaseBean<Any>>

    /**
     * 能否改变城市
     */
    @POST("user-proxy/user/userInfoRest/canChangeCity")
    fun canChangeCity(@Body map: ArrayMap<String, String>): Deferred<BaseBean<UserWorkModeBean>>

    /**
     * Shares the accountFundChange controller path with queryAccountFundChange and the same
     * IncomeExpendBean result. The caller supplies every body key, since the interface fixes none.
     */
    @POST("account-proxy/account/accountFundChange/queryFreeModeFundDetail")
    fun queryFreeModeFundDetail(@Body map: ArrayMap<String, Any>): Deferred<BaseBean<IncomeExpendBean>>

    /**
     * 绑定的银行卡
     */
    @GET("account-proxy/account/bankCard/ownBankCard")
    fun getOwnBankCard(): Deferred<BaseBean<BankCardBean>>

    /**
     * 绑定银行卡
     */
    @POST("account-proxy/account/bankCard/bind")
    fun bindBankCard(@Body map: ArrayMap<String, String>): Deferred<BaseBean<Any>>

    /**
     * 保证金信息
     */
    @GET("account-proxy/account/deposits")
    fun getDeposits(): Deferred<BaseBean<DepositInfoBean>>

    /**
     * 查询工作记录
     */
    @POST("work-proxy/work/carWorkRecord/queryAllCarWorkPage")
    fun queryAllCarWorkPage(@Body map: ArrayMap<String, Any>): Deferred<BaseBean<WorkRecordBean>>

    /**
     * 查询邀请有礼信息
     */
    @GET("user-proxy/user/invitation/app/getInvitationInfo")
    fun getInvitationInfo(): Deferred<BaseBean<InvitingInfoBean>>

    /**
     * 检查是否有新文案
     */
    @GET("user-proxy/user/userArticleRest/ifShowNew")
    fun checkNewArticle(): Deferred<BaseBean<Boolean>>

    /**
     * 提现
     */
    @POST("account-proxy/account/accountRest/withdraw")
    fun withdraw(@Body map: ArrayMap<String, Any>): Deferred<BaseBean<Any>>

    /**
     * 切换用户工作模式
     */
    @POST("user-proxy/user/userInfoRest/switchUserWorkModel")
    fun switchUserWorkModel(): Deferred<BaseBean<SwitchWorkModeBean>>

    /**
     * 获取公司列表
     */
    @POST("user-proxy/user/companies/api/list")
    fun getCompanyList(@Body map: ArrayMap<String, Any>): Deferred<BaseBean<CompanyBean>>

    /**
     * 加入公司
     */
    @POST("user-proxy/user/companies/api/employees/add")
    fun addCompanyEmployee(@Body map: ArrayMap<String, String>): Deferred<BaseBean<Any>>

    /**
     * 保证金归还
     */
    @PUT("account-proxy/account/deposits/return")
    fun returnDeposit(): Deferred<BaseBean<Any>>


    /**
     * 获取提现信息
     */
    @GET("account-proxy/account/accountRest/withdrawInfo")
    fun getWithdrawInfo(@Query("accountId") accountId: String): Deferred<BaseBean<WithdrawInfoBean>>

    /**
     * 确认银行卡
     */
    @PUT("account-proxy/account/deposits/confirm-bank-card")
    fun confirmBankCard(@Body map: ArrayMap<String, String>): Deferred<BaseBean<Any>>


    /**
     * Returns the same ClockStatusBean type as clockIn, so a screen can handle a status read and a
     * clock-in result with one model.
     */
    @GET("user-proxy/user/attendance/clockStatus")
    fun getClockStatus(): Deferred<BaseBean<ClockStatusBean>>

    /**
     * Sits under the same companies/api/employees path as addCompanyEmployee and takes no id.
     * CenterApiRepository exposes it as getCompanyStatus.
     */
    @GET("user-proxy/user/companies/api/employees/get")
    fun getCompanyEmployeeStatus(): Deferred<BaseBean<CompanyStatusBean>>

    /**
     * 保证金退款规则
     */
    @GET("account-proxy/account/deposits/rule")
    fun getDepositRule(): Deferred<BaseBean<String>>


    /**
     * 保证金退款申请
     */
    @PUT("account-proxy/account/deposits/withdraw-return-request")
    fun requestDepositWithdrawReturn(): Deferred<BaseBean<Any>>

    /**
     * 签到
     */
    @GET("user-proxy/user/attendance/clockIn")
    fun clockIn(): Deferred<BaseBean<ClockStatusBean>>

    /**
     * 邀请规则
     */
    @GET("user-proxy/user/invitation/app/getInvitationActivity")
    fun getInvitationActivity(@Query("activityId") activityId: String): Deferred<BaseBean<InvitingRulesBean>>

    /**
     * 邀请记录
     */
    @GET("user-proxy/user/invitation/app/getInvitationDetail")
    fun getInvitationDetail(@Query("pageNum") num: Int, @Query("pageSize") size: Int): Deferred<BaseBean<InvitingRecordsBean>>

    /**
     * 保存新文案已读
     */
    @POST("user-proxy/user/userArticleRest/saveNewRead")
    fun saveNewRead(): Deferred<BaseBean<Any>>

    /**
     * 活动简要信息
     */
    @GET("user-proxy/user/cdsActivity/querySimpleActivityInfo")
    fun getSimpleActivityInfo(): Deferred<BaseBean<ActivityNumBean>>

    /**
     * 获取新的token
     */
    @GET("user-proxy/user/userInfoRest/newDalvivoToken")
    fun getNewDalvivoToken(): Deferred<BaseBean<String>>
}
