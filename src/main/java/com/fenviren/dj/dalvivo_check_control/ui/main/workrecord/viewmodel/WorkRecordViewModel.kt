/*
 * Loads work records page by page and publishes each result on one LiveData stream, which
 * observers get from getCancelJobs. getWorkRecord moves a private page counter, then calls
 * mMainAPiService.getCarWorkRecord through launchOnUITryCatch. A success code posts a
 * WorkRecordState, and a non-success code or a thrown error posts an ErrorState.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.workrecord.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.api.exception.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.api.mMainAPiService
import com.fenviren.dj.dalvivo_check_control.ui.main.workrecord.model.WorkRecordBean

class WorkRecordViewModel:BaseViewModel() {
    /**
     * Holds only the latest state and stays empty until the first request finishes.
     */
    private  val stateLiveData=MutableLiveData<ViewState>()

    /**
     * Page of the last request. It starts at 1, so a first call with any method other than
     * "refresh" asks for page 2.
     */
    private var page=1

    fun getCancelJobs():LiveData<ViewState> {
        return stateLiveData
    }

    /**
     * "refresh" resets to page 1; any other value moves on one page before the request, so each
     * call fetches the next 20 records. A failed page is stepped back, so a retry asks for it again.
     */
    fun getWorkRecord(method:String){

        if (method=="refresh"){
            page=1
        }else{
            page++
        }
        launchOnUITryCatch(
                deferredBlock = {mMainAPiService.getCarWorkRecord(page,20)},
                tryBlock = {
                    if (it.code == ApiErrorCode.successCode) {
                        val workRecordBean=it.result
                        // The state carries the method string, so a refresh result can be told
                        // apart from a next-page result.
                        stateLiveData.value=WorkRecordState(method,workRecordBean)
                    } else {
                        stateLiveData.value= ErrorState(it.message,it.code)
                        if (method != "refresh") page--
                    }},
                catchBlock = {
                    if (method != "refresh") page--
                    stateLiveData.value= ErrorState(ExceptionHandler.ErrorMessages.getMessage(it))},
                finallyBlock = {}
        )
    }

    data class WorkRecordState(val method:String,val workRecordBean:WorkRecordBean): ViewState()
}
