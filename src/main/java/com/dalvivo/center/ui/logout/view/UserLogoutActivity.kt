/*
 * Runs the account cancellation screen (注销账号). The delegate turns the send-code and confirm taps
 * into callbacks. This activity registers those callbacks in initListener and passes them to the
 * view model. The view model's states come back through onStateChanged, which drives the loading
 * indicator, error toasts, the resend countdown and the exit path. The callbacks are stored as
 * nullable values and called with ?., so taps before registration do nothing.
 */
package com.dalvivo.center.ui.logout.view

import com.dalvivo.base.ext.toast
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.base.util.ActivityStack
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.center.databinding.ActivityUserLogoutBinding
import com.dalvivo.center.ui.logout.model.UserLogoutModel
import com.dalvivo.center.ui.logout.viewmodel.UserLogoutViewModel
import com.dalvivo.newbase.activity.BaseMVVMPActivity
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState

/**
 * Description:注销账号界面
 *
 */
class UserLogoutActivity :
    BaseMVVMPActivity<ActivityUserLogoutBinding, UserLogoutDelegate, UserLogoutModel, UserLogoutViewModel>() {

    override fun getDelegateClass(): Class<UserLogoutDelegate> {
        return UserLogoutDelegate::class.java
    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun initListener() {
        // Both callbacks call through viewModel?., so a tap that arrives while the view model is
        // null is dropped without any message. The phone number is supplied by the delegate, which
        // reads it from AppPreferences.
        viewDelegate?.setSendCodeListener { viewModel?.sendSmsCode(it) }
        viewDelegate?.setConfirmUserExitListener { phoneNum, verificationCode ->
            viewModel?.logoutWithCode(phoneNum, verificationCode)
        }
    }

    override fun getViewModelClass(): Class<UserLogoutViewModel>? {
        return UserLogoutViewModel::class.java
    }

    override fun inflateBinding(): ActivityUserLogoutBinding =
        ActivityUserLogoutBinding.inflate(layoutInflater)



    /**
     * Any state not matched below falls into the empty else branch and is ignored.
     */
    override fun onStateChanged(state: ViewState) {
        when (state) {
            is ValueState -> {
                // The state's value is handed to showLoading unchanged.
                showLoading(state.value)
            }
            is EmptyViewState -> {
                dismissLoading()
            }
            is ErrorInfo -> {
                toast(state.errorMsg)
            }
            is UserLogoutModel.GetCodeFailure -> {
                viewDelegate?.startTimerCount()
            }
            is UserLogoutModel.ConfirmExitFailure -> {
                onLogoutSuccess()
            }
            else -> {
            }
        }
    }


    /**
     * The stored token is overwritten and every activity tracked by ActivityStack is finished
     * before this one finishes. Only then is the login route opened, so the login screen is
     * started after the old stack has been closed.
     */
    private fun onLogoutSuccess() {
        toast("注销成功")
        AppPreferences.setToken("")

        ActivityStack.inStance.finishAll()
        AppPreferences.setWorkListenOpen(false)
        finish()
        RouterHelper.navigate("/app/NewLoginActivity")
    }


    /**
     * Always returns false. It is not marked override, so it only takes effect where a caller
     * invokes it directly.
     */
    fun isFullScreen(): Boolean {
        return false
    }
}
