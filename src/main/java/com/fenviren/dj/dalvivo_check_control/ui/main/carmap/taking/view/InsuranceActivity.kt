/*
 * Runs a screen for reporting insurance on a car. On data init it asks the view model for the
 * report status of a work order and fills a list with four described entries plus a blank fifth
 * one. A press on the report button either closes the screen, if a report is already on record, or
 * sends a report for the car id. Results come back through the view model's state LiveData, which
 * sets the reported flag, shows or hides loading, shows toasts and closes the screen on success.
 * The reported flag is the only state shared between that observer and the click handler.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.InsuranceAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.model.InsuranceInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.viewmodel.TakingCarViewModel
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.viewmodel.checkInsuranceStatus
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.viewmodel.reportInsurance
import kotlinx.android.synthetic.main.activity_insurance.*
import kotlin.LazyThreadSafetyMode
import kotlin.lazy

class InsuranceActivity : BaseMVVMActivity<TakingCarViewModel>() {
    /**
     * Set only when the status check returns, so a press made before then still sends a report.
     */
    private var reported = false
    /**
     * Read from the launching extras and may be null, in which case an empty string is sent on
     * report.
     */
    private val carId by extraProperty<String>("carId")
    private val workNo by extraProperty<String>("workNo")
    /**
     * Built once on first use without locking, and initRecyclerView is its first use.
     */
    private val insuranceAdapter by lazy(LazyThreadSafetyMode.NONE) { InsuranceAdapter(this, null) }

    override fun getLayoutId(): Int = R.layout.activity_insurance

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
        tv_title.text = "一键报险"
        tv_transfer.visibility = View.GONE
        initRecyclerView()
    }

    override fun initData() {
        super.initData()
        loadData()
    }

    override fun initListener() {
        super.initListener()
        btn_report.clickWithTrigger {
            // When the status check found an earlier report, a press only shows a toast and closes
            // the screen, without calling the view model.
            if (reported) {
                showToast("已上报，请勿重复上报")
                finish()
                return@clickWithTrigger
            }
            // Logged only for a press that goes on to submit a report.
            trackEvent("运维中的车辆详情", "一键报险上报", "点击")
            submitInsurance()
        }
    }

    fun loadData() {
        loadInsuranceStatus()
        buildInsuranceItems()
    }

    private fun loadInsuranceStatus() {
        // A null work number is sent as an empty string.
        mViewModel?.checkInsuranceStatus(workNo ?: "")
    }

    private fun buildInsuranceItems() {
        val list = ArrayList<InsuranceInfoBean>()
        list.add(InsuranceInfoBean("报险", getString(R.string.insurance_desc1)))
        list.add(InsuranceInfoBean("报警", getString(R.string.insurance_desc2)))
        list.add(InsuranceInfoBean("报案", getString(R.string.insurance_desc3)))
        list.add(InsuranceInfoBean("证据留存", getString(R.string.insurance_desc4)))
        // A fifth entry with an empty title and empty text follows the four described ones.
        list.add(InsuranceInfoBean("", ""))
        insuranceAdapter.replaceData(list)
    }

    private fun initRecyclerView() {
        recycler_view_insurance.layoutManager = LinearLayoutManager(this)
        recycler_view_insurance.adapter = insuranceAdapter
    }

    override fun observeViewModel() {
        super.observeViewModel()
        mViewModel?.stateLiveData?.observe(this, Observer<ViewState> { state ->
            when (state) {
                is LoadingState -> showLoading(getString(state.resId))
                is NoError -> hideLoading()
                is TakingCarViewModel.ReportInsuranceState -> {
                    // The result is nullable, and null is treated as a failure.
                    if (state.result == true) {
                        showToast("上报成功")
                        finish()
                    } else {
                        showToast("上报失败")
                    }
                }
                is TakingCarViewModel.CheckInsuranceStatusState -> {
                    // A null result counts as not reported, so a later press still submits.
                    reported = state.result ?: false
                }
                is ErrorState -> showToast(state.errorMsg)
            }
        })
    }

    override fun getViewModelClass(): Class<TakingCarViewModel> = TakingCarViewModel::class.java

    private fun submitInsurance() {
        mViewModel?.reportInsurance(carId ?: "")
    }
}
