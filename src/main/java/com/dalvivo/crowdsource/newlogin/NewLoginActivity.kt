/*
 * Drives phone-number login: the user enters a phone number, confirms the agreement, receives an
 * SMS code, and six typed digits auto-submit it for verification. The ViewModel reports back
 * through one state LiveData. The verified role codes either log in directly with a single role or
 * open a lazily inflated role picker whose choice is then sent to login. handleLoginResult stores
 * tokens, city and location into AppPreferences and AppPreferences2, then navigates to the
 * car-task or work main screen and finishes. The order is fixed: sendSmsCode, then verifyCode,
 * then login, and role views may be touched only after the stub has been inflated.
 */
package com.dalvivo.crowdsource.newlogin

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.view.View
import android.view.ViewStub
import androidx.annotation.ColorRes
import androidx.collection.ArrayMap
import androidx.core.view.isVisible
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.getTrimmedText
import com.dalvivo.base.ext.hideSoftInput
import com.dalvivo.base.ext.releaseKeyboardHiding
import com.dalvivo.base.ext.setupKeyboardHiding
import com.dalvivo.base.ext.toast
import com.dalvivo.base.ext.toastRes
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.base.text.DefaultTextWatcher
import com.dalvivo.base.util.ActivityStack
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.base.util.CoroutineHelper
import com.dalvivo.center.ui.setting.SettingActivity
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.crowdsource.R
import com.dalvivo.crowdsource.StartActivity
import com.dalvivo.crowdsource.widget.SmsResendTimer
import com.dalvivo.newcommon.cache.CacheStore
import com.dalvivo.newcommon.request.upload.CommonFragmentHolder
import com.dalvivo.newcommon.request.upload.Result
import com.gyf.immersionbar.ImmersionBar
import com.fenviren.dj.dalvivo.CarTaskContextUtils
import com.fenviren.dj.dalvivo.CarTaskContextUtils.WorkModeEnum
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import kotlinx.android.synthetic.main.activity_new_login.*
import kotlinx.android.synthetic.main.layout_new_login_role.*

/**
 * 新的登录页面
 */
@Route(path = "/app/NewLoginActivity")
class NewLoginActivity : BaseMVVMActivity<NewLoginViewModel>() {
    override fun getViewModelClass(): Class<NewLoginViewModel> {
        return NewLoginViewModel::class.java
    }

    /**
     * 角色选择 ViewStub 延迟加载
     */
    private val viewRole by lazy<ViewStub>(LazyThreadSafetyMode.NONE) {
        // Resolved on first use, which happens in handleVerifyCodeList just before inflate().
        // After inflation, ViewStub forwards setVisibility to the inflated layout, which is how
        // showRoleSelection can keep toggling the panel through this reference.
        findViewById(R.id.viewstub_role)
    }

    /**
     * viewRole 是否已 inflate
     */
    private var roleInflated = false

    /**
     * 计时器处理类
     */
    private val mTimerCount by lazy(LazyThreadSafetyMode.NONE) {
        // Lazy so tv_send_sms is read after the layout is set. The arguments give a 60-second
        // countdown that ticks each second, 60 ticks in all.
        SmsResendTimer(60_000L, 1000L, tv_send_sms)
    }

    /**
     * 主线程 Handler
     */
    private val mHandler by lazy(LazyThreadSafetyMode.NONE) {
        // The no-argument Handler binds to the looper of the thread that first touches it, which
        // is the main thread here. Its pending callbacks are dropped in onDestroy.
        Handler()
    }

    // Read fresh from the field on every access, so sending, verifying and logging in each use
    // whatever the field holds at that moment.
    private val phoneNumber: String
        get() = et_phone.realNumber

    private val smsCode: String
        get() = et_sms.getTrimmedText()

    override fun getLayoutId(): Int {
        return R.layout.activity_new_login
    }

    override fun initView() {
        super.initView()
        applyStatusBar(isDarkFont = true)
        // Paired with releaseKeyboardHiding in onDestroy.
        setupKeyboardHiding(this, et_phone)
    }

    override fun initData() {
        super.initData()
        // Finishing the start screen means pressing back on this screen does not return to it.
        ActivityStack.getInstance().finishFirstOfClass(StartActivity::class.java)
        // Both token stores are emptied here, so neither the crowdsource nor the car-service
        // session survives. handleLoginResult writes them again.
        AppPreferences.setToken("")
        AppPreferences2.token = ""
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Removes every notification this app still shows.
        notificationManager.cancelAll()
        // This clears the messages kept in both local databases.
        loadRoleList()
        // The server-URL link is hidden and both stored server URLs are cleared, so its click
        // listener below only fires if the view is made visible again.
        hideCurrentUrl()
    }

    override fun initListener() {
        super.initListener()

        tv_current_url.clickWithTrigger {
            startActivity(Intent(this@NewLoginActivity, SettingActivity::class.java))
        }

        et_phone.addTextChangedListener(object : DefaultTextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                // Button enablement depends only on the number length. The agreement box is
                // checked at click time instead.
                updateNextButton()
            }
        })

        et_sms.addTextChangedListener(object : DefaultTextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                // There is no submit button: the sixth character triggers verification. Clearing
                // the field in showSmsStep(true) fires this watcher with length 0, so it does not
                // submit.
                if (smsCode.length == 6) {
                    submitLogin()
                }
            }
        })

        tv_send_sms?.clickWithTrigger {
            requestSmsCode()
        }

        btn_next.clickWithTrigger {
            if (!cb_agreement.isChecked) {
                toast("请先阅读并同意《Acme车服众包用户协议及隐私政策》")
                return@clickWithTrigger
            }
            // Switching to the code step also sends the first SMS, via requestSmsCode inside
            // showSmsStep.
            showSmsStep(false)
        }

        tv_back.clickWithTrigger {
            // Role views exist only after inflation, so the flag keeps showRoleSelection(false)
            // from touching them before that.
            if (roleInflated) {
                showRoleSelection(false)
            }
            showSmsStep(true)
        }

        cb_agreement.setOnCheckedChangeListener { _, _ ->
            updateNextButton()
        }

        tv_agreement.clickWithTrigger {
            val bundle = Bundle()
            bundle.putString("h5Source", "loginAgreement")
            RouterHelper.navigateWithContext("/work/ProblemGuideH5Activity", bundle)
        }
    }

    override fun startObserve() {
        super.startObserve()
        observeState(viewModel?.getStateLiveData(), this) { state ->
            state?.let {
                when (state) {
                    is CodeState -> {
                        showLoading(state.value)
                    }
                    is EmptyState -> {
                        dismissLoading()
                    }
                    is ErrorInfo -> {
                        dismissLoading()
                        // The inline tips view is visible only in the code step. There the error
                        // is shown inline with the timer and code field highlighted, and
                        // requestSmsCode clears this again. Otherwise the error is shown as a
                        // toast.
                        if (tv_error_tips.isVisible) {
                            tv_error_tips.text = state.errorMsg
                            mTimerCount.setHighlighted(true)
                            et_sms.isSelected = true
                        } else {
                            toast(state.errorMsg)
                        }
                    }
                    is NewLoginViewModel.DataState -> {
                        toastRes(R.string.send_sms_code_success)
                        // The countdown starts only after the ViewModel confirms the send, not on
                        // the click.
                        mTimerCount.start()
                    }
                    is NewLoginViewModel.VerifyCodesState -> {
                        handleVerifyCodeList(state.codes)
                    }
                    is NewLoginViewModel.LoginState -> {
                        handleLoginResult(state.loginBean, state.systemCode)
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // tv_back is visible only in the code step, so back returns to phone entry instead of
        // leaving the screen.
        if (tv_back.isVisible) {
            if (roleInflated) {
                showRoleSelection(false)
            }
            showSmsStep(true)
        } else {
            super.onBackPressed()
            ActivityStack.getInstance().killBackgroundApps(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the delayed keyboard-hide posted by showRoleSelection, so it cannot run after
        // destruction.
        mHandler.removeCallbacksAndMessages(null)
        mTimerCount.cancel()
        CoroutineHelper.cancelAll()
        releaseKeyboardHiding(this)
        ActivityStack.getInstance().finishActivity(this)
    }

    private fun applyStatusBar(@ColorRes bottomNavigationColor: Int? = null, isDarkFont: Boolean? = null) {
        // When both arguments are null, the status bar gets light font and the navigation bar
        // white.
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(isDarkFont ?: false, 0.2f)
            .navigationBarColor(bottomNavigationColor ?: android.R.color.white)
            .init()
    }

    private fun updateNextButton() {
        // For example, 10 characters leave Next disabled and 11 enable it.
        btn_next.isEnabled = phoneNumber.length == 11
    }

    // True resets to phone entry and clears the code. False enters the code step and sends a new
    // SMS, so every entry into that step requests a fresh code.
    private fun showSmsStep(showPhoneInput: Boolean) {
        if (showPhoneInput) {
            // 显示手机号输入界面，隐藏验证码输入界面
            group_et_phone.visibility = View.VISIBLE
            group_et_sms.visibility = View.GONE
            tv_back.visibility = View.GONE
            // 聚焦到手机号输入框
            et_phone.apply {
                isFocusable = true
                isFocusableInTouchMode = true
                requestFocus()
            }
            // 清空验证码输入框
            et_sms.setText("")
            // 重置计时器状态
            mTimerCount.setFirstSend(true)
            mTimerCount.setHighlighted(false)
        } else {
            // 隐藏手机号输入界面，显示验证码输入界面
            group_et_phone.visibility = View.GONE
            group_et_sms.visibility = View.VISIBLE
            tv_back.visibility = View.VISIBLE
            // 聚焦到验证码输入框
            et_sms.apply {
                isFocusable = true
                isFocusableInTouchMode = true
                requestFocus()
            }
            // Shows which number the code was sent to.
            tv_phone.text = "${getString(R.string.login_sms_sended_tips)} $phoneNumber"
            requestSmsCode()
        }
    }

    private fun showRoleSelection(show: Boolean) {
        if (show) {
            // 显示角色选择界面
            viewRole.visibility = View.VISIBLE
            // 隐藏手机号输入和短信验证码输入组
            group_et_phone.visibility = View.GONE
            group_et_sms.visibility = View.GONE
            // 隐藏欢迎文字
            tv_welcome.visibility = View.GONE
            // 延迟处理键盘隐藏
            mHandler.postDelayed({
                hideSoftInput(this@NewLoginActivity, mutableListOf<View>(et_phone, et_sms))
            }, 500L)
        } else {
            // 显示登录步骤界面
            viewRole.visibility = View.GONE
            // 显示欢迎文字
            tv_welcome.visibility = View.VISIBLE
            // 重置角色选择状态
            tv_cartask_role.isSelected = false
            tv_crowdsource_role.isSelected = false
            btn_sure.isEnabled = false
        }
    }

    // Bound once, right after inflation, because the role views do not exist before it. The
    // roleInflated guard prevents binding a second time.
    private fun bindRoleViewClicks() {
        tv_cartask_role.clickWithTrigger {
            tv_crowdsource_role.isSelected = false
            // Roles are mutually exclusive. Tapping the selected role again deselects it, which
            // empties getSelectedWorkMode and disables confirm.
            tv_cartask_role.isSelected = !tv_cartask_role.isSelected
            btn_sure.isEnabled = getSelectedWorkMode().isNotEmpty()
        }
        tv_crowdsource_role.clickWithTrigger {
            tv_cartask_role.isSelected = false
            tv_crowdsource_role.isSelected = !tv_crowdsource_role.isSelected
            btn_sure.isEnabled = getSelectedWorkMode().isNotEmpty()
        }
        btn_sure.clickWithTrigger {
            // Null makes requestLogin read the mode from the selected role view.
            requestLogin(null)
        }
    }

    private fun submitLogin() {
        hideSoftInput(this, mutableListOf<View>(et_phone, et_sms))
        // The ViewModel answers with VerifyCodesState, which reaches handleVerifyCodeList.
        viewModel?.verifyCode(phoneNumber, smsCode)
    }

    private fun requestLogin(workMode: String?) {
        val selectedWorkMode = workMode ?: getSelectedWorkMode()
        viewModel?.login(phoneNumber, selectedWorkMode)
    }

    // Car task is checked first. With no selection the result is "", which keeps btn_sure
    // disabled.
    private fun getSelectedWorkMode(): String = when {
        tv_cartask_role.isSelected -> WorkModeEnum.CAR_TASK.workModeId
        tv_crowdsource_role.isSelected -> WorkModeEnum.CROWDSOURCE.workModeId
        else -> ""
    }

    /**
     * 请求发送短信验证码
     */
    private fun requestSmsCode() {
        // Inline error and highlight state are cleared before each send, so a stale error from the
        // last attempt is not shown.
        tv_error_tips.text = ""
        et_sms.isSelected = false
        mTimerCount.setFirstSend(false)
        mTimerCount.setHighlighted(false)
        viewModel?.sendSmsCode(phoneNumber)
    }

    private fun loadRoleList() {
        viewModel?.deleteMsgs()
    }

    private fun handleVerifyCodeList(result: List<NewVerifyCodeBean>?) {
        // A null or empty list changes nothing: no role flags are written and no login follows.
        if (result.isNullOrEmpty()) return

        // Both role flags are reset here. Only the multi-role branch sets them to true again.
        AppPreferences.setHasCarTaskRole(false)
        AppPreferences2.setHasCrowdSourceRole(false)

        // With one code the user logs in straight away with that code's mode. Car task stores only
        // the AppPreferences2 city code, and any other mode stores both city codes.
        if (result.size == 1) {
            val code = result[0]
            val workMode = code.code
            if (workMode == WorkModeEnum.CAR_TASK.workModeId) {
                saveCityCodeLocal(code)
            } else {
                saveCityCodeLocal(code)
                saveCityCode(code)
            }
            requestLogin(workMode)
        } else {
            // With several codes, loading is dismissed so the picker is usable. The stub is
            // inflated and bound only the first time.
            dismissLoading()
            if (!roleInflated) {
                roleInflated = true
                viewRole.inflate()
                bindRoleViewClicks()
            }
            showRoleSelection(true)
            // Each role's city code goes to its own store: car task to AppPreferences2,
            // crowdsource to AppPreferences.
            result.forEach { codeItem ->
                if (codeItem.code == WorkModeEnum.CAR_TASK.workModeId) {
                    tv_cartask_role.tag = codeItem.code
                    saveCityCodeLocal(codeItem)
                }
                if (codeItem.code == WorkModeEnum.CROWDSOURCE.workModeId) {
                    tv_crowdsource_role.tag = codeItem.code
                    saveCityCode(codeItem)
                }
            }
            // Both flags become true after a multi-entry list, whichever codes it held.
            AppPreferences.setHasCarTaskRole(true)
            AppPreferences2.setHasCrowdSourceRole(true)
        }
    }

    private fun saveCityCodeLocal(verifyCodeBean: NewVerifyCodeBean) {
        val cityCode = verifyCodeBean.cityCode
        // A null city code falls back to the map-located city code.
        AppPreferences2.cityCode = cityCode ?: AppPreferences2.aMapLocCityCode
    }

    private fun saveCityCode(verifyCodeBean: NewVerifyCodeBean) {
        val cityCode = verifyCodeBean.cityCode
        AppPreferences.setCityCode(cityCode ?: AppPreferences.getAMapLocCityCode())
        // The chosen city is also stored as the changed city and put in CacheStore under
        // "cityCode".
        AppPreferences.setChangeCityCode(AppPreferences.cityCode)
        CacheStore.put("cityCode", AppPreferences.cityCode, 2)
        // Compares the raw, possibly null, code with the located city. Only on a match are the
        // located coordinates copied as the current position.
        if (cityCode == AppPreferences.locCityCode) {
            AppPreferences.setLat(AppPreferences.locLat)
            AppPreferences.setLng(AppPreferences.locLng)
        }
    }

    // selectedWorkMode is the systemCode from LoginState and picks one of three routes below.
    private fun handleLoginResult(result: NewLoginBean?, selectedWorkMode: String?) {
        if (result == null) return
        AppPreferences2.userPhone = phoneNumber
        AppPreferences.userPhone = phoneNumber
        AppPreferences.setWorkModePreferences(selectedWorkMode)
        // Only an enableStatus equal to 1 marks a special account. A null status gives false.
        AppPreferences.setSpecialAccount(1 == result.enableStatus?.toInt())
        // Sub-mode and car-task permission start empty and are only filled on the crowdsource
        // route below.
        AppPreferences.setSubWorkMode("")
        AppPreferences.setCrowdSourceCarTaskPermissionPreferences("")
        when (selectedWorkMode) {
            WorkModeEnum.CAR_TASK.workModeId -> {
                saveLocation(result)
                finishToCarTask()
            }
            WorkModeEnum.CROWDSOURCE.workModeId -> {
                // A crowdsource login that also has a car-service token is given the car-task role
                // and permission, and its location is stored too.
                if (!result.carserviceToken.isNullOrEmpty()) {
                    AppPreferences.setHasCarTaskRole(true)
                    AppPreferences.setCrowdSourceCarTaskPermissionPreferences(WorkModeEnum.CAR_TASK.workModeId)
                    saveLocation(result)
                }
                saveToken(result)
                finishToWorkMain()
            }
            else -> {
                saveLocation(result)
                saveToken(result)
                // Any other mode saves both sessions, then asks request type 3 which main screen
                // to open.
                observeWorkMode()
            }
        }
    }

    private fun saveToken(result: NewLoginBean) {
        // A null token is stored as "", both in preferences and in CacheStore.
        val crowdsourceToken = result.crowdsourceToken ?: ""
        AppPreferences.setToken(crowdsourceToken)
        CacheStore.put("token", crowdsourceToken, 2)
    }

    private fun observeWorkMode() {
        CommonFragmentHolder(this).request(3, ArrayMap())?.observe(this) {
            // Only a Status result navigates: the free-work car-task id opens car task, and any
            // other text opens work main. Other result types are ignored.
            if (it is Result.Status) {
                if (it.text == WorkModeEnum.FREE_WORK_CAR_TASK.workModeId) {
                    finishToCarTask()
                } else {
                    finishToWorkMain()
                }
            }
        }
    }

    private fun finishToWorkMain() {
        AppPreferences.setReLoginFaceStatus(false)
        AppPreferences.setWorkMapEnterGuide(false)
        RouterHelper.navigate("/work/WorkMainActivity")
        finish()
    }

    private fun finishToCarTask() {
        val bundle = Bundle()
        bundle.putBoolean("fromLogin", true)
        // The bus message is sent before the car-task main opens, and this screen then finishes.
        BusState.StringBusState("cartask_initToken").sendBusMsg()
        CarTaskContextUtils.openMain(bundle)
        finish()
    }

    private fun saveLocation(result: NewLoginBean) {
        // Login time is stored as epoch milliseconds in string form, and a null car-service token
        // is stored as "".
        AppPreferences2.loginTime = System.currentTimeMillis().toString()
        AppPreferences2.token = result.carserviceToken ?: ""
        val cityCode = AppPreferences2.cityCode
        // When the stored city is not the map-located city, the server's coordinates are used,
        // normalized through Double, so a latitude of 31 is stored as "31.0".
        if (cityCode != AppPreferences2.aMapLocCityCode) {
            result.lat?.let {
                AppPreferences2.lat = it.toDouble().toString()
            }
            result.lon?.let {
                AppPreferences2.lng = it.toDouble().toString()
            }
        }
        // This runs after the block above, so when the city matches the located city, the located
        // coordinates win.
        if (cityCode == AppPreferences2.locCityCode) {
            AppPreferences2.lat = AppPreferences2.locLat
            AppPreferences2.lng = AppPreferences2.locLng
        }
    }

    private fun hideCurrentUrl() {
        tv_current_url.visibility = View.GONE
        AppPreferences.setServerUrl("")
        AppPreferences2.serverUrl = ""
    }

}
