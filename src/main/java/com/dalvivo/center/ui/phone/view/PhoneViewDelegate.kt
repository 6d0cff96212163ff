/*
 * Runs a three-step screen for changing the phone number: confirm the stored number with an SMS
 * code, enter a new number, then confirm the new number with its code. A single step field chooses
 * what the send button, the code field and the title-bar back press do, and it switches between
 * the code and phone view groups. Step 1 sends its code itself, while steps 2 and 3 pass the work
 * to callbacks the host sets. The host then moves the screen on by calling showPhoneStep,
 * sendNewPhoneCodeSuccess and onModifySuccess.
 */
package com.dalvivo.center.ui.phone.view

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.collection.ArrayMap
import com.dalvivo.base.ext.getTrimmedText
import com.dalvivo.base.ext.hideSoftInput
import com.dalvivo.base.ext.isMobile
import com.dalvivo.base.ext.maskPhone
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.showSoftInput
import com.dalvivo.base.ext.toast
import com.dalvivo.base.ext.toastRes
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.center.R
import com.dalvivo.center.databinding.ActivityPhoneBinding
import com.dalvivo.center.titlebar.TitleBarDelegate
import com.dalvivo.newcommon.cache.CacheStore
import androidx.core.widget.doAfterTextChanged
import com.dalvivo.newcommon.request.upload.CommonFragmentHolder
import com.dalvivo.newcommon.request.upload.Result
import com.dalvivo.crowdsource.widget.SmsResendTimer

class PhoneViewDelegate : TitleBarDelegate<ActivityPhoneBinding>() {
    /**
     * A 60-second countdown that ticks each second and is bound to the send button. It starts
     * after each successful send and is cancelled in release.
     */
    private val mTimerCount by lazy(LazyThreadSafetyMode.NONE) {
        SmsResendTimer(60 * 1000L, 1000L, viewBinding.tvSendSms)
    }

    /**
     * 用户已绑定手机号
     */
    private val mUserPhone: String by lazy(LazyThreadSafetyMode.NONE) {
        // Read once per delegate because of lazy, so later writes do not change it here. Login
        // stores the phone in AppPreferences.
        AppPreferences.userPhone
    }

    /**
     *  1：验证当前手机号步骤  2：修改手机号步骤  3：验证新手机号步骤
     */
    private var step = 1

    /**
     * Set by the host, it gets the new number only after submitPhone has checked it. If it is
     * unset, submitting does nothing.
     */
    private var sendCodeCallback: ((phone: String) -> Unit)? = null

    /**
     * Called with the stored number when a 6-character code is typed in any step other than 3.
     */
    private var checkPhoneCallback: ((phone: String, code: String) -> Unit)? = null

    /**
     * Called with the typed new number and the code when a 6-character code is typed in step 3.
     */
    private var confirmPhoneCallback: ((newPhone: String, code: String) -> Unit)? = null

    override fun initListener() {
        super.initListener()
        //发送验证码
        viewBinding.tvSendSms.setOnClickWithTrigger {
            // In step 1 the button resends the code to the stored number. In steps 2 and 3 it runs
            // the new-number checks and the send again.
            if (step == 1) {
                resetAndSendCode()
            } else {
                submitPhone()
            }
        }
        viewBinding.btnNext.setOnClickWithTrigger {
            submitPhone()
        }
        viewBinding.etCode.apply {
            doAfterTextChanged {
                // This runs on every edit, so the setText("") calls in step changes never trigger
                // a check. Only exactly 6 trimmed characters do, for example when the sixth digit
                // is typed.
                if (inputCode.length == 6) {
                    if (step == 3) {
                        confirmPhoneCallback?.invoke(inputPhone, inputCode)
                    } else {
                        checkPhoneCallback?.invoke(mUserPhone, inputCode)
                    }
                }

            }
        }
    }

    override fun initView() {
        super.initView()
        viewBinding.titleBar.apply {
            bindTitleBar(this)
            setTitle(R.string.center_update_phone)
            setTitleClick(rootView.context as AppCompatActivity) {
                // Steps 2 and 3 move back one step and report the click as handled. Step 1 returns
                // false.
                when (step) {
                    2 -> {
                        // Going back to step 1 clears both inputs and shows the stored number
                        // again.
                        step = 1
                        setCodeTextView("")
                        setPhoneTextView("")
                        showUserPhone()
                        viewBinding.groupCode.visibility = View.VISIBLE
                        viewBinding.groupPhone.visibility = View.GONE
                    }

                    3 -> {
                        step = 2
                        viewBinding.groupCode.visibility = View.GONE
                        viewBinding.groupPhone.visibility = View.VISIBLE
                    }

                    else -> {
                        return@setTitleClick false
                    }
                }
                true
            }
        }
        showUserPhone()
        initListener()
        // The root view's context must be a PhoneActivity, because the cast throws otherwise.
        showSoftInput(rootView.context as PhoneActivity, viewBinding.etCode)
    }

    fun showPhoneStep() {
        step = 2
        // Clearing the code stops the step-1 code from staying in the field, while the phone field
        // keeps its text.
        setCodeTextView("")
        viewBinding.groupCode.visibility = View.GONE
        viewBinding.groupPhone.visibility = View.VISIBLE
    }

    fun onModifySuccess() {
        toast(context, "修改成功！")
        // mUserPhone is lazy and keeps its old value, but the screen finishes right after this.
        AppPreferences.userPhone = inputPhone
        CacheStore.put("userPhone", inputPhone, 2)
        (rootView.context as PhoneActivity).finish()
    }

    fun sendNewPhoneCodeSuccess() {
        step = 3
        mTimerCount.start()
        viewBinding.tvUserPhone.text = inputPhone.maskPhone()
        viewBinding.groupCode.visibility = View.VISIBLE
        viewBinding.groupPhone.visibility = View.GONE
    }

    private fun submitPhone() {
        // For example, with 13800000000 stored, typing 13800000000 is rejected here before the
        // format check runs.
        if (inputPhone == mUserPhone) {
            toast(context, "修改后的手机号不能与之前手机号相同")
            return
        }
        if (!inputPhone.isMobile()) {
            context.toastRes(R.string.toast_phone_error)
            return
        }
        //验证码页面输入手机号后发送验证码分步骤
        sendCodeCallback?.also {
            sendCodeCallback?.invoke(inputPhone)
        }
    }

    private fun setCodeTextView(code: String) =
        viewBinding.etCode.setText(code)

    private fun setPhoneTextView(phone: String) =
        viewBinding.etPhone.setText(phone)

    private fun sendPhoneCode() {
        val params = ArrayMap<String, Any>().apply {
            // This request sends only the stored number, so step 1 never goes through
            // sendCodeCallback.
            put("phoneNum", mUserPhone)
        }
        val transaction =
            CommonFragmentHolder(rootView.context as Activity).request(
                2,
                params
            )
        // The timer starts only when the observed status equals Result.Empty; any other status
        // leaves the button as it is.
        transaction?.observe(rootView.context as PhoneActivity) { status ->
            if (status == Result.Empty) {
                mTimerCount.start()
            }
        }
    }

    fun setSendCodeCallback(sendCode: (phone: String) -> Unit) {
        sendCodeCallback = sendCode
    }

    fun setConfirmPhoneCallback(confirmModifyPhone: (newPhone: String, code: String) -> Unit) {
        confirmPhoneCallback = confirmModifyPhone
    }

    fun setCheckPhoneCallback(checkPhone: (phone: String, code: String) -> Unit) {
        checkPhoneCallback = checkPhone
    }

    private fun showUserPhone() {
        viewBinding.tvUserPhone.text = mUserPhone.maskPhone()
    }

    private fun resetAndSendCode() {
        step = 1
        setCodeTextView("")
        sendPhoneCode()
    }

    override fun release() {
        super.release()
        // Cancelling stops the countdown once the screen is released.
        mTimerCount.cancel()
        (rootView.context as PhoneActivity).hideSoftInput()
    }

    /**
     * Read from the field and trimmed on each access, so every check sees the current text.
     */
    private val inputPhone: String
        get() = viewBinding.etPhone.getTrimmedText()

    private val inputCode: String
        get() = viewBinding.etCode.getTrimmedText()

}
