/*
 * Shows the traffic limit rule for the car's city on a screen that only reads data. initData
 * stores the "carInfo" extra and then asks CarDetailViewModel for the rule. startObserve sends
 * each state of the view model: code and empty states go to the base screens, errors become a
 * toast, and LimitLineRuleLoaded fills the rule views. The done button just closes the screen.
 */
package com.dalvivo.work.ui.car.detail.view

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.toast
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.work.R
import com.dalvivo.work.ui.car.detail.viewmodel.CarDetailViewModel
import com.dalvivo.work.ui.car.model.LimitLineRuleBean

/**
 * 用车限行规则
 */
@Route(path = "/work/CarLimitLineActivity")
class CarLimitLineActivity : BaseMVVMActivity<CarDetailViewModel>() {
    /**
     * The value comes from the "carInfo" intent extra, is null if absent, and is written unchanged
     * into tv_car_info.
     */
    private var carInfo : String? = null

    /**
     * Loads the limit rule; the result arrives as LimitLineRuleLoaded.
     */
    private fun requestRule() {
        //查询限行规则
        getViewModel()?.getLimitLineRule()
    }

    override fun getLayoutId() = R.layout.activity_car_limit_line

    override fun initData() {
        super.initData()
        // It is read before loadData, so carInfo is already set when the loaded rule is shown.
        carInfo = intent?.extras?.getString("carInfo")
        loadData()
    }

    override fun initListener() {
        super.initListener()
        findViewById<AppCompatButton>(R.id.btn_done).setOnClickWithTrigger {
            finish()
        }
    }

    override fun initView() {
        super.initView()
        initStatusBar(android.R.color.white)
        setTitleText(getString(R.string.work_limit_line_desc))
    }

    override fun getViewModelClass() = CarDetailViewModel::class.java

    override fun startObserve() {
        super.startObserve()
        // Any other state type falls into the empty else branch and is ignored.
        observe(getViewModel()?.state, this) { state ->
            when (state) {
                is CodeState -> {
                    showCodeState(state.value)
                }
                is EmptyState -> {
                    showEmptyState()
                }
                is ErrorInfo -> {
                    toast(state.message)
                }
                is CarDetailViewModel.LimitLineRuleLoaded -> {
                    fillRule(state.rule)
                }
                else -> {
                }
            }
        }
    }

    /**
     * 加载基础数据
     */
    fun loadData() {
        requestRule()
    }
    

    private fun fillRule(bean: LimitLineRuleBean?) {
        // A null rule leaves cl_rule at its layout visibility and the fields unfilled.
        if (bean == null) return
        findViewById<ConstraintLayout>(R.id.cl_rule).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.tv_limit_line_city).text = bean.cityName
        // The time description is placed in front of a fixed phrase that says the rule applies to
        // all vehicles by plate tail number.
        findViewById<AppCompatTextView>(R.id.tv_limit_line_time).text =
            "${bean.limitTrafficTimeDesc}所有车辆尾号限行规则"
        findViewById<AppCompatTextView>(R.id.tv_car_info).text = carInfo
        findViewById<AppCompatTextView>(R.id.tv_limit_line_area_desc).text = bean.limitTrafficAreaDesc
        findViewById<AppCompatTextView>(R.id.tv_limit_line_rule_desc).text = bean.limitTrafficRuleDesc
    }
}
