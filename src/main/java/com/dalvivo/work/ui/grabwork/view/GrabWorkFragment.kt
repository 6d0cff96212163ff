/*
 * Connects a host screen to the grab-work request flow. The host calls bindTaskParams, which hands
 * the task parameters to the view delegate, links the delegate's grab and destination callbacks to
 * the view model, and starts the traffic-violation check. Results arrive as view states in
 * onStateChanged and go to the delegate, while errors arrive through showToast. The outcome
 * reaches the host through the LiveData returned by createViewModel. That method must run before
 * any state or error arrives, because mLiveData is lateinit.
 */
package com.dalvivo.work.ui.grabwork.view

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.newbase.fragment.BaseMVVMPFragment
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.R
import com.dalvivo.work.databinding.FragmentGrabWorkBinding
import com.dalvivo.work.ui.event.GrabWorkState
import com.dalvivo.work.ui.grabwork.model.GrabWorkModel
import com.dalvivo.work.ui.grabwork.viewmodel.GrabWorkViewModel

class GrabWorkFragment : BaseMVVMPFragment<FragmentGrabWorkBinding, GrabWorkViewDelegate, GrabWorkModel, GrabWorkViewModel>(R.layout.fragment_grab_work) {

    init {
        this.retainInstance = true
    }

    private lateinit var mLiveData: MutableLiveData<GrabWorkState>

    override fun getDelegateClass(): Class<GrabWorkViewDelegate> = GrabWorkViewDelegate::class.java

    override fun getViewModelClass(): Class<GrabWorkViewModel> = GrabWorkViewModel::class.java

    override fun isObserveForever(): Boolean = false

    override fun initData() {

    }

    override fun initListener() {

    }

    /**
     * Every call replaces mLiveData with a new instance, so observers of an earlier return value
     * get no further updates.
     */
    fun createViewModel(): LiveData<GrabWorkState>? {
        resetLiveData()
        return mLiveData
    }

    override fun bindView(view: View): FragmentGrabWorkBinding {
        return FragmentGrabWorkBinding.bind(view)
    }

    fun isLazyLoad(): Boolean = false

    override fun restoreState(savedInstanceState: Bundle?) {

    }

    override fun onStateChanged(state: ViewState) {
        when (state) {
            is GrabWorkModel.CheckTrafficViolationResult -> viewDelegate?.handleTrafficViolation(state.bean)
            is GrabWorkModel.CheckDestinationResult -> viewDelegate?.handleCheckDestination(state.bean)
            is GrabWorkModel.GrabWorkResult -> {
                // The host learns that the request finished before the delegate shows the success
                // dialog or navigates.
                mLiveData.value = GrabWorkState.Idle
                viewDelegate?.handleGrabWorkData(state.bean)
            }
        }
    }

    override fun showToast(state: ErrorInfo) {
        // True means the delegate showed its own dialog or toast for the code, so listening is
        // switched off instead of reporting to the host. For any code it does not handle, the host
        // gets an Error state.
        if (viewDelegate?.handleErrorCode(state.errorCode, state.errorMsg, state.source) == true) {

            AppPreferences.setWorkListenOpen(false)
        } else {
            mLiveData.value = GrabWorkState.Error(state.errorMsg, state.errorCode)
        }

        // The delegate handles 7001 and returns true, so without this check the host would get
        // nothing for it. Here it gets an Error state in addition to the listening switch-off.
        if (state.errorCode == 7001) {
            mLiveData.value = GrabWorkState.Error(state.errorMsg, state.errorCode)
        }
    }

    fun bindTaskParams(valueMap: Map<String, Any?>) {
        viewDelegate?.bindTaskParams(valueMap)
        viewDelegate?.setGrabWorkCallback { taskNo, carId, recommendType, pickType, businessType ->
            grabWork(taskNo, carId, recommendType, pickType, businessType)
        }
        viewDelegate?.setCheckDestinationCallback { taskNo ->
            checkDestination(taskNo)
        }
        // The flow starts here. The view model's violation result comes back to
        // handleTrafficViolation, which chooses between a dialog, the destination check and a
        // direct grab.
        checkTrafficViolation()
    }

    private fun grabWork(taskNo: String, carId: String, recommendType: Int?, pickType: Int?, businessType: Int?) {
        viewModel?.requestGrab(taskNo, carId, recommendType, pickType, businessType)
    }

    private fun checkDestination(taskNo: String) {
        viewModel?.checkDestination(taskNo)
    }

    private fun resetLiveData() {
        mLiveData = MutableLiveData()
    }

    private fun checkTrafficViolation() {
        viewModel?.checkTrafficViolation()
    }

}
