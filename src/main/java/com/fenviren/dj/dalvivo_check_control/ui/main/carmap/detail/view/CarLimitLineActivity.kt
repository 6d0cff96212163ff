/*
 * Shows the driving-restriction details for one car. The car id comes from extraProperty under key
 * "carId" and is passed to CarDetailViewModel.getCarLimitRule when data is initialised. The result
 * does not come back from that call: it arrives on the view model's viewState. There,
 * CarLimitRuleState fills the rule panel, LoadingState shows a toast, NoError hides loading, and
 * ErrorState shows the error message. The done button only closes the screen.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.detail.view

import android.view.View
import androidx.lifecycle.Observer
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.showError
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.detail.model.CarLimitRuleBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.detail.viewmodel.CarDetailViewModel
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.detail.viewmodel.CarDetailViewModel.CarLimitRuleState
import kotlinx.android.synthetic.main.cartask_activity_car_limit_line.*

/**
 * @description 车辆限行信息
 */
class CarLimitLineActivity : BaseMVVMActivity<CarDetailViewModel>() {

    // Resolved lazily through the extraProperty delegate; it is read only when requestLimitRules
    // runs.
    private val carId by extraProperty("carId", "")

    override fun getLayoutId(): Int = R.layout.cartask_activity_car_limit_line

    override fun initData() {
        super.initData()
        loadData()
    }

    override fun initListener() {
        super.initListener()

        btn_done.clickWithTrigger {
            finish()
        }
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)

        tv_title.text = "限行说明"
        tv_transfer.visibility = View.GONE
    }

    override fun getViewModelClass(): Class<CarDetailViewModel> {
        return CarDetailViewModel::class.java
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // getViewModel() is null-safe here, so with no view model no observer is registered and no
        // state ever reaches the screen.
        getViewModel()?.viewState?.observe(this, Observer<ViewState> {
            when (it) {
                is LoadingState -> showToast(getString(it.resId))
                is NoError -> hideLoading()
                is CarLimitRuleState -> {
                    bindRule(it.carLimitRuleBean)
                }
                is ErrorState -> showError(it.errorMsg)
            }
        })
    }

    // A null bean changes nothing on screen; otherwise cl_rule is made visible and every field is
    // overwritten from the bean.
    private fun bindRule(carLimitRuleBean: CarLimitRuleBean?) {
        carLimitRuleBean?.apply {
            cl_rule.visibility = View.VISIBLE

            // The both-days case must be tested first, or the today-only branch would catch it; it
            // reuses the tomorrow background. If neither flag is set, tv_limit_line keeps its
            // previous text and background. Example: today=true, tomorrow=false gives limit_today
            // on the today background.
            if (restrictionResponse.today && restrictionResponse.tomorrow) { // 今明都限行
                tv_limit_line.setText(R.string.limit_today_tomorrow)
                tv_limit_line.setBackgroundResource(R.drawable.shape_limit_tomorrow_text_bg)
            } else if (restrictionResponse.today) {// 仅今天限行
                tv_limit_line.setText(R.string.limit_today)
                tv_limit_line.setBackgroundResource(R.drawable.shape_limit_today_text_bg)
            } else if (restrictionResponse.tomorrow) {// 仅明天限行
                tv_limit_line.setText(R.string.limit_tomorrow)
                tv_limit_line.setBackgroundResource(R.drawable.shape_limit_tomorrow_text_bg)
            }

            tv_limit_line_city.text = cityName
            tv_limit_line_time.text = title
            // Joins plate and car type with a middle dot, e.g. "A123" and "SUV" become "A123 ·
            // SUV".
            tv_car_info.text = "$plateNum · $carTypeName"
            tv_limit_line_area_desc.text = area
            tv_limit_line_rule_desc.text = summary
        }
    }

    // Public entry that only forwards to requestLimitRules; callers get the result through the
    // viewState observer, not a return value.
    fun loadData() {
        requestLimitRules()
    }

    private fun requestLimitRules() {
        getViewModel()?.getCarLimitRule(carId)
    }
}
