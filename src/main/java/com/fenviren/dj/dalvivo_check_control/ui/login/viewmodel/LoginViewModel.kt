/*
 * Drives the login screen's SMS-code request, login call and message deletion, publishing every
 * phase of the two network calls as a ViewState on one LiveData. Each call posts LoadingState,
 * then a success state or ErrorState depending on the response code or a thrown exception, and its
 * fourth block sets NoError. Deletion runs on GlobalScope with the IO dispatcher; those jobs sit
 * in a synchronized list so onCleared can cancel any still running.
 */
package com.fenviren.dj.dalvivo_check_control.ui.login.viewmodel

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.igexin.sdk.PushManager
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.api.exception.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.common.DeviceInfo
import com.fenviren.dj.dalvivo_check_control.common.extra.getAppContext
import com.fenviren.dj.dalvivo_check_control.common.extra.getDeviceId
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.db.AppDatabase
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.login.api.mLoginApiService
import com.fenviren.dj.dalvivo_check_control.ui.login.model.LoginBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class LoginViewModel : BaseViewModel() {

    /**
     * Only this class writes states; observers get the read-only state view.
     */
    private val stateLiveData = MutableLiveData<ViewState>()

    val state: LiveData<ViewState>
        get() = stateLiveData

    /**
     * Every access locks on the list itself, since jobs add and remove themselves from other
     * threads.
     */
    private val jobs = ArrayList<Job>()

    override fun onCleared() {
        super.onCleared()
        // Cancelling a snapshot means a completion handler from deleteMsgs removing its job cannot
        // change the list this loop walks.
        val iterator = synchronized(jobs) { ArrayList(jobs) }.iterator()
        while (iterator.hasNext()) {
            iterator.next().cancel()
        }
        synchronized(jobs) { jobs.clear() }
    }

    /**
     * Expects the phone number first and the verify code second; fewer than two values throws. A
     * null device id is sent as an empty string.
     */
    private fun buildParams(vararg values: String): ArrayMap<String, Any?> {
        val params = ArrayMap<String, Any?>()
        params["phoneNo"] = values[0]
        params["verifyCode"] = values[1]
        params["deviceId"] = getDeviceId(getAppContext()) ?: ""
        params["phoneModel"] = DeviceInfo.model
        params["phoneBrand"] = DeviceInfo.brand
        params["phoneSysNo"] = DeviceInfo.versionRelease
        params["pushToken"] = PushManager.getInstance().getClientid(getAppContext())
        params["adCode"] = AppPreferences2.adCode
        return params
    }

    /*-----获取验证码------*/
    data class MsgState(val result: Any?) : ViewState()

    /*------登录--------*/
    data class LoginState(val loginInfo: LoginBean) : ViewState()

    fun getAuthCode(phoneNo: String) {
        launchOnUITryCatch({
            stateLiveData.value = LoadingState(R.string.dialog_loading_send_msg)
            mLoginApiService.sendSmsCode(phoneNo)
        }, {
            // A non-success code keeps the server message and code, while a thrown exception gives
            // ErrorState with only a message from ExceptionHandler.
            if (it.code == ApiErrorCode.successCode) {
                stateLiveData.value = MsgState(it.result)
            } else {
                stateLiveData.value = ErrorState(it.message, it.code)
            }
        }, {
            val errorMessage = ExceptionHandler.ErrorMessages.getErrorMessage(it)
            stateLiveData.value = ErrorState(errorMessage)
        }, {
            stateLiveData.value = NoError
        }, true)
    }

    fun login(phoneNo: String, msgCode: String) {
        // Parameters are read on the calling thread before the request starts, once per login
        // attempt.
        val params = buildParams(phoneNo, msgCode)
        launchOnUITryCatch({
            stateLiveData.value = LoadingState(R.string.dialog_loading_login)
            mLoginApiService.login(params)
        }, {
            if (it.code == ApiErrorCode.successCode) {
                stateLiveData.value = LoginState(it.result)
            } else {
                stateLiveData.value = ErrorState(it.message, it.code)
            }
        }, {
            val errorMessage = ExceptionHandler.ErrorMessages.getErrorMessage(it)
            stateLiveData.value = ErrorState(errorMessage)
        }, {
            stateLiveData.value = NoError
        }, true)
    }

    fun deleteMsgs() {
        try {
            // GlobalScope is not cancelled with this view model, so the job is tracked for
            // onCleared.
            val job: Job = GlobalScope.launch(Dispatchers.IO) {
                AppDatabase.getInstance()
                    .msgDao()
                    .deleteAll()
            }
            synchronized(jobs) { jobs.add(job) }
            // Drops the finished job so the list holds only unfinished deletions.
            job.invokeOnCompletion { synchronized(jobs) { jobs.remove(job) } }
        } catch (ignore: Throwable) {
        }
    }
}
