/*
 * Wraps the shared CenterApiService proxy so screens call named repository methods instead of the
 * Retrofit interface. Each method forwards its arguments unchanged and returns the service's
 * Deferred as is, so results and errors reach the caller only through that Deferred. Nothing here
 * retries, maps errors or caches results.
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
import com.dalvivo.center.ui.main.model.ClockStatusBean
import com.dalvivo.center.ui.main.model.SwitchWorkModeBean
import com.dalvivo.center.ui.main.model.UserInfoBean
import com.dalvivo.common.base.bean.BaseBean

import kotlinx.coroutines.Deferred

/**
 * Holds no state. Every call reads the top-level lazy mCenterApiService, so the first call on any
 * instance builds the Retrofit proxy, and later calls and instances reuse it.
 */
class CenterApiRepository {
    fun getAccountFund(accountType: Int): Deferred<BaseBean<AccountInfoBean>> {
        return mCenterApiService.getAccountFund(accountType)
    }

    fun bindBankCard(map: ArrayMap<String, String>): Deferred<BaseBean<Any>> {
        return mCenterApiService.bindBankCard(map)
    }

    /**
     * Despite the picker name, this reads the queryCrowedAndCarServieCityList endpoint, and the
     * whole list arrives in one response with no paging.
     */
    fun getCitySelectList(): Deferred<BaseBean<List<CityBean>>> {
        return mCenterApiService.getCrowdedCityList()
    }

    fun getCompanyList(map: ArrayMap<String, Any>): Deferred<BaseBean<CompanyBean>> {
        return mCenterApiService.getCompanyList(map)
    }

    /**
     * The map becomes the POST body with whatever keys the caller put in it; no key is checked or
     * added here.
     */
    fun queryAccountFundChange(map: ArrayMap<String, Any>): Deferred<BaseBean<IncomeExpendBean>> {
        return mCenterApiService.queryAccountFundChange(map)
    }

    fun getDepositInfo(): Deferred<BaseBean<DepositInfoBean>> {
        return mCenterApiService.getDeposits()
    }

    fun withdraw(map: ArrayMap<String, Any>): Deferred<BaseBean<Any>> {
        return mCenterApiService.withdraw(map)
    }

    fun getInvitingInfo(): Deferred<BaseBean<InvitingInfoBean>> {
        return mCenterApiService.getInvitationInfo()
    }

    fun getBankCard(): Deferred<BaseBean<BankCardBean>> {
        return mCenterApiService.getOwnBankCard()
    }

    fun getUserInfo(): Deferred<BaseBean<UserInfoBean>> {
        return mCenterApiService.getUserCenterInfo()
    }

    fun returnDeposit(): Deferred<BaseBean<Any>> {
        return mCenterApiService.returnDeposit()
    }

    /**
     * Despite the get prefix, this forwards to switchUserWorkModel, a POST, so each call asks the
     * server to switch the work mode rather than only reading it.
     */
    fun getSwitchWorkMode(): Deferred<BaseBean<SwitchWorkModeBean>> {
        return mCenterApiService.switchUserWorkModel()
    }

    fun addCompanyEmployee(map: ArrayMap<String, String>): Deferred<BaseBean<Any>> {
        return mCenterApiService.addCompanyEmployee(map)
    }

    fun getWithdrawInfo(accountId: String): Deferred<BaseBean<WithdrawInfoBean>> {
        return mCenterApiService.getWithdrawInfo(accountId)
    }

    fun confirmBankCard(map: ArrayMap<String, String>): Deferred<BaseBean<Any>> {
        return mCenterApiService.confirmBankCard(map)
    }

    fun getClockStatus(): Deferred<BaseBean<ClockStatusBean>> {
        return mCenterApiService.getClockStatus()
    }

    /**
     * No user or company id is passed, so the request itself carries nothing that says whose
     * employee status is returned.
     */
    fun getCompanyStatus(): Deferred<BaseBean<CompanyStatusBean>> {
        return mCenterApiService.getCompanyEmployeeStatus()
    }

    /**
     * Returns the same IncomeExpendBean type as queryAccountFundChange but hits a different
     * endpoint, so a caller can render both lists with one model.
     */
    fun queryFreeModeFundDetail(map: ArrayMap<String, Any>): Deferred<BaseBean<IncomeExpendBean>> {
        return mCenterApiService.queryFreeModeFundDetail(map)
    }

    fun getDepositRule(): Deferred<BaseBean<String>> {
        return mCenterApiService.getDepositRule()
    }

    fun requestDepositWithdrawReturn(): Deferred<BaseBean<Any>> {
        return mCenterApiService.requestDepositWithdrawReturn()
    }

    fun clockIn(): Deferred<BaseBean<ClockStatusBean>> {
        return mCenterApiService.clockIn()
    }

    /**
     * Rules are fetched for one activity at a time, keyed by the activityId query parameter.
     */
    fun getInvitationRules(activityId: String): Deferred<BaseBean<InvitingRulesBean>> {
        return mCenterApiService.getInvitationActivity(activityId)
    }

    /**
     * num and size go out as the pageNum and pageSize query parameters, e.g. (2, 20) sends
     * pageNum=2&pageSize=20.
     */
    fun getInvitationRecords(num: Int, size: Int): Deferred<BaseBean<InvitingRecordsBean>> {
        return mCenterApiService.getInvitationDetail(num, size)
    }
}
