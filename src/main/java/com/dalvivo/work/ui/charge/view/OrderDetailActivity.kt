/*
 * Shows the charge breakdown for one work order. initData reads carId, workNo, workFinished and
 * orderDetailSource from the intent extras, then loadData asks ChargeDetailsViewModel for the
 * details. startObserve routes every state from stateData: code and empty states go to the base
 * handlers, errors become a toast, and a ChargeDetailsState is drawn by renderDetails.
 * renderDetails always fills the time rows, hides each optional mileage or insurance row whose
 * amount is null, shows a deduction only when it is nonzero, and changes some labels for a company
 * character type or when a source is given.
 */
package com.dalvivo.work.ui.charge.view

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.bean.WorkStatusEnum
import com.dalvivo.base.ext.toast
import com.dalvivo.base.util.DateUtils
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.work.R
import com.dalvivo.work.ui.charge.model.ChargeDetailsBean
import com.dalvivo.work.ui.charge.viewmodel.ChargeDetailsViewModel
import com.dalvivo.work.widget.ChargeDetailsItemView

/**
 * 订单详情
 */

@Route(path = "/work/OrderDetailActivity")
class OrderDetailActivity : BaseMVVMActivity<ChargeDetailsViewModel>() {

    /**
     * Only tested for being non-empty in renderDetails; its actual value is never shown.
     */
    private var orderDetailSource:String? = null
    private var carId: String? = null
    private var workNo: String? = null
    /**
     * Stays null when the intent has no extras; otherwise getBoolean yields false if the key is
     * absent.
     */
    private var workFinished: Boolean? = null

    override fun getLayoutId() = R.layout.activity_order_detail

    override fun initView() {
        super.initView()
        initStatusBar(android.R.color.white)
        setTitleText(getString(R.string.work_charge_details))
    }
    override fun initData() {
        super.initData()
        // Without an extras bundle all four fields stay null, and the request then goes out with
        // empty ids and a null workFinished.
        intent.extras?.let { extras: Bundle ->
            carId = extras.getString("carId") ?: ""
            workNo = extras.getString("workNo") ?: ""
            orderDetailSource = extras.getString("orderDetailSource")

            workFinished = extras.getBoolean("workFinished")

        }
        // Must run after the extras are read, because the request is built from these fields.
        loadData()
    }

    override fun getViewModelClass(): Class<ChargeDetailsViewModel> =
            ChargeDetailsViewModel::class.java

    override fun startObserve() {
        super.startObserve()
        observe(viewModel?.stateData, this) {
            // States of any other type fall through the when and are ignored.
            when (it) {
                is CodeState -> showCodeState(it.value)
                is EmptyState -> showEmptyState()
                is ErrorInfo -> toast(this@OrderDetailActivity, it.message)
                is ChargeDetailsViewModel.ChargeDetailsState -> renderDetails(it.details)
            }
        }
    }


    fun loadData() {
        loadOrderDetail()
    }

    /**
     * 订单详情
     */
    private fun loadOrderDetail() {
        viewModel?.run {
            // orEmpty turns a null id into an empty string before it reaches the view model.
            loadChargeDetails(carId.orEmpty(), workNo.orEmpty(), workFinished)
        }
    }

    private fun renderDetails(bean: ChargeDetailsBean?) {
        // A null bean leaves the screen as it is, so cl_detail keeps its visibility from the
        // layout.
        bean ?: return
        val cl_detail: ConstraintLayout = findViewById(R.id.cl_detail)
        cl_detail.visibility = View.VISIBLE
        val tv_time: AppCompatTextView = findViewById(R.id.tv_time)
        tv_time.text = DateUtils.formatMonthDayTime(bean.endWorkTime)

        val view_time_cost: ChargeDetailsItemView = findViewById(R.id.view_time_cost)
        // The three time rows are filled unconditionally, whatever their values are.
        view_time_cost.setDetail(bean.timeCostDesc, bean.timeCost)

        val view_free_time_cost: ChargeDetailsItemView = findViewById(R.id.view_free_time_cost)
        view_free_time_cost.setDetail(bean.freeTimeCostDesc, bean.freeTimeCost)

        val view_beyond_time_cost: ChargeDetailsItemView = findViewById(R.id.view_beyond_time_cost)
        view_beyond_time_cost.setDetail(bean.payTimeCostDesc, bean.payTimeCost)



        // A null amount removes the row with GONE. A non-null amount only fills the row and never
        // sets it visible, so it relies on the layout's own visibility. The five blocks below
        // follow the same rule.
        if(bean.mileageCost != null){
            val view_mileage_cost: ChargeDetailsItemView = findViewById(R.id.view_mileage_cost)
            view_mileage_cost.setDetail(bean.mileageCostDesc,bean.mileageCost)
        }else{
            val view_mileage_cost: ChargeDetailsItemView = findViewById(R.id.view_mileage_cost)
            view_mileage_cost.visibility = View.GONE
        }

        if(bean.insuranceTotalCost != null){
            val view_basic_service_cost: ChargeDetailsItemView = findViewById(R.id.view_basic_service_cost)
            view_basic_service_cost.setDetail(bean.insuranceTotalCostDesc,bean.insuranceTotalCost)
        }else{
            val view_basic_service_cost: ChargeDetailsItemView = findViewById(R.id.view_basic_service_cost)
            view_basic_service_cost.visibility = View.GONE
        }

        if(bean.freeMileageCost != null){
            val view_free_mileage_cost: ChargeDetailsItemView = findViewById(R.id.view_free_mileage_cost)
            view_free_mileage_cost.setDetail(bean.freeMileageCostDesc,bean.freeMileageCost)
        }else{
            val view_free_mileage_cost: ChargeDetailsItemView = findViewById(R.id.view_free_mileage_cost)
            view_free_mileage_cost.visibility = View.GONE
        }

        if(bean.freeInsuranceCost != null){
            val view_free_insurance_cost: ChargeDetailsItemView = findViewById(R.id.view_free_insurance_cost)
            view_free_insurance_cost.setDetail(bean.freeInsuranceCostDesc,bean.freeInsuranceCost)
        }else{
            val view_free_insurance_cost: ChargeDetailsItemView = findViewById(R.id.view_free_insurance_cost)
            view_free_insurance_cost.visibility = View.GONE
        }

        if(bean.payMileageCost != null){
            val view_beyond_mileage_cost: ChargeDetailsItemView = findViewById(R.id.view_beyond_mileage_cost)
            view_beyond_mileage_cost.setDetail(bean.payMileageCostDesc,bean.payMileageCost)
        }else{
            val view_beyond_mileage_cost: ChargeDetailsItemView = findViewById(R.id.view_beyond_mileage_cost)
            view_beyond_mileage_cost.visibility = View.GONE
        }

        if(bean.payInsuranceCost != null){
            val view_beyond_insurance_cost: ChargeDetailsItemView = findViewById(R.id.view_beyond_insurance_cost)
            view_beyond_insurance_cost.setDetail(bean.payInsuranceCostDesc,bean.payInsuranceCost)
        }else{
            val view_beyond_insurance_cost: ChargeDetailsItemView = findViewById(R.id.view_beyond_insurance_cost)
            view_beyond_insurance_cost.visibility = View.GONE
        }

        // The deduction group appears only for a non-null, nonzero amount. For example, 5.0 shows
        // "-5.0", while null or 0.0 leaves the group as the layout defines it.
        bean.derateAmount?.let {
            if (it != 0.0){
                val group_deduction_amount: Group = this.findViewById(R.id.group_deduction_amount)
                group_deduction_amount.visibility = View.VISIBLE
                val tv_deduction_amount: AppCompatTextView = this.findViewById(R.id.tv_deduction_amount)
                tv_deduction_amount.text = "-" + bean.derateAmount
            }
        }

        val tv_total_income: AppCompatTextView = this.findViewById(R.id.tv_total_income)
        // The value is printed through a string template with no number formatting; 12.5 shows as
        // "12.5".
        tv_total_income.text = "${bean.sumCost}"
        val tv_balance_payed_money: AppCompatTextView = this.findViewById(R.id.tv_balance_payed_money)
        // A missing balance or paid amount is shown as "0.0".
        tv_balance_payed_money.text = "${bean.personAccountMoney ?: 0.0}"
        val tv_payed_money: AppCompatTextView = this.findViewById(R.id.tv_payed_money)
        tv_payed_money.text = "${bean.payAmount ?: 0.0}"

        // A match shows the company description and hides the person group. There is no else
        // branch, so a later render of a non-company bean does not restore either view.
        if(bean.characterType == WorkStatusEnum.COMPANY.statusId){
            val tv_company_buckle_desc: AppCompatTextView = findViewById(R.id.tv_company_buckle_desc)
            tv_company_buckle_desc.visibility = View.VISIBLE
            val group_person: Group = findViewById(R.id.group_person)
            group_person.visibility = View.GONE
        }

        // Any non-empty source replaces the payment description with a fixed label; a null or
        // empty source keeps the layout's text.
        if (!orderDetailSource.isNullOrEmpty()){
            val tv_payed_desc: AppCompatTextView = this.findViewById(R.id.tv_payed_desc)
            tv_payed_desc.text = "待支付"
        }


    }


}
