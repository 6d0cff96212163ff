/*
 * Drives the screen for completing a work order. Once the template is loaded it asks the view
 * model for the work detail, and it turns the delegate's user actions (free-return check, car
 * status refresh, finish submission) into view model calls built from workParams. Results come
 * back as ViewState objects in onStateChanged, which hands each known state to a matching delegate
 * method and passes any other state to the base class. Errors both show a toast and reach the
 * delegate's car-command error handler.
 */
package com.dalvivo.work.ui.worktemplate.completework.view

import com.dalvivo.ble.BleConnection
import android.os.Bundle
import android.view.View
import com.dalvivo.base.ext.toast
import com.dalvivo.common.bluetooth.view.BleHolderFragment
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.R
import com.dalvivo.work.databinding.FragmentCompleteWorkTemplateBinding
import com.dalvivo.work.ui.worktemplate.base.BaseCompleteWorkTemplateFragment
import com.dalvivo.work.ui.worktemplate.base.model.BaseTemplateModel
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateId
import com.dalvivo.work.ui.worktemplate.completework.model.CompleteWorkTemplateModel
import com.dalvivo.work.ui.worktemplate.completework.viewmodel.CompleteWorkTemplateViewModel

class CompleteWorkTemplateFragment : BaseCompleteWorkTemplateFragment<CompleteWorkTemplateViewDelegate, CompleteWorkTemplateModel, CompleteWorkTemplateViewModel>(R.layout.fragment_complete_work_template) {

    override fun getViewModelClass(): Class<CompleteWorkTemplateViewModel> = CompleteWorkTemplateViewModel::class.java

    override fun getDelegateClass(): Class<CompleteWorkTemplateViewDelegate> = CompleteWorkTemplateViewDelegate::class.java

    /**
     * In this screen the hook requests the work detail, whose activity income the delegate shows.
     */
    override fun onTemplateLoaded() {
        // A missing carId or workNo is sent as an empty string; the request is still made.
        viewModel?.checkWorkByCarAndWorkNo(workParams?.carId ?: "", workParams?.workNo ?: "")
    }

    override fun bindView(view: View): FragmentCompleteWorkTemplateBinding {
        return FragmentCompleteWorkTemplateBinding.bind(view)
    }

    override fun initData() {
        super.initData()
    }

    override fun initListener() {
        // Callbacks are registered only if the delegate already exists when this runs. With a null
        // delegate, no user action reaches the view model.
        viewDelegate?.let {
            it.setCheckFreeReturnCallback { checkFreeReturn() }
            it.setCarWorkStatusCallback { requestCarInfo() }
            // The delegate supplies the free flag, and submitWork passes it on unchanged.
            it.setFinishWorkCallback { free -> submitWork(free) }
        }
    }

    private fun checkFreeReturn() {
        viewModel?.checkFreeReturn(workParams?.workNo
                ?: "", workParams?.toParkingId)
    }

    private fun requestCarInfo() {
        viewModel?.refreshByCarId(workParams?.carId ?: "")
    }


    private fun submitWork(free: Boolean) {
        // Sends the work, task and target parking ids, each empty when absent. It also sends null
        // as the third argument, the Bluetooth connection state read at the moment of submission,
        // and the free flag.
        viewModel?.submitCompleteWork(workParams?.workNo ?: "",
                workParams?.taskNo ?: "",
                null, BleConnection.getInstance().isConnected, workParams?.toParkingId ?: "",
                free)
    }

    override fun restoreState(savedInstanceState: Bundle?) {
        super.restoreState(savedInstanceState)
    }

    override fun onStateChanged(state: ViewState) {
        when (state) {
            is CompleteWorkTemplateModel.DetailState -> {
                // 活动收益
                viewDelegate?.showActivityIncome(state.detail)
            }
            is CompleteWorkTemplateModel.StatusState -> {
                // 状态
                viewDelegate?.handleWorkStatus(state.status)
            }
            is BaseTemplateModel.FreeReturnResult -> {
                // 部分免费还车
                viewDelegate?.showFreeReturnDialog(state.freeReturnBean)
            }
            is BaseTemplateModel.FinishWorkResult -> {
                viewDelegate?.run {
                    // If finishWork is null, all three values given to the delegate are null.
                    handleFinishResult(state.finishWork?.toWorkStatus, state.finishWork?.workNo, state.finishWork?.overParkingTips)
                }
            }

            is ErrorInfo -> {
                // The toast is skipped when the fragment has no activity, but the delegate still
                // receives the error message and code.
                activity?.let { act ->
                    act.toast(state.errorMsg)
                }
                viewDelegate?.handleCarCommandError(state.errorMsg, state.errorCode)
            }
            else -> super.onStateChanged(state)
        }
    }

    override fun showToast(state: ErrorInfo) {
        super.showToast(state)
        // Forwarding here as well means errors shown through this path also reach the delegate,
        // together with their error code.
        viewDelegate?.handleCarCommandError(state.errorMsg, state.errorCode)
    }

    override fun bindToActivity(): Boolean = false

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getTemplateId(): Int = WorkTemplateId.TEMPLATE_COMPLETE_WORK
}
