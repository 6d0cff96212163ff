/*
 * Hosts the oil record list for the car id passed in the intent. It wires the delegate's refresh
 * and load-more callback to the view model and maps model states to the loading dialog, toasts and
 * the list. The car id must be read before the callback is set, because setCallback starts a
 * refresh straight away.
 */
package com.dalvivo.work.ui.oil.record.view

import com.dalvivo.base.ext.toast
import com.dalvivo.newbase.activity.BaseMVVMPActivity
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.databinding.ActivityOilRecordBinding
import com.dalvivo.work.ui.oil.record.model.OilRecordModel
import com.dalvivo.work.ui.oil.record.viewmodel.OilRecordViewModel
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg

class OilRecordActivity : BaseMVVMPActivity<ActivityOilRecordBinding, OilRecordViewDelegate, OilRecordModel, OilRecordViewModel>() {
    private var carId: String? = null

    override fun inflateBinding(): ActivityOilRecordBinding {
        return ActivityOilRecordBinding.inflate(layoutInflater)
    }

    override fun initData() {
        carId = intent?.extras?.getString("carId")
        // Without a carId extra the callback does nothing, so no records are requested.
        viewDelegate?.setCallback { refresh ->
            carId?.run {
                viewModel?.loadRecords(refresh, this)
            }
        }
    }

    override fun getDelegateClass(): Class<OilRecordViewDelegate> {
        return OilRecordViewDelegate::class.java
    }

    fun isTitleVisible(): Boolean {
        return false
    }

    override fun getViewModelClass(): Class<OilRecordViewModel> {
        return OilRecordViewModel::class.java
    }

    override fun initView() {

    }

    override fun initListener() {
    }

    /**
     * ValueState and EmptyViewState open and close the loading dialog around each request, and
     * RecordsState carries the refresh flag so the delegate knows whether the data is page one.
     */
    override fun onStateChanged(state: ViewState) {
        when (state) {
            is ValueState -> {
                showLoading(state.value)
            }
            is EmptyViewState -> {
                dismissLoading()
            }
            is ErrorInfo -> {
                toast(state.errorMsg)
            }
            is OilRecordModel.RecordsState -> {
                viewDelegate?.showRecords(state.refresh, state.bean)
            }
        }
    }

    /**
     * Posts the refreshCarMapActivity bus message once this screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        sendBusMsg(BusState.StringBusState("refreshCarMapActivity"))
    }
}
