/*
 * Shows either a company passed in through the intent extras or, when no name is given, the
 * company status fetched by the view model. initData reads companyId and companyName, and btn_done
 * sends companyId through applyCompany. startObserve routes view-model states: CodeState and
 * EmptyState show and hide loading, and ErrorInfo toasts its message. CompanyStatusState redraws
 * the panels through showCompanyStatus. CompanyDetailState broadcasts a refresh message, closes a
 * SearchCompanyActivity and finishes this screen.
 */
package com.dalvivo.center.ui.company.view

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.toast
import com.dalvivo.base.util.ActivityStack
import com.dalvivo.center.R
import com.dalvivo.center.ui.company.model.CompanyStatusBean
import com.dalvivo.center.ui.company.viewmodel.CompanyViewModel
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo.bus.BusState.StringBusState
import kotlinx.android.synthetic.main.activity_company.*

@Route(path = "/center/CompanyActivity")
class CompanyActivity : BaseMVVMActivity<CompanyViewModel>() {

    private var companyId: String? = null
    private var companyName: String? = null

    override fun initData() {
        super.initData()
        companyId = intent.extras?.getString("companyId")
        companyName = intent.extras?.getString("companyName")
        // A non-null companyName shows that company with the submit panel; the status is requested
        // only when the name is absent.
        companyName?.let {
            cl_own_company_info.visibility = View.GONE
            cl_done.visibility = View.VISIBLE
            tv_company_name.text = companyName
        } ?: loadCompanyStatus()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_company
    }

    override fun initListener() {
        super.initListener()
        btn_done.setOnClickWithTrigger {
            submitCompany()
        }
    }

    private fun submitCompany() {
        // Without a companyId from the extras, a tap sends nothing.
        val companyId = companyId ?: return
        viewModel?.applyCompany(companyId)
    }

    override fun initView() {
        super.initView()
        initStatusBar(android.R.color.white)
        setTitleText(getString(R.string.center_own_company))
    }

    override fun getViewModelClass(): Class<CompanyViewModel> {
        return CompanyViewModel::class.java
    }

    override fun startObserve() {
        super.startObserve()
        observeState(viewModel?.getState(), this) {
            when (it) {
                is CodeState -> {
                    showLoading(it.value)
                }
                is EmptyState -> {
                    dismissLoading()
                }
                is ErrorInfo -> {
                    toast(it.message)
                }
                is CompanyViewModel.CompanyDetailState -> {
                    // After an apply succeeds, a "refreshCenterMain" bus message is sent and the
                    // first SearchCompanyActivity found by ActivityStack is closed before this
                    // screen finishes.
                    StringBusState("refreshCenterMain").sendBusMsg()
                    ActivityStack.inStance.finishFirstOfClass(SearchCompanyActivity::class.java)
                    finish()
                }
                is CompanyViewModel.CompanyStatusState -> {
                    showCompanyStatus(it.status)
                }
            }
        }
    }

    fun loadCompanyStatus() {
        requestCompanyStatus()
    }

    private fun requestCompanyStatus() {
        viewModel?.getCompanyStatus()
    }

    private fun showCompanyStatus(bean: CompanyStatusBean?) {
        // A null status leaves both panels as they are.
        bean ?: return
        // Application is still being reviewed
        if (bean.status == CompanyStatusBean.ING_STATUS) {
            cl_own_company_info.visibility = View.GONE
            cl_done.visibility = View.VISIBLE
            // Disabling the button keeps a pending application from being submitted again.
            btn_done.isEnabled = false
            btn_done.setText(R.string.center_apply_checking)
            tv_company_name.text = bean.companyName
            tv_tips.visibility = View.VISIBLE
        } else {
            // Any status other than ING_STATUS, SUCCESS_STATUS included, shows the owned-company
            // panel with its role name.
            cl_own_company_info.visibility = View.VISIBLE
            cl_done.visibility = View.GONE
            tv_own_company_name.text = bean.companyName
            tv_employee_type.text = bean.roleName
        }
    }
}
