/*
 * Shows the user's profile and sends each row tap to its page, mostly by RouterHelper paths.
 * loadData asks CenterMainViewModel for user info, clock status, the help-read flag and the
 * activity count. startObserve turns each returned state into view updates and keeps the latest
 * UserInfoBean in userInfo for later taps. loadData runs on every onResume, on a
 * "refreshCenterMain" bus message and after a city is picked. Switching to the car-task role is a
 * chain: the button asks for a check, CarTaskCheckState triggers switchRole, and
 * SwitchCarTaskState stores car-task settings and opens that home.
 */
package com.dalvivo.center.ui.main.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.callPhone
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.toast
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.center.R
import com.dalvivo.center.databinding.ActivityCenterMainBinding
import com.dalvivo.center.ui.account.companyincome.view.CompanyIncomeActivity
import com.dalvivo.center.ui.main.model.SwitchCarTaskBean
import com.dalvivo.center.ui.main.model.UserInfoBean
import com.dalvivo.center.ui.main.viewmodel.CenterMainViewModel
import com.dalvivo.center.ui.mall.MallListActivity
import com.dalvivo.center.ui.member.view.MemberCenterActivity
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.fenviren.dj.dalvivo.CarTaskContextUtils
import com.fenviren.dj.dalvivo.bus.BusState.StringBusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences as CarTaskPreferences

/**
 * 个人中心：展示用户信息，并链接到账户、押金、工单记录、公司、城市、会员、培训、邀请、商城、帮助、客服和设置页面。
 * Opened by WorkMainActivity (extra verifiedResult) and by the car-task MainActivity.
 */
@Route(path = "/center/CenterMainActivity")
class CenterMainActivity : BaseMVVMActivity<CenterMainViewModel>() {

    /**
     * Created on first access, so the layout must already be set by then. NONE skips locking,
     * which assumes access only from the main thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityCenterMainBinding.bind(findViewById(R.id.ll_center_main))
    }

    // The last loaded user info; null until the first load, so taps before then use defaults.
    private var userInfo: UserInfoBean? = null

    override fun getLayoutId(): Int = R.layout.activity_center_main

    override fun getViewModelClass(): Class<CenterMainViewModel> = CenterMainViewModel::class.java

    override fun initView() {
        super.initView()
        setTitleText("")
        with(binding) {
            itemAccount.setViewDesc(R.string.center_my_account)
            itemDeposit.setViewDesc(R.string.center_my_deposit)
            itemIncomeDetail.setViewDesc(R.string.center_income_detail)
            itemWorkRecord.setViewDesc(R.string.center_work_record)
            itemDeductionWork.setViewDesc(R.string.center_deduction_work)
            itemWorkCity.setViewDesc(R.string.center_work_city)
            itemCompany.setViewDesc(R.string.center_own_company)
            itemMemberCenter.setViewDesc(R.string.center_member_center)
            itemTrain.setViewDesc(R.string.train_center_title)
            itemInviting.setViewDesc(R.string.center_inviting)
            itemMall.setViewDesc(R.string.center_mall)
            itemHelp.setViewDesc(R.string.center_help)
            itemCustomerService.setViewDesc(R.string.center_customer_service)
            // The same phone-number string is dialed by the customer-service tap below.
            itemCustomerService.setDescValue(getString(R.string.center_customer_phone), true)
            itemSetting.setViewDesc(R.string.center_setting)
            itemSetting.hideDividerLine()
        }
    }

    override fun initListener() {
        super.initListener()
        with(binding) {
            tvVerifiedStatus.setOnClickWithTrigger { openVerified() }
            // The answer comes back as ClockInState and relabels this button through
            // bindClockStatus.
            btnWorkUpDown.setOnClickWithTrigger { viewModel?.clockIn() }
            itemAccount.setOnClickWithTrigger { RouterHelper.navigate("/center/AccountActivity") }
            itemDeposit.setOnClickWithTrigger { RouterHelper.navigate("/center/DepositActivity") }
            itemIncomeDetail.setOnClickWithTrigger {
                startActivity(Intent(this@CenterMainActivity, CompanyIncomeActivity::class.java))
            }
            itemWorkRecord.setOnClickWithTrigger { RouterHelper.navigate("/center/WorkRecordActivity") }
            itemDeductionWork.setOnClickWithTrigger { RouterHelper.navigate("/center/DeductionWorkActivity") }
            itemWorkCity.setOnClickWithTrigger {
                // The picked city arrives in onActivityResult under REQUEST_CITY.
                RouterHelper.navigateForResult("/center/CityPickerActivity", null, this@CenterMainActivity, REQUEST_CITY)
            }
            itemCompany.setOnClickWithTrigger {
                // Under review (1) or joined (2) shows the own company; otherwise the user searches one to join.
                val status = userInfo?.belongBusinesStatus
                // With no user info loaded yet, status is null and the user goes to the search
                // page.
                if (status == UserInfoBean.COMPANY_ING_STATUS || status == UserInfoBean.COMPANY_SUCCESS_STATUS) {
                    RouterHelper.navigate("/center/CompanyActivity")
                } else {
                    RouterHelper.navigate("/center/SearchCompanyActivity")
                }
            }
            itemMemberCenter.setOnClickWithTrigger {
                val intent = Intent(this@CenterMainActivity, MemberCenterActivity::class.java)
                // Only the name string is passed, and it is null before the first load.
                intent.putExtra("userInfo", userInfo?.name)
                startActivity(intent)
            }
            itemTrain.setOnClickWithTrigger {
                val bundle = Bundle()
                bundle.putString("cityName", userInfo?.workCityName)
                // True only for a joined company; a company under review passes false.
                bundle.putBoolean("companyBind", userInfo?.belongBusinesStatus == UserInfoBean.COMPANY_SUCCESS_STATUS)
                RouterHelper.navigateWithContext("/certification/TrainCenterActivity", bundle, this@CenterMainActivity)
            }
            itemInviting.setOnClickWithTrigger {
                val bundle = Bundle()
                // Forwards the verifiedResult extra this activity was opened with, or null if it
                // had none.
                bundle.putString("verifiedResult", intent.extras?.getString("verifiedResult"))
                RouterHelper.navigateWithContext("/center/InvitingActivity", bundle, this@CenterMainActivity)
            }
            itemMall.setOnClickWithTrigger {
                startActivity(Intent(this@CenterMainActivity, MallListActivity::class.java))
            }
            itemHelp.setOnClickWithTrigger {
                // When the user returns, onResume reloads this flag, which clears or sets the "新"
                // badge.
                viewModel?.saveHelpNewReadStatus()
                val bundle = Bundle()
                bundle.putString("h5Source", "problemGuide")
                RouterHelper.navigateWithContext("/work/ProblemGuideH5Activity", bundle, this@CenterMainActivity)
            }
            itemCustomerService.setOnClickWithTrigger {
                callPhone(getString(R.string.center_customer_phone))
            }
            itemSetting.setOnClickWithTrigger { RouterHelper.navigate("/center/SettingActivity") }
            btnSwitchCarTask.setOnClickWithTrigger { viewModel?.checkSwitchToCarTask() }
        }
    }

    override fun initData() {
        super.initData()
        // Messages sent by the company, exam and message pages.
        LiveDataBus.get().with("busKey", StringBusState::class.java).observeEvent(this, Observer {
            when (it.key) {
                "refreshCenterMain" -> loadData()
                "closeCenterPage" -> finish()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on first start and on every return from a child page, so edits made there show up.
        loadData()
    }

    private fun loadData() {
        // Each of the four requests answers with its own state type, handled in startObserve.
        viewModel?.run {
            getUserInfo()
            getClockStatus()
            getHelpNewReadStatus()
            getActivityNum()
        }
    }

    override fun startObserve() {
        super.startObserve()
        // ClockStatusState and ClockInState update the same button. CarTaskCheckState only starts
        // switchRole, whose result is SwitchCarTaskState. Any unlisted state is ignored.
        observeData(viewModel?.state, this) { state ->
            when (state) {
                is CenterMainViewModel.UserInfoState -> bindUserInfo(state.userInfo)
                is CenterMainViewModel.ClockStatusState -> bindClockStatus(state.clockStatus?.buttonStatus)
                is CenterMainViewModel.ClockInState -> bindClockStatus(state.clockStatus?.buttonStatus)
                is CenterMainViewModel.HelpReadState ->
                    binding.itemHelp.setDescValue(if (state.helpRead == true) "新" else "", true)
                is CenterMainViewModel.ActivityNumState ->
                    binding.itemInviting.setCorNerShow(state.activityNum?.activeCount?.toString())
                is CenterMainViewModel.CarTaskCheckState -> viewModel?.switchRole()
                is CenterMainViewModel.SwitchCarTaskState -> switchToCarTask(state.switchCarTask)
                is ErrorInfo -> toast(state.errorMsg)
                else -> {
                }
            }
        }
    }

    private fun bindUserInfo(bean: UserInfoBean?) {
        // A null bean leaves the previous userInfo and views as they were.
        bean ?: return
        userInfo = bean
        // accountMoney 12345 shows as ¥123.45, but 100 shows as ¥1.0 because the Double is printed
        // as is. Null counts as 0.
        with(binding) {
            tvUserName.text = bean.name ?: ""
            tvUserPhone.text = bean.phoneNum ?: ""
            // Any authIdenty outside the three listed statuses, null included, shows the
            // not-verified text.
            tvVerifiedStatus.setText(
                when (bean.authIdenty) {
                    UserInfoBean.Companion.IdentityStatusEnum.ING_STATUS.status -> R.string.center_verified_ing
                    UserInfoBean.Companion.IdentityStatusEnum.SUCCESS_STATUS.status -> R.string.center_verified_ok
                    UserInfoBean.Companion.IdentityStatusEnum.FAILED_STATUS.status -> R.string.center_verified_failed
                    else -> R.string.center_verified_none
                }
            )
            // accountMoney is in fen.
            itemAccount.setDescValue("¥" + ((bean.accountMoney ?: 0) / 100.0).toString())
            itemWorkCity.setDescValue(bean.workCityName)
            itemCompany.setDescValue(bean.belongBusiness)
            itemTrain.setDescValue(bean.trainCountValue)
            // Shown only when showSwitchSystem is exactly true; null or false hide it without
            // keeping its space.
            btnSwitchCarTask.visibility = if (bean.showSwitchSystem == true) View.VISIBLE else View.GONE
        }
    }

    private fun bindClockStatus(buttonStatus: Int?) {
        // 1 means the user can clock in; any other status shows the clocked-in state.
        val canClockIn = buttonStatus == null || buttonStatus == 1
        binding.btnWorkUpDown.isSelected = !canClockIn
        binding.btnWorkUpDown.setText(if (canClockIn) R.string.center_work_up else R.string.center_work_down)
    }

    /**
     * authIdenty falls back to 0 before the range check, so with no user info loaded the tap
     * starts verification.
     */
    private fun openVerified() {
        // Under review, verified or failed shows the result; otherwise verification starts.
        if ((userInfo?.authIdenty ?: 0) in 2..4) {
            RouterHelper.navigate("/certification/VerifiedResultActivity")
        } else {
            RouterHelper.navigate("/certification/VerifiedMainActivity")
        }
    }

    /**
     * Stores the car-task token, city and position returned by merge/login/v2, clears the local
     * messages and opens the car-task home.
     */
    private fun switchToCarTask(bean: SwitchCarTaskBean?) {
        bean ?: return
        // Local messages are cleared before the car-task settings are written.
        viewModel?.deleteMsgs()
        // A null token is stored as an empty string, replacing any earlier token.
        CarTaskPreferences.setToken(bean.carserviceToken ?: "")
        // City, latitude and longitude are written only when present, so a missing value keeps
        // what was stored before.
        bean.cityCode?.let { CarTaskPreferences.setCityCode(it) }
        bean.lat?.let { CarTaskPreferences.setLat(it.toString()) }
        bean.lon?.let { CarTaskPreferences.setLng(it.toString()) }
        // The work mode is stored before openMain, so the car-task home reads the new mode.
        CarTaskPreferences.setWorkMode(CarTaskContextUtils.WorkModeEnum.CAR_TASK.workModeId)
        CarTaskContextUtils.openMain(Bundle())
        // Finishing removes this page, so back does not return to the profile.
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed pick reloads here; a cancelled picker changes nothing.
        if (requestCode == REQUEST_CITY && resultCode == Activity.RESULT_OK) {
            loadData()
        }
    }

    companion object {
        /**
         * Request code shared by the city-picker launch and its result check.
         */
        private const val REQUEST_CITY = 103
    }
}
