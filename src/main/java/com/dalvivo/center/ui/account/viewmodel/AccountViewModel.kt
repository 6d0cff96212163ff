/*
 * Sends account-related network requests and reports every outcome through one shared LiveData.
 * Each public method builds any request fields first. It then runs the matching
 * CenterApiRepository call through the inherited launchOnUITryCatch and posts the result as a
 * ViewModelBase subclass. Observers tell results apart by the type they receive: CodeState, one of
 * the nested state classes holding the payload, ErrorInfo, or EmptyState. The income and expense
 * query also keeps a page counter from one call to the next.
 */
package com.dalvivo.center.ui.account.viewmodel

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.dalvivo.base.bean.WorkStatusEnum
import com.dalvivo.base.net.ErrorCodes
import com.dalvivo.center.api.CenterApiRepository
import com.dalvivo.center.ui.account.model.AccountInfoBean
import com.dalvivo.center.ui.account.model.BankCardBean
import com.dalvivo.center.ui.account.model.IncomeExpendBean
import com.dalvivo.center.ui.account.model.WithdrawInfoBean
import com.dalvivo.common.base.viewmodel.BaseViewModel
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.base.viewmodel.ViewModelBase

class AccountViewModel : BaseViewModel() {


    /**
     * Created on first use and then reused for every request this view model makes.
     */
    private val mApiRepository: CenterApiRepository by lazy { CenterApiRepository() }

    /**
     * The single channel for every result. Only this class can post to it, while getStateLiveData
     * hands out a read-only view, so an inactive observer sees only the latest value.
     */
    private val stateLiveData = MutableLiveData<ViewModelBase>()

    fun getStateLiveData(): LiveData<ViewModelBase> {
        return stateLiveData
    }

    //查询自己的银行卡
    fun loadOwnBankCard() {
        launchOnUITryCatch({
            // Posted inside the request block before the repository call, so observers receive
            // CodeState ahead of this request's outcome.
            stateLiveData.value = CodeState()
            mApiRepository.getBankCard()
        }, {
            // The card may be null, since BankCardState accepts BankCardBean?.
            stateLiveData.value = BankCardState(it.result)
        }, { msg, code ->
            stateLiveData.value = ErrorInfo(msg, code)
        }, {
            stateLiveData.value = EmptyState
        }, true)
    }

    /**
     * Uses the keys name and cardNumber for the bindBankCard endpoint, whereas buildBankCardParams
     * uses cardNo for confirmBankCard, so each builder must stay paired with its own endpoint.
     */
    private fun buildBindParams(name: String, cardNumber: String, bankName: String,bankCardCityName:String): ArrayMap<String, String> {
        val params = ArrayMap<String, String>()
        params["name"] = name
        params["cardNumber"] = cardNumber
        params["bankName"] = bankName
        params["bankCardCityName"] = bankCardCityName
        return params
    }


    private fun buildBankCardParams(cardNo: String, bankName: String,bankCardCityName:String): ArrayMap<String, String> {
        val params = ArrayMap<String, String>()
        params["cardNo"] = cardNo
        params["bankName"] = bankName
        params["bankCardCityName"] = bankCardCityName
        return params
    }

    //确认银行卡
    fun bindBankCard(cardNo: String, bankName: String, bankCardCityName:String) {
        // Both this method and depositBankCard post BindState, whose result is private, so an
        // observer learns only that a bind call finished, not which one.
        val params = buildBankCardParams(cardNo, bankName,bankCardCityName)
        launchOnUITryCatch({
            stateLiveData.value = CodeState()
            mApiRepository.confirmBankCard(params)
        }, {
            stateLiveData.value = BindState(it.result)
        }, { msg, code ->
            stateLiveData.value = ErrorInfo(msg, code)
        }, {
            stateLiveData.value = EmptyState
        }, true)
    }

    /**
     * amount stays an Int in this Any-valued map, while the other fields are strings.
     */
    private fun buildWithdrawParams(accountId: String, businessNo: String, bankCardNo: String, amount: Int): ArrayMap<String, Any> {
        val params = ArrayMap<String, Any>()
        params["accountId"] = accountId
        params["businessNo"] = businessNo
        params["bankCardNo"] = bankCardNo
        params["amount"] = amount
        return params
    }

    //绑定银行卡
    fun depositBankCard(userName: String, cardNo: String, bankName: String, bankCardCityName: String) {
        val params = buildBindParams(userName, cardNo, bankName,bankCardCityName)
        launchOnUITryCatch({
            stateLiveData.value = CodeState()
            mApiRepository.bindBankCard(params)
        }, {
            stateLiveData.value = BindState(it.result)
        }, { msg, code ->
            stateLiveData.value = ErrorInfo(msg, code)
        }, {
            stateLiveData.value = EmptyState
        }, true)
    }

    //查询提现金额信息
    fun getWithdrawInfo(accountId: String) {
        launchOnUITryCatch({
            stateLiveData.value = CodeState()
            mApiRepository.getWithdrawInfo(accountId)
        }, {
            stateLiveData.value = WithdrawInfoState(it.result)
        }, { msg, code ->
            stateLiveData.value = ErrorInfo(msg, code)
        }, {
            stateLiveData.value = EmptyState
        }, true)
    }

    //提现
    fun withdraw(accountId: String, businessNo: String, bankCardNo: String, amount: Int) {
        val params = buildWithdrawParams(accountId, businessNo, bankCardNo, amount)
        launchOnUITryCatch({
            stateLiveData.value = CodeState()
            mApiRepository.withdraw(params)
        }, {
            stateLiveData.value = WithdrawState(it.result)
        }, { msg, code ->
            stateLiveData.value = ErrorInfo(msg, code)
        }, {
            stateLiveData.value = EmptyState
        }, true)
    }

    //查询账户信息
    fun getAccountInfo() {
        launchOnUITryCatch({
            stateLiveData.value = CodeState()
            // The fund query always passes the PERSON status id, with no parameter to change it.
            mApiRepository.getAccountFund(WorkStatusEnum.PERSON.statusId)
        }, {
            stateLiveData.value = AccountInfoState(it.result)
        }, { msg, code ->
            stateLiveData.value = ErrorInfo(msg, code)
        }, {
            stateLiveData.value = EmptyState
        }, true)
    }

    /**
     * Starts at 1 and persists between getIncomeExpendInfo calls. buildIncomeParams reads it when
     * it builds the request map.
     */
    private var currentPage = 1

    //查询收支信息
    fun getIncomeExpendInfo(method: String, mapParams: Pair<String, String>) {
        // Any method value other than "refresh" counts as loading the next page. For example, with
        // page 2 loaded, a load-more sets 3 and a refresh sets 1.
        if (method == "refresh") currentPage = 1 else currentPage++
        val params = buildIncomeParams(mapParams)
        // This request posts no CodeState and ignores the empty case. On error it rolls back a
        // load-more, so if page 3 fails the counter returns to 2 and the next load-more asks for 3
        // again. It also posts ErrorCodes.notSetValue instead of the received code.
        launchOnUITryCatch({
            // The pair's key both names the query field and picks the endpoint: "userId" goes to
            // queryFreeModeFundDetail, and any other key goes to queryAccountFundChange.
            when (mapParams.first) {
                "accountId" -> mApiRepository.queryAccountFundChange(params)
                "userId" -> mApiRepository.queryFreeModeFundDetail(params)
                else -> mApiRepository.queryAccountFundChange(params)
            }
        }, {
            // method is passed along so an observer can tell a refresh result from a next-page
            // result.
            stateLiveData.value = IncomeExpendState(method, it.result)
        }, { msg, code ->
            if (method != "refresh") currentPage--
            stateLiveData.value = ErrorInfo(msg, ErrorCodes.notSetValue)
        }, {

        }, true)
    }

    /**
     * Must be called after currentPage is updated, because the counter's value is copied into the
     * map here. For example, ("accountId", "42") on page 2 gives accountId=42, pageSize=20 and
     * currentPage=2.
     */
    private fun buildIncomeParams(pair: Pair<String, String>): ArrayMap<String, Any> {
        val params = ArrayMap<String, Any>()
        params[pair.first] = pair.second
        params["pageSize"] = 20
        params["currentPage"] = currentPage
        return params
    }


    //自己的银行卡
    class BankCardState(val bankCard: BankCardBean?) : ViewModelBase()

    //银行卡绑定结果
    class BindState(private val result: Any?) : ViewModelBase()

    //提现金额信息
    class WithdrawInfoState(val withdrawInfo: WithdrawInfoBean?) : ViewModelBase()

    //提现
    class WithdrawState(private val result: Any?) : ViewModelBase()

    //账户信息
    class AccountInfoState(val accountInfo: AccountInfoBean?) : ViewModelBase()

    //账户收支信息
    class IncomeExpendState(val method: String, val incomeExpend: IncomeExpendBean?) : ViewModelBase()
}
