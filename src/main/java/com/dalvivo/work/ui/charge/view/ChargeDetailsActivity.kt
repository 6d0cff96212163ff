/*
 * Shows the charge breakdown for one car and work number, and decides the next step when the done
 * button is pressed. initData reads the intent extras and asks the view model for details.
 * observeViewModel binds the returned bean, which stores workStatus and payAmount for the button
 * to use later. Depending on the source extra and the status, the button asks the view model to
 * calculate the order, posts a "payConfig" bus message, or closes the screen. The pay holder
 * callback posts "getLastTask" only after payment was started through handleDoneAction.
 */
package com.dalvivo.work.ui.charge.view

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.toast
import com.dalvivo.base.net.ErrorCodes
import com.dalvivo.base.util.DateUtils
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.payment.PayHolderFragment
import com.dalvivo.work.R
import com.dalvivo.work.ui.charge.model.ChargeDetailsBean
import com.dalvivo.work.ui.charge.viewmodel.ChargeDetailsViewModel
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import kotlinx.android.synthetic.main.activity_charge_details.*

@Route(path = "/work/ChargeDetailsActivity")
class ChargeDetailsActivity : BaseMVVMActivity<ChargeDetailsViewModel>() {
    // A null or empty value sends the done button through calculateOrder, and any other value
    // sends it through handleDoneAction.
    private var chargeDetailsSource: String? = null
    // This and mCarId must be set before requestChargeDetails, calculateOrder or sendPayConfig
    // read them, and initData sets both only when the intent carries extras.
    private lateinit var mWorkNo: String
    private lateinit var mCarId: String

    // Set to true only by handleDoneAction's status-40 path, so the pay holder callback reacts
    // only to payments started there.
    private var payTriggered: Boolean = false
    private var payAmount: Double? = null
    // Comes from the bound bean or from a finish-work result; 30, 40 and 50 are the values the
    // branches check.
    private var workStatus: Int? = null
    override fun initData() {
        super.initData()
        intent.extras?.run {
            mCarId = getString("carId") ?: ""
            mWorkNo = getString("workNo") ?: ""
            // A missing extra becomes "", which the done handler treats the same as null.
            chargeDetailsSource = getString("chargeDetailsSource") ?: ""
        }
        loadChargeDetails()
    }

    override fun initListener() {
        super.initListener()
        btn_done.setOnClickWithTrigger {
            if (chargeDetailsSource.isNullOrEmpty()) {
                // Before any details arrive the status is null, which is not 40, so the press
                // calculates the order.
                if (workStatus != 40) {
                    calculateOrder()
                } else {
                    // With status 40 this posts payConfig with payTriggered set to false.
                    onWorkStatusChanged(workStatus)
                }
            } else {
                handleDoneAction()
            }
        }
    }

    override fun initView() {
        super.initView()
        initStatusBar(android.R.color.white)
        setTitleText(getString(R.string.work_charge_details))
        addPayHolderFragment()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Posted on every destroy, whichever path closed the screen.
        sendBusMsg(BusState.StringBusState("refreshWorkRecord"))
    }

    override fun getViewModelClass(): Class<ChargeDetailsViewModel> = ChargeDetailsViewModel::class.java

    override fun observeViewModel() {
        super.observeViewModel()
        observe(viewModel?.stateData, this) {
            it?.let {
                when (it) {
                    is CodeState -> {
                        showCodeState(it.value)
                    }
                    is EmptyState -> {
                        showEmptyState()
                    }
                    is ErrorInfo -> {
                        toast(it.message)
                        // Apart from the toast, only an expired session closes the screen.
                        if (it.code == ErrorCodes.sessionExpired) {
                            finish()
                        }
                    }
                    is ChargeDetailsViewModel.ChargeDetailsState -> {
                        bindChargeDetails(it.details)
                    }
                    is ChargeDetailsViewModel.FinishWorkState -> {
                        // A null finishWork gives a null status, which falls to the branch that
                        // closes the screen.
                        onWorkStatusChanged(it.finishWork?.toWorkStatus)
                    }
                }
            }
        }
    }

    private fun bindChargeDetails(bean: ChargeDetailsBean?) {
        if (bean == null) return
        cl_detail.visibility = View.VISIBLE
        card_pay.visibility = View.VISIBLE
        // Stored so later button presses can branch on the current order state.
        workStatus = bean.workStatus
        tv_time.text = DateUtils.instance.formatMonthDayTime(bean.endWorkTime)
        view_time_cost.setDetail(bean.timeCostDesc, bean.timeCost)
        view_free_time_cost.setDetail(bean.freeTimeCostDesc, bean.freeTimeCost)
        view_beyond_time_cost.setDetail(bean.payTimeCostDesc, bean.payTimeCost)
        // A null amount counts as 0.0. A nonzero amount is shown negated, so 5.0 appears as -5.0.
        // Zero leaves the row's visibility as the layout set it.
        val derateAmount = bean.derateAmount ?: 0.0
        if (derateAmount != 0.0) {
            view_deduction_amount.visibility = View.VISIBLE
            view_deduction_amount.setDetail("减免金额", -derateAmount)
        }
        // In this block and the ones below, a null cost hides its row and a present cost fills the
        // row with its description.
        if (bean.mileageCost != null) {
            view_mileage_cost.setDetail(bean.mileageCostDesc, bean.mileageCost)
        } else {
            view_mileage_cost.visibility = View.GONE
        }
        bean.insuranceTotalCost?.let {
            view_basic_service_cost.setDetail(bean.insuranceTotalCostDesc, bean.insuranceTotalCost)
        } ?: let {
            view_basic_service_cost.visibility = View.GONE
        }

        bean.freeMileageCost?.let {
            view_free_mileage_cost.setDetail(bean.freeMileageCostDesc, bean.freeMileageCost)
        } ?: let {
            view_free_mileage_cost.visibility = View.GONE
        }
        bean.freeInsuranceCost?.let {
            view_free_insurance_cost.setDetail(bean.freeInsuranceCostDesc, bean.freeInsuranceCost)
        } ?: let {
            view_free_insurance_cost.visibility = View.GONE
        }
        bean.payMileageCost?.let {
            view_beyond_mileage_cost.setDetail(bean.payMileageCostDesc, bean.payMileageCost)
        } ?: let {
            view_beyond_mileage_cost.visibility = View.GONE
        }
        bean.payInsuranceCost?.let {
            view_beyond_insurance_cost.setDetail(bean.payInsuranceCostDesc, bean.payInsuranceCost)
        } ?: run {
            view_beyond_insurance_cost.visibility = View.GONE
        }
        tv_total_income.setText("${bean.sumCost}")
        tv_balance_pay.setText("余额可支付${bean.personAccountMoney ?: 0.0}元")
        // Kept for sendPayConfig, which sends 0.0 when the amount is null.
        payAmount = bean.payAmount
        tv_pay_money.setText("${payAmount ?: 0.0}")
    }

    private fun onWorkStatusChanged(status: Int?) {
        workStatus = status
        // 40 posts payConfig without setting the trigger flag, 50 asks for the last task and
        // closes the screen, and any other status, including null, just closes it.
        when (status) {
            40 -> {
                sendPayConfig(false)
            }
            50 -> {
                sendBusMsg(BusState.StringBusState("getLastTask"))
                finish()
            }
            else -> {
                finish()
            }
        }
    }

    private fun addPayHolderFragment() {
        // The lambda checks payTriggered when the fragment invokes it, so it only posts
        // getLastTask after handleDoneAction started the payment.
        PayHolderFragment.holderFragmentFor(this, {
            if (payTriggered) {
                sendBusMsg(BusState.StringBusState("getLastTask"))
            }
        })
    }

    fun loadChargeDetails() {
        requestChargeDetails()
    }

    private fun requestChargeDetails() {
        viewModel?.loadChargeDetails(mCarId, mWorkNo)
    }

    private fun handleDoneAction() {
        // Used when a source extra was given: 40 starts payment with the trigger flag set, 30
        // calculates the order, and any other status closes the screen.
        when (workStatus) {
            40 -> {
                sendPayConfig(true)
            }
            30 -> {
                calculateOrder()
            }
            else -> finish()
        }
    }

    private fun calculateOrder() {
        viewModel?.calculateOrder(mWorkNo)
    }

    private fun sendPayConfig(triggered: Boolean) {
        // Sends the work number paired with the amount; for example, a payAmount of 12.5 sends
        // mWorkNo to 12.5.
        sendBusMsg(BusState.StringBusState("payConfig", mWorkNo to (payAmount ?: 0.0)))
        payTriggered = triggered
    }

    override fun getLayoutId() = R.layout.activity_charge_details
}
