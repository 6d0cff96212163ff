/*
 * Fragment that shows the shuttle work template for unfinished work, pairing
 * ShuttleUnCompleteDelegate with ShuttleCarViewModel on the shared template layout. When the
 * delegate's order-record callback fires, the fragment asks the view model for the work's
 * status-change records. The view model answers through onStateChanged with a WorkRecordState, and
 * those records are handed back to the delegate to display.
 */
package com.dalvivo.work.ui.shuttleTemplate.view

import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.R
import com.dalvivo.work.ui.shuttleTemplate.base.view.BaseShuttleFragment
import com.dalvivo.work.ui.shuttleTemplate.model.ShuttleCarModel
import com.dalvivo.work.ui.shuttleTemplate.viewmodel.ShuttleCarViewModel

/**
 * 未完工班车工作模版
 */
class ShuttleUnCompleteFragment :
    BaseShuttleFragment<ShuttleUnCompleteDelegate, ShuttleCarModel, ShuttleCarViewModel>(R.layout.fragment_shuttle_template) {

    override fun getDelegateClass(): Class<ShuttleUnCompleteDelegate> {
        return ShuttleUnCompleteDelegate::class.java
    }

    override fun initListener() {
        super.initListener()
        // A missing template or work number still calls getWorkStatusChangeRecord, with an empty work number.
        viewDelegate?.setOrderRecordCallBack {
            viewModel?.getWorkStatusChangeRecord(getWorkTemplateParams()?.workNo ?: "")
        }
    }

    override fun getViewModelClass(): Class<ShuttleCarViewModel> {
        return ShuttleCarViewModel::class.java
    }

    override fun onStateChanged(state: ViewState) {
        // The base class sees every state first. Only WorkRecordState gets extra handling here,
        // and all other states pass through unchanged.
        super.onStateChanged(state)
        when (state) {
            //状态变更
            is ShuttleCarModel.WorkRecordState -> {
                viewDelegate?.showStatusRecords(state.workStatusChangeRecords)
            }


        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
