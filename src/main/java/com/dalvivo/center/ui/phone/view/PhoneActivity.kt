/*
 * Drives a phone-number verify-and-bind screen. The view delegate reports user actions through
 * callbacks registered in initListener, and the activity forwards them to the view model. Results
 * come back as ViewState objects to handleState, which toggles loading, shows errors as toasts, or
 * tells the delegate to advance or finish. Calls to the delegate and view model use safe calls, so
 * they are skipped while either is null.
 */
package com.dalvivo.center.ui.phone.view

import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.toast
import com.dalvivo.center.databinding.ActivityPhoneBinding
import com.dalvivo.center.ui.phone.model.PhoneModel
import com.dalvivo.center.ui.phone.viewmodel.PhoneViewModel
import com.dalvivo.newbase.activity.BaseMVVMPActivity
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState

@Route(path = ("/center/PhoneActivity"))
class PhoneActivity : BaseMVVMPActivity<ActivityPhoneBinding, PhoneViewDelegate, PhoneModel, PhoneViewModel>() {
    override fun getDelegateClass(): Class<PhoneViewDelegate> {
        return PhoneViewDelegate::class.java
    }

    override fun getViewModelClass(): Class<PhoneViewModel> {
        return PhoneViewModel::class.java
    }

    override fun initView() {

    }

    override fun initData() {

    }

    private fun sendCode(phoneNo: String) {
        viewModel?.sendVerifyCode(phoneNo)
    }

    override fun initListener() {
        // The delegate passes the entered phone number, and the view model is asked to send a
        // verification code to it.
        viewDelegate?.setSendCodeCallback {e->
            sendCode(e)
        }
        // Through the helpers below, the check step ends in viewModel.login and the confirm step
        // ends in viewModel.bindPhone.
        viewDelegate?.setCheckPhoneCallback { phoneNo, code ->  bindPhoneCode(phoneNo, code)}
        viewDelegate?.setConfirmPhoneCallback { phoneNo, code -> loginWithPhone(phoneNo, code)}
    }

    private fun bindPhoneCode(phoneNo: String, code:String) {
        viewModel?.login(phoneNo, code)
    }

    private fun loginWithPhone(phoneNo: String, code:String) {
        viewModel?.bindPhone(phoneNo, code)
    }

    fun isStatusBarEnabled(): Boolean {
        return false
    }

    override fun inflateBinding(): ActivityPhoneBinding {
        return  ActivityPhoneBinding.inflate(layoutInflater)
    }

    override fun handleState(state: ViewState) {
        // This when has no else branch, so any other ViewState type is ignored without effect.
        when(state) {
            is ValueState -> {
                // The loading indicator is shown with the state's own value, and EmptyViewState is
                // what hides it again.
                showLoading(state.value)
            }

            is ErrorInfo -> toast(state.errorMsg)
            is PhoneModel.SendCodeDone -> {
                viewDelegate?.sendNewPhoneCodeSuccess()
            }
            is EmptyViewState -> {
                dismissLoading()
            }
            is PhoneModel.CheckPhoneDone -> {
                // Once the number check finishes, the delegate moves the screen to its phone-entry
                // step.
                viewDelegate?.showPhoneStep()
            }
            is PhoneModel.ConfirmPhoneDone -> {
                viewDelegate?.onModifySuccess()
            }
        }
    }

}
