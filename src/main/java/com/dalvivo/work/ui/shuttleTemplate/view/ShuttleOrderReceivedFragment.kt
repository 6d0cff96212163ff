/*
 * Drives the order-received shuttle screen by connecting ShuttleOrderReceivedDelegate to
 * ShuttleCarViewModel. initListener turns each delegate callback into a view model request: the
 * pick-car end time by taskNo, work cancellation by workNo, and an arrived-place post.
 * onStateChanged sends each result back to the delegate. A cancel result passes the new work
 * status, an arrived-place result moves to the pick-car template, and an end-time result starts
 * the countdown.
 */
package com.dalvivo.work.ui.shuttleTemplate.view

import androidx.collection.ArrayMap
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.R
import com.dalvivo.work.ui.shuttleTemplate.base.view.BaseShuttleFragment
import com.dalvivo.work.ui.shuttleTemplate.model.ShuttleCarModel
import com.dalvivo.work.ui.shuttleTemplate.viewmodel.ShuttleCarViewModel

class ShuttleOrderReceivedFragment :
    BaseShuttleFragment<ShuttleOrderReceivedDelegate, ShuttleCarModel, ShuttleCarViewModel>(R.layout.fragment_shuttle_template) {

    override fun getViewModelClass(): Class<ShuttleCarViewModel>? {
        return ShuttleCarViewModel::class.java
    }

    override fun initData() {
        super.initData()
    }

    override fun initListener() {
        super.initListener()
        getViewDelegate()?.apply {
            // The end time comes back as EndTimeState and is handled in onStateChanged below.
            setFinishCallback { getViewModel()?.getPickCarEndTime(getWorkTemplateParams()?.taskNo ?: "") }
            // Like the finish callback, this sends an empty string when there are no template params
            // rather than skipping the request.
            setCancelWorkCallback { getViewModel()?.cancelWork(getWorkTemplateParams()?.workNo ?: "") }
            setNextDown {
                val map = ArrayMap<String, Any?>()
                // "workNo" is always put, with a null value when there are no template params.
                map["workNo"] = getWorkTemplateParams()?.workNo
                // The second argument is 1 here, while the pick-up screen posts the same map with
                // 2.
                getViewModel()?.postArrivedPlace(map, 1)
            }
        }
    }

    override fun getDelegateClass(): Class<ShuttleOrderReceivedDelegate> {
        return ShuttleOrderReceivedDelegate::class.java
    }



    override fun onStateChanged(state: ViewState) {
        super.onStateChanged(state)
        when (state) {
            is ShuttleCarModel.CancelWorkState -> {
                // A null finishWorkBean passes a null status to the delegate.
                getViewDelegate()?.onWorkCancelled(state.finishWorkBean?.toWorkStatus)
            }
            is ShuttleCarModel.ArrivedPlaceState -> {
                getViewDelegate()?.onArrivedPlace()
            }
            is ShuttleCarModel.EndTimeState -> {
                // pickCarEnd is passed unchanged and may be null, with no abs or billing flag,
                // unlike the pick-up screen's handling of billingEnd.
                getViewDelegate()?.handlePopWorkCountDown(state.endTime?.pickCarEnd, isOrderReceived = true)
            }
        }
    }

}
