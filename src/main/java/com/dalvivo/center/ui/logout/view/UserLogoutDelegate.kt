/*
 * Builds the cancellation screen's UI. It binds the title bar, shows a confirmation dialog at
 * once, displays the masked stored phone number, and turns the two button taps into callbacks that
 * the host activity registers. Both callbacks take the phone number from AppPreferences, so only
 * the code typed into etPhone comes from the user. The resend countdown and the dialog are created
 * lazily and are torn down in release.
 */
package com.dalvivo.center.ui.logout.view

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.maskPhone
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.center.R
import com.dalvivo.center.databinding.ActivityUserLogoutBinding
import com.dalvivo.center.titlebar.TitleBarDelegate
import com.dalvivo.center.widget.dialog.UserLogoutDialog
import com.dalvivo.crowdsource.widget.SmsResendTimer
import kotlin.LazyThreadSafetyMode

class UserLogoutDelegate : TitleBarDelegate<ActivityUserLogoutBinding>(){

    private var sendCodeListener: ((String)->Unit)? = null

    private var confirmUserExitListener: ((String, String)->Unit)? = null


    /**
     * Counts down 60 seconds (1000 ms × 60) in 1-second ticks on tvSendSms.
     * LazyThreadSafetyMode.NONE skips locking, so this value must be used from a single thread.
     */
    private val mTimerCount by lazy(LazyThreadSafetyMode.NONE) {
        SmsResendTimer(1000L * 60, 1000L, viewBinding.tvSendSms)
    }

    /**
     * Casts the root view's context to Activity. The cast throws if the delegate is attached to a
     * context that is not an Activity.
     */
    private val mUserLogoutDialog by lazy(LazyThreadSafetyMode.NONE) {
        UserLogoutDialog(rootView.context as Activity)
    }

    override fun initListener() {
        super.initListener()
        viewBinding.tvSendSms.setOnClickWithTrigger {
            invokeSendCode()
        }
        // getCode trims the input, so a code made only of spaces counts as empty. It shows the
        // toast and never reaches the listener.
        viewBinding.btnSelect.setOnClickWithTrigger {
            val code = getCode()
            if (code.isEmpty()) {
                showToast(R.string.correct_verification)
            } else {
                confirmUserExitListener?.invoke(AppPreferences.userPhone, code)
            }
        }
    }

    private fun invokeSendCode(){
        sendCodeListener?.invoke(AppPreferences.userPhone)
    }

    private fun getCode(): String {
        return viewBinding.etPhone.text.toString().trim()
    }


    /**
     * initListener is called explicitly at the end, after the title bar is bound and the dialog is
     * shown. The click handlers are attached from here.
     */
    override fun initView() {
        super.initView()
        bindTitleBar(viewBinding.titleBar)
        setTitle(R.string.user_logout)
        setTitleClick((rootView.context as AppCompatActivity)) { false }
        mUserLogoutDialog.show()
        showLogoutNumber()
        initListener()
    }

    private fun showLogoutNumber(){
        viewBinding.tvLogoutNumber.text = AppPreferences.userPhone.maskPhone()
    }

    /**
     * Reading the lazy values here creates them if they were never used. For example, a timer that
     * never started is built just to be cancelled.
     */
    override fun release() {
        super.release()
        mTimerCount.cancel()
        mUserLogoutDialog.dismissSafely()
    }

    /**
     * The activity calls this. Each call starts the one shared timer instance.
     */
    fun startTimerCount() {
        mTimerCount.start()
    }


    /**
     * Overwrites any earlier callback, so only the latest one is kept.
     */
    fun setSendCodeListener(sendCode:(phone:String)->Unit){
        sendCodeListener = sendCode
    }


    fun setConfirmUserExitListener(confirmUserExit:(phone:String,code:String)->Unit){
        this.confirmUserExitListener = confirmUserExit
    }

}
