/*
 * Runs a login screen where a phone number and SMS code are entered and checked before the view
 * model is asked to send a code or log in. One state stream from the view model drives the rest:
 * it starts the resend countdown, moves to the work screen on success, and shows or hides loading
 * and errors. Each onResume checks location permission and keeps a non-cancellable dialog up until
 * both location permissions are granted. The activity joins ActivityStack in initData and leaves
 * it in onDestroy.
 */
package com.dalvivo.crowdsource.login.view

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.bindSoftInput
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.getTrimmedText
import com.dalvivo.base.ext.isMobile
import com.dalvivo.base.ext.openSetting
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.toast
import com.dalvivo.base.ext.toastRes
import com.dalvivo.base.ext.unbindSoftInput
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.base.util.ActivityStack
import com.dalvivo.base.widget.CodeCountDownTimer
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.common.viewmodel.CommonViewModel.SmsCodeSent
import com.dalvivo.common.widget.dialog.TipPopupDialog
import com.dalvivo.crowdsource.R
import com.dalvivo.crowdsource.login.viewmodel.LoginViewModel
import com.dalvivo.crowdsource.login.viewmodel.LoginViewModel.LoginSuccess
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.synthetic.main.activity_login.*

@Route(path = "/app/LoginActivity")
class LoginActivity : BaseMVVMActivity<LoginViewModel>() {

    // Counts 60000 ms in 1000 ms ticks, which is 60 one-second steps. It is started only after a
    // successful send and cancelled in onDestroy.
    private val mTimerCount: CodeCountDownTimer by lazy {
        CodeCountDownTimer(60000L, 1000L, et_phone, tv_send_code)
    }

    // One dialog instance is reused, and its type field tells tipPopupDialogCallback which action
    // a confirm means.
    private val mTipPopupDialog by lazy(LazyThreadSafetyMode.NONE) {
        TipPopupDialog(this, ::tipPopupDialogCallback)
    }

    // Only cancels the view model's jobs; nothing is fetched here.
    private fun loadInitialData() {
        viewModel?.cancelJobs()
    }

    private fun getPhone() = et_phone.getTrimmedText()

    private fun getCode() = et_code.getTrimmedText()

    /**
     * 本地登录
     */
    private fun login() {
        viewModel?.loginByLocal(this, getPhone(), getCode())
    }

    /**
     * 发送验证码
     */
    private fun sendSmsCode() {
        viewModel?.requestVerifyCode(getPhone())
    }

    /**
     * 隐藏切换 url
     */
    private fun hideChangeUrl() {
        tv_change_url.visibility = View.GONE
    }

    /**
     * 检测定位权限
     */
    private fun checkLocationPermission() {
        // Both coarse and fine location must be granted. When they are, an open dialog is closed
        // only if it is the location kind (type 19), so a dialog of another type stays open.
        if (AndPermission.hasPermissions(
                this,
                arrayOf("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
            )
        ) {
            // 19 为定位权限弹窗的类型
            if (mTipPopupDialog.type == 19) {
                mTipPopupDialog.dismissSafely()
            }
            return
        }
        mTipPopupDialog.type = 19
        mTipPopupDialog.setTips(getString(R.string.location_permission_error))
        // Back and outside touches cannot close it, so the only way out is the button.
        mTipPopupDialog.setCancelable(false)
        mTipPopupDialog.setCanceledOnTouchOutside(false)
        mTipPopupDialog.showSingleButton(getString(R.string.open_location), false)
        mTipPopupDialog.show()
    }

    override fun initData() {
        super.initData()
        // Pairs with removeActivity in onDestroy.
        ActivityStack.getInstance().addActivity(this)
        bindSoftInput(et_phone)
        loadInitialData()
        hideChangeUrl()
    }

    override fun initListener() {
        super.initListener()
        tv_send_code.setOnClickWithTrigger {
            // Invalid numbers stop here, so no code request is sent for them.
            if (!getPhone().isMobile()) {
                toastRes(R.string.toast_phone_error)
                return@setOnClickWithTrigger
            }
            sendSmsCode()
        }
        btn_login.setOnClickWithTrigger {
            if (!getPhone().isMobile()) {
                toastRes(R.string.toast_phone_error)
                return@setOnClickWithTrigger
            }
            // Codes shorter than 6 characters are rejected: "12345" fails, while "123456" passes.
            if (getCode().isEmpty() || getCode().length < 6) {
                toastRes(R.string.toast_sms_code_error)
                return@setOnClickWithTrigger
            }
            login()
        }
        tv_login_wx.setOnClickWithTrigger { toast("暂未开放") }
    }

    override fun initView() {
        super.initView()
        initStatusBar(R.color.cf1f1f1, true)
    }

    override fun onBackPressed() {
        // Runs after the default back handling has closed this screen.
        super.onBackPressed()
        ActivityStack.getInstance().killBackgroundApps(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mTimerCount.cancel()
        mTipPopupDialog.dismissSafely()
        unbindSoftInput()
        ActivityStack.getInstance().removeActivity(this)
    }

    override fun onResume() {
        super.onResume()
        checkLocationPermission()
    }

    override fun getViewModelClass() = LoginViewModel::class.java

    override fun getLayoutId() = R.layout.activity_login

    override fun startObserve() {
        super.startObserve()
        // One observer handles both the code-sending flow and the login flow.
        observe(viewModel?.getLoginState(), this) {
            when (it) {
                is SmsCodeSent -> {
                    // Compared with true, so a null sent counts as a failure and shows the failed
                    // toast.
                    if (it.sent == true) {
                        toastRes(R.string.send_sms_code_success)
                        et_code.requestFocus()
                        mTimerCount.start()
                        return@observe
                    }
                    toastRes(R.string.send_sms_code_failed)
                }
                is LoginSuccess -> {
                    // Reads the field at the moment the success arrives, so an edit made after
                    // tapping login is what gets saved.
                    AppPreferences.userPhone = getPhone()
                    AppPreferences.reLoginFaceStatus = false
                    RouterHelper.navigate("/work/WorkMainActivity")
                    // Finishing here means going back from the work screen does not return to
                    // login.
                    finish()
                }
                is CodeState -> showLoading(it.value)
                is ErrorInfo -> toast(it.message)
                is EmptyState -> dismissLoading()
            }
        }
    }

    /**
     * 弹窗的回调
     */
    private fun tipPopupDialogCallback(confirmed: Boolean, type: Int) {
        // Only a confirmed press on a type-19 dialog does anything; other cases are ignored.
        if (confirmed) {
            when (type) {
                19 -> {
                    openSetting {
                        val permissions = arrayOf(
                            "android.permission.ACCESS_COARSE_LOCATION",
                            "android.permission.ACCESS_FINE_LOCATION"
                        )
                        // Rechecked in the settings callback; if permission is still missing, the
                        // dialog stays and onResume checks again.
                        if (AndPermission.hasPermissions(this, permissions)) {
                            mTipPopupDialog.dismissSafely()
                        }
                    }
                }
            }
        }
    }
}
