/*
 * Fetches the personal-center info for the car-task panel and publishes the outcome as a ViewState
 * on a LiveData that only this class writes. A success code yields UserInfoState with the result,
 * while a failure code or a thrown exception yields ErrorState.
 */
package com.dalvivo.center.ui.main.fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.api.exception.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.api.mMainAPiService
import com.fenviren.dj.dalvivo_check_control.ui.main.model.UserInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.workrecord.model.FreeWorkRecordBean

class CarTaskViewModel : BaseViewModel() {

    private val _carTaskState = MutableLiveData<ViewState>()

    val carTaskState: LiveData<ViewState>
        get() = _carTaskState

    fun getCarTaskUserInfo() {
        // As wired here, the first block makes the service call, the second handles the response,
        // the third maps a thrown exception, and the fourth does nothing.
        launchOnUITryCatch(
            {
                mMainAPiService.getPersonalCenterInfo()
            },
            { bean ->
                if (bean.code == ApiErrorCode.successCode) {
                    // The result can be null and is passed on as is; observers must handle a
                    // missing bean.
                    _carTaskState.value = UserInfoState(bean.result)
                } else {
                    // Keeps the server's code alongside its message so observers can tell failure
                    // kinds apart.
                    _carTaskState.value = ErrorState(bean.message, bean.code)
                }
            },
            {
                // Exceptions carry no server code, so this ErrorState has only the message.
                val msg = ExceptionHandler.getErrorMessage(it)
                _carTaskState.value = ErrorState(msg)
            },
            {

            }, true
        )
    }

    data class FreeWorkRecordState(var method: String, var freeWorkRecordBean: FreeWorkRecordBean?) : ViewState()
    data class UserInfoState(val userInfoBean: UserInfoBean?) : ViewState()
    data class WorkUpOrDownState(var selected: Boolean) : ViewState()

}
