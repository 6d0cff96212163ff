/*
 * Runs a car-pickup work screen. The delegate reports user actions through callbacks registered in
 * initListener, and each callback calls a viewModel method with ids read from workParams. Results
 * come back as ViewState values, which onStateChanged passes to the matching delegate method.
 * Every request is skipped silently while viewModel is null, and a missing taskNo or workNo
 * becomes an empty string. onTemplateLoaded picks the first request: either the audit lookup or
 * the detail load.
 */
package com.dalvivo.work.ui.worktemplate.car.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.newcommon.util.putValue
import com.dalvivo.work.R
import com.dalvivo.work.databinding.FragmentCarTemplateBinding
import com.dalvivo.work.ui.worktemplate.base.BaseCarTemplateFragment
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateId
import com.dalvivo.work.ui.worktemplate.cancellation.view.CancellationActivity
import com.dalvivo.work.ui.worktemplate.car.model.CarTemplateModel
import com.dalvivo.work.ui.worktemplate.car.viewmodel.CarTemplateViewModel

/**
 * 取车需求模板
 */
class PickingCarTemplateFragment : BaseCarTemplateFragment<PickingCarTemplateViewDelegate, CarTemplateModel, CarTemplateViewModel>(
    R.layout.fragment_car_template) {

    /**
     * The result arrives as CancelWorkState, whose toWorkStatus may be null and goes to
     * onCancelWorkResult.
     */
    private fun cancelWork() {
        viewModel?.cancelWork(getWorkNo())
    }

    /**
     * Sends taskNo, not workNo. The answer returns as PickCarDestinationState and goes to
     * onDestinationChecked.
     */
    private fun checkPickCarDestination() {
        viewModel?.checkPickCarDestination(getTaskNo())
    }

    /**
     * Both ids fall back to an empty string, so the request is still made when workParams is null.
     * The detail returns as PickingCarDetailState and goes to bindTakeCarDetail.
     */
    private fun loadPickingCarDetail() {
        viewModel?.getPickingCarDetail(workParams?.carId ?: "", workParams?.taskNo ?: "")
    }

    private fun getTaskNo(): String {
        return workParams?.taskNo ?: ""
    }

    private fun getWorkNo(): String {
        return workParams?.workNo ?: ""
    }

    /**
     * Unlike the other loaders, this sends nothing when workParams or its auditNo is null. A
     * response arrives as ResultState and goes to onFerryReviewResult.
     */
    private fun loadAuditInfo() {
        workParams?.auditNo?.let { viewModel?.getResult(it) }
    }

    /**
     * Takes the same arguments and empty-string fallbacks as loadPickingCarDetail, but calls the
     * viewModel's refresh method instead.
     */
    private fun refreshPickingCarDetail() {
        viewModel?.refreshPickingCarDetail(workParams?.carId ?: "", workParams?.taskNo ?: "")
    }

    /**
     * The answer arrives as StartWorkState, and its possibly null toWorkStatus goes to
     * dispatchStatus.
     */
    private fun startWork() {
        viewModel?.startWork(getWorkNo())
    }

    /**
     * Each photo upload result re-issues startWork for the current workNo.
     */
    override fun onPhotosUploaded() {
        startWork()
    }

    override fun initData() {
        super.initData()
    }

    override fun initListener() {
        super.initListener()

        viewDelegate?.setResultCallback {
            loadAuditInfo()
        }

        //详情加载
        viewDelegate?.setPickingCarDetailCallback {
            loadPickingCarDetail()
        }

        viewDelegate?.setRefreshCarDetailCallback {
            refreshPickingCarDetail()
        }

        //取车终点设置完毕
        viewDelegate?.setPickCarDestinationCallback {
            checkPickCarDestination()
        }

        //原因通过
        viewDelegate?.setCancelReviewCallback {
            // The value from the callback is passed on as the audit number. A CancelFerryState
            // reply closes the page.
            cancelFerry(it)
        }

        viewDelegate?.setCancelWorkCallback {
            cancelWork()
        }

        //完成工单
        viewDelegate?.setFinishWorkCallback {
            // The value from the callback is the target parking id, which finishWork forwards.
            finishWork(it)
        }

        //开始工单
        viewDelegate?.setStartWorkCallback {
            startWork()
        }

        //拨打电话后反馈
        viewDelegate?.setStartCallFeedBack {
            activity?.let {
                // pageSource is fixed at 1, and workNo may be an empty string. putValue writes
                // each pair into the Bundle, which is attached to the Intent for
                // CancellationActivity. Nothing is started while the fragment has no activity.
                val pairs = arrayOf("pageSource" to 1, "workNo" to getWorkNo())
                val intent = Intent(it, CancellationActivity::class.java)
                val bundle = Bundle()
                for ((key, value) in pairs) {
                    bundle.putValue(key, value)
                }
                intent.putExtras(bundle)
                it.startActivity(intent)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getDelegateClass(): Class<PickingCarTemplateViewDelegate> {
        return PickingCarTemplateViewDelegate::class.java
    }

    override fun getViewModelClass(): Class<CarTemplateViewModel> {
        return CarTemplateViewModel::class.java
    }

    override fun getTemplateId(): Int? {
        // Reads the template state from the delegate, so this returns null until a delegate
        // exists.
        return viewDelegate?.getWorkTemplateState()
    }

    override fun onTemplateLoaded() {
        // A value of 6 from getWorkTemplateState() routes to getResult through loadAuditInfo; any
        // other value, including null when there is no delegate, reloads through
        // getPickingCarDetail.
        if (viewDelegate?.getWorkTemplateState() == WorkTemplateId.TEMPLATE_REVIEW_WORK) {
            loadAuditInfo()
        } else {
            loadPickingCarDetail()
        }
    }

    companion object {

    }

    private fun cancelFerry(auditNo: String) {
        viewModel?.cancelFerry(auditNo)
    }

    private fun finishWork(toParkingId: String) {
        // carId may be null here. The fourth argument is always null and the last is always false;
        // the parking id from the delegate goes in fifth.
        viewModel?.finishWork(
            getWorkNo(),
            getTaskNo(),
            workParams?.carId,
            null,
            toParkingId,
            false
        )
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }


    override fun bindView(view: View): FragmentCarTemplateBinding {
        return FragmentCarTemplateBinding.bind(view)
    }

    override fun restoreState(bundle: Bundle?) {
        super.restoreState(bundle)
    }

    override fun onStateChanged(state: ViewState) {
        // Only the subclasses listed here are handled. Any other state falls through to the base
        // class.
        when (state) {
            is ErrorInfo -> {
                viewDelegate?.onErrorResult(state.errorMsg,state.errorCode)
            }

            is CarTemplateModel.PickingCarDetailState -> viewDelegate?.bindTakeCarDetail(state.bean)

            is CarTemplateModel.PickCarDestinationState -> {
                viewDelegate?.onDestinationChecked(state.bean)
            }

            is CarTemplateModel.StartWorkState -> {
                viewDelegate?.dispatchStatus(state.bean?.toWorkStatus)
            }

            is CarTemplateModel.CancelWorkState -> {
                viewDelegate?.onCancelWorkResult(state.bean?.toWorkStatus)
            }

            is CarTemplateModel.ResultState -> {
                viewDelegate?.onFerryReviewResult(state.bean)
            }

            is CarTemplateModel.CancelFerryState -> {
                // The payload of a successful cancellation is ignored, and the page is simply
                // closed.
                viewDelegate?.closePage()
            }

            else -> super.onStateChanged(state)
        }
    }

    override fun showToast(state: ErrorInfo) {
        // Toast errors follow the same delegate path as an ErrorInfo state, so both kinds of
        // failure surface in one place.
        viewDelegate?.onErrorResult(state.errorMsg, state.errorCode)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun bindToActivity(): Boolean {
        return false
    }

}
