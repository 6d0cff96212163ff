package com.dalvivo.work.ui.shuttleTemplate.view

import android.os.Bundle
import androidx.collection.ArrayMap
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.R
import com.dalvivo.work.ui.shuttleTemplate.base.view.BaseShuttleFragment
import com.dalvivo.work.ui.shuttleTemplate.model.ShuttleCarModel
import com.dalvivo.work.ui.shuttleTemplate.viewmodel.ShuttleCarViewModel
import kotlin.math.abs

class ShuttleCarPickUpFragment :
    BaseShuttleFragment<ShuttleCarPickUpDelegate, ShuttleCarModel, ShuttleCarViewModel>(R.layout.fragment_shuttle_template) {

    override fun getViewModelClass(): Class<ShuttleCarViewModel>? {
        return ShuttleCarViewModel::class.java
    }

    override fun restoreState(outState: Bundle?) {
        super.restoreState(outState)
    }

    override fun initListener() {
        super.initListener()
        getViewDelegate()?.apply {
            // Falls back to an empty task number rather than skipping the call when the host has
            // no template params.
            setFinishCallback { getViewModel()?.getPickCarEndTime(getWorkTemplateParams()?.taskNo ?: "") }
            setNextDownCallback {
                // The key is always put, so a missing workNo leaves "workNo" mapped to null.
                val map = ArrayMap<String, Any?>()
                map["workNo"] = getWorkTemplateParams()?.workNo
                getViewModel()?.postArrivedPlace(map, 2)
            }
            setOrderRecordCallBack { getViewModel()?.getWorkStatusChangeRecord(getWorkTemplateParams()?.workNo ?: "") }
            setUnSendCallBack {
                getViewDelegate()?.navigateTo("/work/ShuttleUnSendActivity", 1)
            }
        }
    }

    override fun getDelegateClass(): Class<ShuttleCarPickUpDelegate> {
        return ShuttleCarPickUpDelegate::class.java
    }


    override fun onStateChanged(state: ViewState) {
        super.onStateChanged(state)
        when (state) {
            is ShuttleCarModel.ArrivedPlaceState -> getViewDelegate()?.onArrivedPlace()
            is ShuttleCarModel.WorkRecordState -> {
                getViewDelegate()?.showStatusRecords(state.workStatusChangeRecords)
            }
            is ShuttleCarModel.EndTimeState -> {
                // A null end counts as 0, so this is (billingEnd ?: 0) <= 0: a null, zero or
                // negative end pauses the timer. The countdown gets the magnitude, so -90 and 90
                // both show 90, paused only for -90.
                val showBillingText = (state.endTime?.billingEnd ?: 0) <= 0
                getViewDelegate()?.handlePopWorkCountDown(
                    abs(state.endTime?.billingEnd ?: 0),
                    isBillingTiming = showBillingText
                )
            }

        }
    }


}
