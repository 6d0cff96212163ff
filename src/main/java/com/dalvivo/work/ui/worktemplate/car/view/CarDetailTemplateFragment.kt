/*
 * Runs a car work-template screen by turning view-delegate callbacks into requests and turning the
 * view states that come back into delegate updates. A callback reaches a private helper that reads
 * ids from workParams and calls the view model, and the reply arrives in onStateChanged. Grabbing
 * is different: it goes through GrabWorkProvider and is watched with an observer. workParams is
 * the shared state, since a plain start-using reply writes workNo and taskNo into it and a
 * submitted review writes auditNo. A review reason can only be sent after a start-using reply asks
 * for review and the delegate's dialog returns that reason.
 */
package com.dalvivo.work.ui.worktemplate.car.view

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.collection.ArrayMap
import androidx.lifecycle.Observer

import com.dalvivo.base.ext.toast
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.R
import com.dalvivo.work.databinding.FragmentCarTemplateBinding
import com.dalvivo.work.ui.event.GrabWorkProvider
import com.dalvivo.work.ui.event.GrabWorkState
import com.dalvivo.work.ui.worktemplate.base.BaseCarTemplateFragment
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateId
import com.dalvivo.work.ui.worktemplate.car.model.CarTemplateModel
import com.dalvivo.work.ui.worktemplate.car.viewmodel.CarTemplateViewModel
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg

class CarDetailTemplateFragment : BaseCarTemplateFragment<CarDetailTemplateViewDelegate, CarTemplateModel, CarTemplateViewModel>(
    R.layout.fragment_car_template
) {

    override fun onPhotosUploaded() {

    }

    override fun bindToActivity(): Boolean = false

    override fun onTemplateLoaded() {
    }

    override fun getDelegateClass(): Class<CarDetailTemplateViewDelegate> = CarDetailTemplateViewDelegate::class.java

    override fun bindView(view: View): FragmentCarTemplateBinding {
        return FragmentCarTemplateBinding.bind(view)
    }

    override fun initData() {
        super.initData()
    }

    override fun initListener() {
        super.initListener()
        // If the delegate is still null here, no callback is registered and the buttons trigger
        // nothing.
        viewDelegate?.apply {
            setGrabWorkCallback {
                grabWork(it)
            }
            // The user id is read from preferences when the callback fires, not when it is
            // registered.
            setPickActivityCallback { activityId ->
                requestPickActivity(activityId, AppPreferences.userId)
            }
            setStartUsingCallback {
                requestStartUsing()
            }
            setSubmitCallback {
                reviewCar(it)
            }

            setCancelReserveCallback {
                cancelReserveApply()
            }
        }
    }

    private fun cancelReserveApply() {
        // A missing task number is sent as an empty string; the request is still made.
        viewModel?.cancelReserveApply(taskNo = workParams?.taskNo ?: "")
    }

    private fun requestStartUsing() {
        // Nothing is sent when workParams is null, and a missing carId becomes an empty string.
        workParams?.let { bean ->
            viewModel?.startUsing(bean.carId ?: "")
        }
    }

    override fun getViewModelClass(): Class<CarTemplateViewModel> = CarTemplateViewModel::class.java

    /**
     * Only ferry work gets a template id; a false or null isFerry, or null workParams, yields
     * null.
     */
    override fun getTemplateId(): Int? = if (workParams?.isFerry == true){
        WorkTemplateId.TEMPLATE_CAR_DETAIL
    }else{
        null
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun restoreState(bundle: Bundle?) {
        super.restoreState(bundle)
    }

    override fun onStateChanged(state: ViewState) {
        when (state) {
            is ErrorInfo -> {
                // The error toast is skipped when the fragment is not attached to an activity.
                activity?.run {
                    toast(state.errorMsg)
                }
            }
            is CarTemplateModel.CarDetailState -> {
                viewDelegate?.onTakeCarDetailChanged(state.bean)
            }
            is CarTemplateModel.PickActivityState -> {
                // A successful pick reloads the whole work data instead of patching the current
                // view.
                loadWorkData()
            }
            is CarTemplateModel.StartUsingState -> {
                // A reply with a null bean is ignored, so the delegate stays where it was.
                state.bean?.run {
                    // When the car needs a review, the reason dialog is shown (its answer goes
                    // through submitFerry) and the stored work and task numbers stay unchanged.
                    if (this.review) {
                        viewDelegate?.showSubmitDialog()
                    } else {
                        // A plain start reply copies workNo and taskNo from the response before 2
                        // is passed to setStartUsing.
                        workParams?.apply {
                            workNo = this@run.workNo
                        }
                        workParams?.apply {
                            taskNo = this@run.taskNo
                        }
                        viewDelegate?.setStartUsing(2)
                    }
                }
            }
            is CarTemplateModel.SubmitFerryState -> {
                state.bean?.run {
                    // The audit number from the review reply is stored before 6 is passed to
                    // setStartUsing.
                    workParams?.apply {
                        auditNo = this@run.auditNo
                    }

                    viewDelegate?.setStartUsing(6)
                }
            }
            is CarTemplateModel.CancelReserveState -> {
                activity?.run {
                    toast("已取消预约")
                }
                // The refreshGrabList bus message goes out before the activity is finished.
                BusState.StringBusState("refreshGrabList").sendBusMsg()
                viewDelegate?.finishActivity()
            }
            else -> super.onStateChanged(state)
        }

    }

    /**
     * Map values may be null. For example, with recommendType null the map holds
     * recommendType=null and has no pickType key. Any non-null recommendType adds pickType=1.
     */
    private fun grabWork(limitTraffic: Boolean) {
        val map = ArrayMap<String, Any?>().apply {
            put("taskNo", workParams?.taskNo)
            put("carId", workParams?.carId)
            put("limitTrafficCar", limitTraffic)
            put("recommendType", workParams?.recommendType)
            workParams?.recommendType?.run {
                put("pickType", 1)
            }
            put("businessType", workParams?.taskType)
        }
        // The result is observed only when submitParams returns non-null and workListenOpen is
        // off; otherwise this fragment does not watch the outcome.
        GrabWorkProvider(requireContext()).submitParams(map)
            ?.takeIf {
                !AppPreferences.workListenOpen
            }
            ?.run {
                observe(this@CarDetailTemplateFragment, object : Observer<GrabWorkState?>{

                    override fun onChanged(state: GrabWorkState?) {
                        if (state is GrabWorkState.Error) {
                            // Only error code 7001 is handled here: it broadcasts
                            // reserveApplySuccess and finishes. Other errors and non-error states
                            // are ignored by this observer.
                            if (state.code == 7001) {
                                BusState.StringBusState("reserveApplySuccess").sendBusMsg()
                                viewDelegate?.finishActivity()
                            }
                        }
                    }
                })

            }
    }

    private fun requestPickActivity(activityId: String, userId: String) {
        viewModel?.apply {
            pickActivity(activityId, userId)
        }
    }

    private fun reviewCar(reason: String) {
        // The reason comes from the submit dialog; a missing carId is sent as an empty string.
        workParams?.let { bean ->
            viewModel?.submitFerry(carId = bean.carId ?: "", reason = reason)
        }
    }
}
