/*
 * Drives a phone-number change flow through three user-service requests, publishing each one's
 * progress as a ViewState on the inherited mBaseLiveData. Every method sets the same loading,
 * loaded and failure callbacks on a fresh ApiResponse before starting its request. Observers can
 * tell the calls apart only by the success marker type each one posts.
 */
package com.dalvivo.center.ui.phone.model

import androidx.collection.ArrayMap
import com.dalvivo.center.api.UserServiceHolder
import com.dalvivo.network.ApiResponse
import com.dalvivo.newbase.model.BaseModel
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState

class PhoneModel : BaseModel() {


    /**
     * 发送新的手机号
     */
    fun sendNewPhoneCode(phoneNum: String) {
        // The new number is sent as an entry in a string map body rather than as a separate
        // argument.
        val map = ArrayMap<String, String>()
        map["newPhoneNum"] = phoneNum
        val response: ApiResponse<Any?> = requestData()
        response.setOnLoading { mBaseLiveData.value = ValueState() }
        response.setOnLoaded { mBaseLiveData.value = EmptyViewState() }
        // A null failure message becomes an empty string, so ErrorInfo always gets non-null text
        // along with the code.
        response.setOnFail { code, msg ->
            mBaseLiveData.value = ErrorInfo(msg ?: "", code)
        }
        response.setOnSuccess { _, _ ->
            mBaseLiveData.value = SendCodeDone()
        }
        // the request block is handed over last, after all callbacks are set
        response.request {
            UserServiceHolder.createUserService()
                .modifyPhoneNum(map)
        }
    }


    /**
     * 确认手机号
     */
    fun confirmModifyPhone(phoneNum: String, code: String) {
        val map = ArrayMap<String, String>()
        map["newPhoneNum"] = phoneNum
        map["verifyCode"] = code
        val response: ApiResponse<Any?> = requestData()
        response.setOnLoading { mBaseLiveData.value = ValueState() }
        response.setOnLoaded { mBaseLiveData.value = EmptyViewState() }
        // Inside this lambda, code is the failure code from the callback, shadowing the
        // verification code parameter.
        response.setOnFail { code, msg ->
            mBaseLiveData.value = ErrorInfo(msg ?: "", code)
        }
        response.setOnSuccess { _, _ ->
            mBaseLiveData.value = ConfirmPhoneDone()
        }
        response.request {
            UserServiceHolder.createUserService()
                .confirmModifyPhoneNum(map)
        }
    }

    /**
     * 检验原手机号
     */
    fun checkPhone(phoneNum: String, code: String) {

        val response: ApiResponse<Any?> = requestData()
        response.setOnLoading { mBaseLiveData.value = ValueState() }
        response.setOnLoaded { mBaseLiveData.value = EmptyViewState() }
        response.setOnFail { code, msg ->
            mBaseLiveData.value = ErrorInfo(msg ?: "", code)
        }
        response.setOnSuccess { _, _ ->
            mBaseLiveData.value = CheckPhoneDone()
        }
        // Unlike the other two calls, the number and code go to checkOldPhoneNum as plain
        // arguments, not in a map.
        response.request {
            UserServiceHolder.createUserService()
                .checkOldPhoneNum(phoneNum,code)
        }
    }

    /**
     * These empty subclasses carry no data, so observers find out which step finished by checking
     * the state's type.
     */
    internal class ConfirmPhoneDone : ViewState()

    internal class SendCodeDone : ViewState()

    internal class CheckPhoneDone : ViewState()

}
