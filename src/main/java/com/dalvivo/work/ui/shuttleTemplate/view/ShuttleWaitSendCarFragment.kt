/*
 * Hosts the waiting-to-send screen. It wires two delegate callbacks: one asks the view model for
 * the work's status-change records, and the other navigates to the unsent route. Each
 * WorkRecordState the view model emits is forwarded to the delegate for display. The delegate and
 * view model classes reach the base fragment through the two getters.
 */
package com.dalvivo.work.ui.shuttleTemplate.view

import android.os.Bundle
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.R
import com.dalvivo.work.ui.shuttleTemplate.base.view.BaseShuttleFragment
import com.dalvivo.work.ui.shuttleTemplate.model.ShuttleCarModel
import com.dalvivo.work.ui.shuttleTemplate.viewmodel.ShuttleCarViewModel

/**
 * 待送车
 */
class ShuttleWaitSendCarFragment :
    BaseShuttleFragment<ShuttleWaitSendCarDelegate, ShuttleCarModel, ShuttleCarViewModel>(R.layout.fragment_shuttle_template) {

    /**
     * These helpers read viewModel and viewDelegate at the moment a callback fires. A null result
     * skips the call through the safe-call operator.
     */
    companion object {
        private fun viewModelOf(fragment: ShuttleWaitSendCarFragment) = fragment.viewModel
        private fun delegateOf(fragment: ShuttleWaitSendCarFragment) = fragment.viewDelegate
    }

    override fun initListener() {
        super.initListener()
        viewDelegate?.setOrderRecordCallBack {
            // An absent work number is sent as an empty string instead of skipping getWorkStatusChangeRecord.
            viewModelOf(this)?.getWorkStatusChangeRecord(getWorkTemplateParams()?.workNo.orEmpty())
        }
        viewDelegate?.setUnSendCallBack {
            delegateOf(this)?.navigateTo("/work/ShuttleUnSendActivity", 1)
        }
    }

    override fun restoreState(bundleState: Bundle?) {
        super.restoreState(bundleState)
    }

    override fun getDelegateClass(): Class<ShuttleWaitSendCarDelegate> = ShuttleWaitSendCarDelegate::class.java
    override fun getViewModelClass() = ShuttleCarViewModel::class.java

    override fun onStateChanged(it: ViewState) {
        super.onStateChanged(it)
        // Only WorkRecordState is handled here; every other state is left to super.onStateChanged.
        when (it) {
            is ShuttleCarModel.WorkRecordState -> {
                viewDelegate?.showStatusRecords(it.workStatusChangeRecords)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
