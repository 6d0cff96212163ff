/*
 * Runs the phone login flow: sending an SMS code, verifying it, logging in, and clearing stored
 * messages. Each network call goes through launchOnUITryCatch. Its first block posts a CodeState
 * with a loading string and then makes the request. The next blocks post a result state or an
 * ErrorInfo, and a fourth block may post EmptyState. All of these go to one stateLiveData, and the
 * screen tells them apart by which ViewModelBase subclass arrives.
 */
package com.dalvivo.crowdsource.newlogin

import android.os.Build

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.dalvivo.base.db.AppDatabase
import com.dalvivo.base.ext.appContext
import com.dalvivo.base.ext.getDeviceId
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.base.util.CoroutineHelper
import com.dalvivo.common.base.viewmodel.BaseViewModel
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.base.viewmodel.ViewModelBase
import com.dalvivo.crowdsource.R
import com.dalvivo.crowdsource.api.mAppAPiService
import com.igexin.sdk.PushManager

class NewLoginViewModel : BaseViewModel() {

    /**
     * One stream carries every state, so each new value replaces the last one an observer would
     * read.
     */
    private val stateLiveData = MutableLiveData<ViewModelBase>()

    /**
     * Returned as LiveData so the screen can observe but not post states.
     */
    fun getStateLiveData(): LiveData<ViewModelBase> {
        return stateLiveData
    }

    /**
     * Reads device and preference values at call time, so the request reflects whatever was stored
     * at that moment.
     */
    private fun buildLoginParams(phoneNo: String, currentSystemCode: String?, systemCode: String): ArrayMap<String, String> {
        val params = ArrayMap<String, String>()
        params["phoneNo"] = phoneNo

        val cid = PushManager.getInstance().getClientid(appContext)
        // A null push client id is sent as an empty string, so the map never holds null.
        params["pushToken"] = if (cid != null) cid else ""

        params["phoneBrand"] = Build.BRAND
        params["phoneModel"] = Build.MODEL
        params["phoneSysNo"] = Build.VERSION.RELEASE

        params["adCode"] = AppPreferences.instance.adCode
        params["deviceId"] = getDeviceId(appContext)

        // Defaults the same way, e.g. login("13800000000", "A") sends currentSystemCode "" and
        // systemCode "A".
        params["currentSystemCode"] = if (currentSystemCode != null) currentSystemCode else ""
        params["systemCode"] = systemCode

        params["lat"] = AppPreferences.instance.getLat()
        params["lon"] = AppPreferences.instance.getLng()
        params["token"] = AppPreferences.instance.token
        params["registerCityName"] = AppPreferences.instance.getCityName()
        params["registerCityCode"] = AppPreferences.instance.getAMapLocCityCode()
        return params
    }

    /**
     * 发送验证码
     */
    fun sendSmsCode(phoneNum: String) {
        launchOnUITryCatch({
            stateLiveData.value = CodeState(R.string.dialog_sending)
            mAppAPiService.sendSmsCode(phoneNum)
        }, {
            stateLiveData.value = DataState(it.result)
        }, { msg, code ->
            stateLiveData.value = ErrorInfo(msg, code)
        }, {
            // verifyCode passes an empty block in this position, so it never posts EmptyState.
            stateLiveData.value = EmptyState
        }, true)
    }

    /**
     * 校验验证码
     */
    fun verifyCode(phoneNum: String, verifyCode: String) {
        launchOnUITryCatch({
            stateLiveData.value = CodeState(R.string.dialog_loading)
            mAppAPiService.verifyNewCode(phoneNum, verifyCode, AppPreferences.instance.getNewChangeCityCode())
        }, {
            stateLiveData.value = VerifyCodesState(it.result)
        }, { msg, code ->
            stateLiveData.value = ErrorInfo(msg, code)
        }, {
        }, true)
    }


    /**
     * 登录
     */
    fun login(phoneNum: String, systemCode: String, currentSystemCode: String? = null) {

        // Params are built before the coroutine starts, on the caller's thread.
        val params = buildLoginParams(phoneNum, currentSystemCode, systemCode)

        launchOnUITryCatch({
            stateLiveData.value = CodeState(R.string.dialog_login)
            mAppAPiService.mergeLogin(params)
        }, {
            // systemCode is passed along so the observer knows which system the login was for.
            stateLiveData.value = LoginState(it.result, systemCode)
        }, { msg, code ->
            stateLiveData.value = ErrorInfo(msg, code)
        }, {
            stateLiveData.value = EmptyState
        }, true)
    }

    /**
     * 清空两个本地数据库中的消息
     */
    fun deleteMsgs() {
        try {
            // Both tables are cleared in one IO block, the first database before the second.
            CoroutineHelper.launchIO(launch = {
                AppDatabase.getDatabase().msgDao().deleteAll()
                com.fenviren.dj.dalvivo_check_control.db.AppDatabase.getDatabase().msgDao().deleteAll()
            })
        } catch (ex: Throwable) {

        }
    }


    /**
     * Keeps the result private, so observers can only see that sending succeeded.
     */
    class DataState(private val result: Any?) : ViewModelBase()

    class VerifyCodesState(val codes: List<NewVerifyCodeBean>?) : ViewModelBase()

    class LoginState(val loginBean: NewLoginBean?, val systemCode: String) : ViewModelBase()

}
