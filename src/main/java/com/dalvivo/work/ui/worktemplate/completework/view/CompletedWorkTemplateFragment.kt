/*
 * Shows a finished work order. When the template loads, it requests the work record by car id and
 * work number, and the parking fee for the work number; onStateChanged binds each result to the
 * delegate. No user listeners are connected. When a started activity returns RESULT_OK with
 * request code 16 or 17, the work record is reloaded, and for 17 the parking fee is reloaded too.
 */
package com.dalvivo.work.ui.worktemplate.completework.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dalvivo.base.ext.toast
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.R
import com.dalvivo.work.databinding.FragmentCompleteWorkTemplateBinding
import com.dalvivo.work.ui.worktemplate.base.BaseCompleteWorkTemplateFragment
import com.dalvivo.work.ui.worktemplate.base.model.BaseTemplateModel
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateId
import com.dalvivo.work.ui.worktemplate.completework.model.CompleteWorkTemplateModel
import com.dalvivo.work.ui.worktemplate.completework.viewmodel.CompleteWorkTemplateViewModel

/**
 * 已完成工单详情
 */
class CompletedWorkTemplateFragment : BaseCompleteWorkTemplateFragment<CompletedWorkTemplateViewDelegate, CompleteWorkTemplateModel, CompleteWorkTemplateViewModel>(R.layout.fragment_complete_work_template) {

    override fun getViewModelClass(): Class<CompleteWorkTemplateViewModel> = CompleteWorkTemplateViewModel::class.java

    override fun getDelegateClass(): Class<CompletedWorkTemplateViewDelegate> = CompletedWorkTemplateViewDelegate::class.java

    override fun onTemplateLoaded() {
        // In this screen the hook requests the work by car id and work number, and its parking fee.
        requestWorkByCar()
        // The fee request uses only workNo, and an absent number is sent as an empty string.
        viewModel?.getParkingFeeInfo(workParams?.workNo ?: "")
    }

    override fun bindView(view: View): FragmentCompleteWorkTemplateBinding {
        return FragmentCompleteWorkTemplateBinding.bind(view)
    }

    override fun initData() {
        super.initData()
    }

    /**
     * Left empty, so none of the delegate's callbacks are connected on this screen.
     */
    override fun initListener() {

    }

    private fun requestWorkByCar() {
        viewModel?.checkWorkByCarAndWorkNo(workParams?.carId ?: "", workParams?.workNo ?: "")
    }

    override fun restoreState(savedInstanceState: Bundle?) {
        super.restoreState(savedInstanceState)
    }

    override fun onStateChanged(state: ViewState) {
        when (state) {
            is CompleteWorkTemplateModel.DetailState -> {
                // 详情
                viewDelegate?.bindFinishWorkDetail(state.detail)
            }
            is BaseTemplateModel.ParkingFeeResult -> {
                viewDelegate?.bindParkingFeeInfo(state.parkingFeeInfo)
            }
            is ErrorInfo -> {
                // Errors here are only shown as a toast, and only while attached to an activity.
                // Unlike the complete-work screen, nothing is forwarded to the delegate.
                activity?.let { act ->
                    act.toast(state.errorMsg)
                }
            }
            else -> {
                super.onStateChanged(state)
            }
        }
    }

    override fun bindToActivity(): Boolean = false

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getTemplateId(): Int = WorkTemplateId.TEMPLATE_COMPLETED_WORK

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK returns here, so no reload happens.
        if (resultCode != Activity.RESULT_OK) return
        // 请求码 16、17 返回成功后重新加载
        if (16 == requestCode || 17 == requestCode) {
            requestWorkByCar()
            // For example, RESULT_OK with code 17 sends both requests, and with code 16 only the
            // work reload; any other code sends nothing.
            if (17 == requestCode) viewModel?.getParkingFeeInfo(workParams?.workNo ?: "")
        }
    }

    companion object
}
