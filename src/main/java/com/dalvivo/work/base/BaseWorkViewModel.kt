/*
 * Base view model for work screens that loads parking fee info for a work number and reports each
 * stage of the request as a ViewModelBase value on a LiveData passed in by the caller, so
 * subclasses can share one loader across screens.
 */
package com.dalvivo.work.base

import androidx.lifecycle.MutableLiveData
import com.dalvivo.common.base.viewmodel.BaseViewModel
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.base.viewmodel.ViewModelBase
import com.dalvivo.work.api.getWorkCarApiService
import com.dalvivo.work.ui.parkingfee.bean.ParkingFeeInfoBean

abstract class BaseWorkViewModel : BaseViewModel() {

    /**
     * 获取停车费信息，结果写入 state
     *
     */
    protected fun loadParkingFeeInfo(state: MutableLiveData<ViewModelBase>, workNo: String) {
        launchOnUITryCatch(
            {
                // CodeState is written before feeInfo is called, so observers see it first; later
                // blocks overwrite it.
                state.value = CodeState()
                getWorkCarApiService().feeInfo(workNo)
            },
            { data ->
                state.value = ParkingFeeSuccess(data.result)
            },
            { msg, code ->
                state.value = ErrorInfo(msg, code)
            },
            {
                state.value = EmptyState
            },
            true
        )
    }

    /**
     * Success value wrapping the possibly null fee result; observers tell it apart from ErrorInfo
     * and EmptyState by type.
     */
    class ParkingFeeSuccess(
        val feeInfo: ParkingFeeInfoBean?
    ) : ViewModelBase()
}
