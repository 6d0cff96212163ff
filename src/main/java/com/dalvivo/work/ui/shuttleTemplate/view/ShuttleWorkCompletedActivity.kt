/*
 * Shows the settlement detail of a finished work. initData reads the work number, task number and
 * completion type from the intent extras and sets the title from the type. It then asks the view
 * model for the settlement order detail, which handleState passes to the delegate. A pay click
 * sends two bus messages, first a config pair and then a pay trigger. When payment is required, a
 * pay holder fragment is attached. The same finishCallback is given to the delegate for
 * done-visibility changes and is also called on back press, reopening the template screen.
 */
package com.dalvivo.work.ui.shuttleTemplate.view

import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.toast
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.common.payment.PayHolderFragment
import com.dalvivo.newbase.activity.BaseMVVMPActivity
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.databinding.ActivityShuttleWorkCompletedBinding
import com.dalvivo.work.ui.shuttleTemplate.bean.ShuttleBean
import com.dalvivo.work.ui.shuttleTemplate.bean.ShuttleTemplateId
import com.dalvivo.work.ui.shuttleTemplate.model.ShuttleCarModel
import com.dalvivo.work.ui.shuttleTemplate.viewmodel.ShuttleCarViewModel
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg

@Route(path = "/work/ShuttleWorkCompletedActivity")
class ShuttleWorkCompletedActivity : BaseMVVMPActivity<ActivityShuttleWorkCompletedBinding, ShuttleWorkCompletedDelegate, ShuttleCarModel, ShuttleCarViewModel>() {
    private var workNo: String? = null
    private var taskNo: String? = null
    private var workCompleteType: Int? = ShuttleBean.WorkCompleteEnum.WORK_COMPLETE.type
    /**
     * A true value opens the unpaid template and a false value the complete-work one. Both go
     * through launchTemplate, so workNo and taskNo must already be set by initData.
     */
    private var finishCallback: (Boolean) -> Unit = { success ->
        if (success) {
            launchTemplate(ShuttleTemplateId.TEMPLATE_UN_PAY)
        } else {
            launchTemplate(ShuttleTemplateId.TEMPLATE_COMPLETE_WORK)
        }
    }

    private fun addPayHolderFragment() {
        PayHolderFragment.holderFragmentFor(this, { launchTemplate(ShuttleTemplateId.TEMPLATE_COMPLETE_WORK) },
            { ailView, wxView ->
                ailView.tag = 9
                wxView.tag = 10
            })
    }

    private fun launchTemplate(templateId: Int) {
        val bundle = Bundle()
        bundle.putString("workNo", workNo)
        bundle.putString("taskNo", taskNo)
        bundle.putInt("workTemplateId", templateId)
        // CLEAR_TOP together with SINGLE_TOP returns to an existing template activity in the
        // stack, clearing those above it, instead of stacking a new copy.
        RouterHelper.navigateWithFlags("/work/ShuttleTemplateActivity", bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP, this)
    }

    override fun initData() {
        // A missing extras bundle and a missing key both fall back to WORK_COMPLETE, so
        // workCompleteType is never null after this line.
        workCompleteType = intent.extras?.getInt("carMoneyType", ShuttleBean.WorkCompleteEnum.WORK_COMPLETE.type) ?: ShuttleBean.WorkCompleteEnum.WORK_COMPLETE.type
        workNo = intent.extras?.getString("workNo", "")
        taskNo = intent.extras?.getString("taskNo", "")
        workCompleteType?.run {
            viewDelegate?.setTitle(ShuttleBean.WorkCompleteEnum.getStatusDesc(this))
        }
        viewModel?.run {
            getSettleOrderDetail(workNo.orEmpty())
        }
    }

    override fun initView() {
    }

    fun isTitleBarVisible(): Boolean = false
    override fun initListener() {
        viewDelegate?.run {
            setOnPayRequired {
                addPayHolderFragment()
            }
            setOnDoneVisibilityChanged(finishCallback)
            setOnPayClick {
                // set params
                BusState.StringBusState("payConfig", Pair(workNo, it?.toDouble())).sendBusMsg()
                // click pay
                BusState.StringBusState("payShuttle", true).sendBusMsg()
            }
        }
    }

    override fun inflateBinding() = ActivityShuttleWorkCompletedBinding.inflate(layoutInflater)

    override fun getViewModelClass() = ShuttleCarViewModel::class.java

    override fun handleState(it: ViewState) {
        when (it) {
            is ValueState -> {
                showLoading(it.value)
            }

            is EmptyViewState -> {
                dismissLoading()
            }

            is ErrorInfo -> {
                toast(it.errorMsg)
            }

            is ShuttleCarModel.SettleOrderDetailState -> {
                viewDelegate?.bindOrderDetail(it.settleOrderDetail)
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This runs after super and passes false when there is no delegate. For example, a visible
        // done button yields the unpaid template.
        finishCallback(viewDelegate?.isDoneButtonVisible() ?: false)
    }

    override fun getDelegateClass() = ShuttleWorkCompletedDelegate::class.java
}
