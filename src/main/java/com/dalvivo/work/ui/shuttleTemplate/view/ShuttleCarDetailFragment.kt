/*
 * Hosts ShuttleCarDetailDelegate with ShuttleCarViewModel. The delegate's cancel-reservation
 * callback starts the view model request for the current task. A SuccessState from the model shows
 * a toast, broadcasts a grab-list refresh on the bus and closes the page. Any other state goes to
 * the base handler.
 */
package com.dalvivo.work.ui.shuttleTemplate.view

import com.dalvivo.base.ext.toast
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.R
import com.dalvivo.work.ui.shuttleTemplate.base.view.BaseShuttleFragment
import com.dalvivo.work.ui.shuttleTemplate.model.ShuttleCarModel
import com.dalvivo.work.ui.shuttleTemplate.viewmodel.ShuttleCarViewModel
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg

/**
 * @ Describe 车辆详情
 */
class ShuttleCarDetailFragment : BaseShuttleFragment<ShuttleCarDetailDelegate, ShuttleCarModel, ShuttleCarViewModel>(R.layout.fragment_shuttle_template) {

    override fun getViewModelClass(): Class<ShuttleCarViewModel>? = ShuttleCarViewModel::class.java

    override fun getDelegateClass(): Class<ShuttleCarDetailDelegate> = ShuttleCarDetailDelegate::class.java

    override fun handleState(viewState: ViewState) {
        when (viewState) {
            is ShuttleCarModel.SuccessState -> {
                activity?.toast("已取消预约")
                BusState.StringBusState("refreshGrabList").sendBusMsg()
                viewDelegate?.finishActivity()
            }
            else -> super.handleState(viewState)
        }
    }

    override fun initListener() {
        super.initListener()
        // Registering here lets both the delegate's dialog and its countdown reach the view model.
        viewDelegate?.setCancelReserveCallback {
            cancelReserveApply()
        }
    }

    /**
     * 按任务编号请求
     */
    private fun cancelReserveApply() {
        // A missing taskNo is sent as an empty string rather than skipped.
        viewModel?.cancelReserveApply(getWorkTemplateParams()?.taskNo ?: "")
    }
}
