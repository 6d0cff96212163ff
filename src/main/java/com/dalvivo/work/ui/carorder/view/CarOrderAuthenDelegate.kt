/*
 * View delegate for the identity check screen. The activity sets three callbacks, and the delegate
 * wires the send and done buttons and the title-bar back action to them. It also fills in the car
 * and phone fields. initDefaultStatusBar binds the title bar, installs the back handler, sets the
 * title and then calls onViewInit, which attaches the click listeners. A callback that has not
 * been set is simply skipped. release cancels the countdown.
 */
package com.dalvivo.work.ui.carorder.view

import androidx.appcompat.app.AppCompatActivity
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.crowdsource.widget.SmsResendTimer
import com.dalvivo.work.R
import com.dalvivo.work.base.TitleBarDelegate
import com.dalvivo.work.databinding.ActivityCarOrderAuthBinding
import com.dalvivo.work.ui.carorder.bean.CarInfo

/**
 * 预留三个回调：
 * 1、发送验证码
 * 2、提交验证码
 * 3、返回时回调
 * 车型相关数据，由外层传递，进行展示
 */
class CarOrderAuthenDelegate : TitleBarDelegate<ActivityCarOrderAuthBinding>() {

    // 发送验证码
    private var sendCodeCallback : (() -> Unit)? = null
    // 检测身份验证
    private var pickIdCheckCallback  : ((phoneNum : String) -> Unit)? = null
    // 返回按钮回调
    private var finishCallback : (() -> Unit)? = null

    /**
     * 60s 设置
     */
    private val mTimerCount: SmsResendTimer by lazy(LazyThreadSafetyMode.NONE) {
        // 60 000 ms in total with a 1000 ms tick, that is sixty one-second steps. The timer writes
        // the remaining time into the send-code view and enables it again at the end.
        SmsResendTimer(60 * 1000L, 1000L, viewBinding.tvSendSms)
    }

    /**
     * Called from initDefaultStatusBar, after the title bar is bound.
     */
    override fun onViewInit() {
        super.onViewInit()
        viewBinding.tvSendSms.setOnClickWithTrigger {
            notifySendCode()
        }
        viewBinding.btnDone.setOnClickWithTrigger {
            val code = viewBinding.etPhone.text.toString()
            // Only an empty field is blocked; text made of spaces still goes through.
            if (code.isEmpty()) {
                showTips("请先输入验证码")
                return@setOnClickWithTrigger
            }
            // notifyPhoneInput reads the field again and does not use the local code value.
            notifyPhoneInput()
        }
    }

    override fun initDefaultStatusBar() {
        super.initDefaultStatusBar()
        bindTitleBinding(viewBinding.titleBar)
        // The root view's context must be an AppCompatActivity, or the cast throws. The finish
        // callback runs before the handler returns false.
        setBackClickListener(rootView.context as AppCompatActivity) {
            finishCallback?.invoke()
            false
        }
        setTitle(context.getString(R.string.activity_card_auth_desc))
        // Listeners are attached here, so they exist only once the status bar setup has run.
        onViewInit()
    }

    override fun release() {
        super.release()
        // The timer is lazy, so cancelling here creates it if it was never started.
        mTimerCount.cancel()
    }

    fun startTimerCount() {
        // Called on each CodeState, which restarts the sixty-second countdown.
        mTimerCount.start()
    }

    fun setFinishCallback(finishCallBack: (() -> Unit)) {
        this.finishCallback = finishCallBack
    }
    fun setSendCodeCallback(sendCode: (() -> Unit)) {
        this.sendCodeCallback = sendCode
    }
    fun setPickIdCheckCallback(pickIdCheck : (phoneNum : String) -> Unit) {
        this.pickIdCheckCallback = pickIdCheck
    }

    private fun notifySendCode() {
        sendCodeCallback?.invoke()
    }

    private fun notifyPhoneInput() {
        // Null text is passed on as "".
        pickIdCheckCallback?.invoke(viewBinding.etPhone.text?.toString() ?: "")
    }

    /**
     * 车辆信息
     * @param carInfo
     */
    fun showCarInfo(carInfo: CarInfo?) {
        // When carInfo or a nested part is null, nothing is cleared, and the earlier text stays
        // visible.
        carInfo?.let {
            it.orderItemInfo?.let { itemInfo ->
                viewBinding.tvPlateNumber.text = itemInfo.carPlate
                viewBinding.tvCarType.text = itemInfo.carType
                viewBinding.tvCarEnergy.text = itemInfo.carColor
            }
            it.idCheckInfo?.let { checkInfo ->
                viewBinding.tvPhoneNum.text = checkInfo.userPhone
            }
        }
    }
}
