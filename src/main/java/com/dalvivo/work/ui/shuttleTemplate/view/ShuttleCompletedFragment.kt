/*
 * Drives the completed-shuttle screen with ShuttleCompletedDelegate as its view and
 * ShuttleCarViewModel as its data source. initListener connects the delegate's callbacks to
 * actions: the order-record callback asks the view model for status change records, and the unsend
 * callback opens the car order detail route. Only WorkRecordState is handled here, and its records
 * go back to the delegate for display.
 */
package com.dalvivo.work.ui.shuttleTemplate.view

import android.os.Bundle
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.R
import com.dalvivo.work.ui.shuttleTemplate.base.view.BaseShuttleFragment
import com.dalvivo.work.ui.shuttleTemplate.model.ShuttleCarModel
import com.dalvivo.work.ui.shuttleTemplate.viewmodel.ShuttleCarViewModel

class ShuttleCompletedFragment :
    BaseShuttleFragment<ShuttleCompletedDelegate, ShuttleCarModel, ShuttleCarViewModel>(R.layout.fragment_shuttle_template) {

    override fun getViewModelClass(): Class<ShuttleCarViewModel>? {
        return ShuttleCarViewModel::class.java
    }

    override fun restoreState(outState: Bundle?) {
        super.restoreState(outState)
    }

    override fun initListener() {
        super.initListener()

        getViewDelegate()?.apply {
            // With no template params an empty workNo is still sent, so the request is never
            // skipped.
            setOrderRecordCallBack { getViewModel()?.getWorkStatusChangeRecord(getWorkTemplateParams()?.workNo ?: "") }
            setUnSendCallBack {
                getViewDelegate()?.navigate("/work/CarOrderDetailActivity")
            }
        }
    }

    override fun getDelegateClass(): Class<ShuttleCompletedDelegate> {
        return ShuttleCompletedDelegate::class.java
    }


    override fun onStateChanged(state: ViewState) {
        super.onStateChanged(state)
        // Any other state is left to the base class, which has already seen it through super.
        when (state) {
            is ShuttleCarModel.WorkRecordState -> {
                getViewDelegate()?.showStatusRecords(state.workStatusChangeRecords)
            }
        }
    }


}
