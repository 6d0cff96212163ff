/*
 * Sends the two logout calls, a code request and a confirmation, and reports each call's progress
 * by assigning states to mBaseLiveData from BaseModel. Each method builds an ArrayMap body and
 * registers its handlers on requestData before request starts the call through UserServiceHolder.
 */
package com.dalvivo.center.ui.logout.model

import androidx.collection.ArrayMap
import com.dalvivo.center.api.UserServiceHolder
import com.dalvivo.newbase.model.BaseModel
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState

class UserLogoutModel:BaseModel() {
    /**
     * These states carry no data, so an observer tells the two calls' success apart only by their
     * class.
     */
    class GetCodeFailure : ViewState()
    class ConfirmExitFailure : ViewState()

    fun getCode (userPhone: String){
        val map = ArrayMap<String, String>()
        /**
         * The phoneNum key is shared with confirmUserExit, which sends the same number plus the
         * code.
         */
        map["phoneNum"] = userPhone


      requestData<Any>().apply {
            setOnLoading {
                mBaseLiveData.value = ValueState()
            }

            // 数据加载完成
            setOnLoaded {
                mBaseLiveData.value = EmptyViewState()
            }

            // 数据接收失败
            setOnFail { code, message ->
                mBaseLiveData.value = ErrorInfo (message ?: "", code)
            }

            // Success posts GetCodeFailure as it stands; the code and message from the response
            // are not used.
            setOnSuccess { code, message-> //接口数据请求成功
                mBaseLiveData.value = GetCodeFailure()
            }
        }.request{ UserServiceHolder.createUserService().userExit(map)   }



    }

    fun confirmUserExit (phoneNum: String,verifyCode: String){
        val map = ArrayMap<String, String>()
        map["phoneNum"] = phoneNum
        map["verifyCode"] = verifyCode



      requestData<Any>().apply {
            setOnLoading {
                mBaseLiveData.value = ValueState()
            }

            // 数据加载完成
            setOnLoaded {
                mBaseLiveData.value = EmptyViewState()
            }

            // 数据接收失败
            setOnFail { code, message ->
                mBaseLiveData.value = ErrorInfo (message ?: "", code)
            }

            // Success posts ConfirmExitFailure, the state an observer matches for this call.
            setOnSuccess { code, message-> //接口数据请求成功
                mBaseLiveData.value = ConfirmExitFailure()
            }
        }.request{ UserServiceHolder.createUserService().confirmUserExit(map)   }



    }









}
