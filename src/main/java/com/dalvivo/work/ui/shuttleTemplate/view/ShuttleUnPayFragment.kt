/*
 * Fragment for unpaid shuttle orders, pairing ShuttleUnPayDelegate with ShuttleCarViewModel on the
 * shared template layout. It wires two delegate callbacks. The order-record callback asks the view
 * model for status-change records, which come back as a WorkRecordState and are passed to the
 * delegate's record list. The not-delivered callback opens the car order detail route.
 * restoreState and onDestroyView only defer to the base class.
 */
package com.dalvivo.work.ui.shuttleTemplate.view

import android.os.Bundle

import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.R
import com.dalvivo.work.ui.shuttleTemplate.base.view.BaseShuttleFragment
import com.dalvivo.work.ui.shuttleTemplate.model.ShuttleCarModel
import com.dalvivo.work.ui.shuttleTemplate.viewmodel.ShuttleCarViewModel

/**
 * 班车订单未支付页面
 */
class ShuttleUnPayFragment :
    BaseShuttleFragment<ShuttleUnPayDelegate, ShuttleCarModel, ShuttleCarViewModel>(R.layout.fragment_shuttle_template) {

    override fun getViewModelClass(): Class<ShuttleCarViewModel> {
        return ShuttleCarViewModel::class.java
    }

    override fun restoreState(savedInstanceState: Bundle?) {
        super.restoreState(savedInstanceState)
    }

    override fun initListener() {
        super.initListener()
        // A missing template or work number still calls getWorkStatusChangeRecord, with an empty work number.
        viewDelegate?.setOrderRecordCallBack {
            viewModel?.getWorkStatusChangeRecord(getWorkTemplateParams()?.workNo ?: "")
        }
        // Navigates by route path alone and passes no work number or other arguments.
        viewDelegate?.setUnSendCallBack {
            viewDelegate?.navigate("/work/CarOrderDetailActivity")
        }
    }

    override fun onStateChanged(state: ViewState) {
        super.onStateChanged(state)
        // States other than WorkRecordState are left to the base class.
        when (state) {
            //状态变更
            is ShuttleCarModel.WorkRecordState -> {
                viewDelegate?.showStatusRecords(state.workStatusChangeRecords)
            }


        }
    }

    /**
     * Must return the same class as the fragment's first type argument.
     */
    override fun getDelegateClass(): Class<ShuttleUnPayDelegate> {
        return ShuttleUnPayDelegate::class.java
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
