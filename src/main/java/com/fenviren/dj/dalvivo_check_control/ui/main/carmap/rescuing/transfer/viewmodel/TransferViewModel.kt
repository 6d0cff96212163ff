/*
 * Loads a user list and reassigns a rescue task to another user through the car map API service,
 * reporting each step on one LiveData. Each public method passes launchOnUITryCatch from
 * BaseViewModel four blocks: one that posts LoadingState and sends the request, one that checks
 * the response code, one that turns a thrown exception into an ErrorState, and one that posts
 * NoError. Both requests share stateLiveData, so observers see loading, result or error, then
 * NoError on the same stream.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.transfer.viewmodel

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.dalvivo.network.error.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.getCarMapApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.transfer.model.TransferUserBean

class TransferViewModel:BaseViewModel() {
    /**
     * Only this class writes the mutable value, while the screen reads it through state.
     */
    private val stateLiveData = MutableLiveData<ViewState>()
    val state: LiveData<ViewState> get() = stateLiveData

    /**
     * view states
     */
    data class TransferUserState(val transferUserList: List<TransferUserBean>?) : ViewState()
    /**
     * The assignWorker result is passed on as it is, typed Any?.
     */
    data class TransferToOtherState(val result: Any?) : ViewState()

    /**
     * The map value type is String? because carId may be null and is stored unchanged.
     */
    private fun buildParams(carId:String?,taskNo:String,userId:String,cityCode:String):ArrayMap<String,String?>{
        val map = ArrayMap<String,String?>()
        map["carId"] =  carId
        map["taskNo"] = taskNo
        map["userId"] = userId
        map["cityCode"] = cityCode
        return map
    }

    //加载用户
    fun getTransferUserList(userName:String?){
        launchOnUITryCatch({
            stateLiveData.value = LoadingState(R.string.dialog_loading)
            getCarMapApiService().getWorkingUsers(userName)
        },{
            // A response counts as success only when its code equals ApiErrorCode.successCode, and
            // otherwise the server message and code go into ErrorState.
            if (it.code == ApiErrorCode.successCode){
                stateLiveData.value = TransferUserState(it.result)
            }else{
                stateLiveData.value = ErrorState(it.message,it.code)
            }
        },{
            stateLiveData.value = ErrorState(ExceptionHandler.handleException(it))
        },{
            stateLiveData.value = NoError
        },true)
    }

    //转给其他人
    fun transferToOther(carId:String?,taskNo:String,userId:String,cityCode:String){
        // The parameters are built before the launch, outside the request block.
        val map = buildParams(carId, taskNo, userId, cityCode)
        launchOnUITryCatch({
            stateLiveData.value = LoadingState(R.string.dialog_loading)
            getCarMapApiService().assignWorker(map)
        },{
            if (it.code == ApiErrorCode.successCode){
                stateLiveData.value = TransferToOtherState(it.result)
            }else{
                stateLiveData.value = ErrorState(it.message,it.code)
            }
        },{
            stateLiveData.value = ErrorState(ExceptionHandler.handleException(it))
        },{
            stateLiveData.value = NoError
        },true)
    }
}
