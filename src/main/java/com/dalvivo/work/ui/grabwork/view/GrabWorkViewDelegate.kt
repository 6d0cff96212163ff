/*
 * Runs the dialogs and decisions of grabbing a task once the fragment has bound its parameters.
 * Each step ends in a dialog or in one of two callbacks set by the fragment.
 * handleTrafficViolation leads to a dialog, a direct grab or the traffic-limit check.
 * handleCheckDestination leads to a parking-change dialog or the grab, and handleGrabWorkData
 * opens the next screen. Common tip dialog buttons come back through commonTipDialogCallback,
 * where a handler chain acts on them and can resume the destination check. bindTaskParams must run
 * before any callback fires, since mTaskNo and mCarId are lateinit.
 */
package com.dalvivo.work.ui.grabwork.view

import android.os.Bundle
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.toast
import com.dalvivo.base.net.ErrorCodes
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.base.util.ActivityStack
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.newbase.view.BaseViewDelegate
import com.dalvivo.newbase.widget.CommonTipDialog
import com.dalvivo.newcommon.cache.CacheStore
import com.dalvivo.work.R
import com.dalvivo.work.databinding.FragmentGrabWorkBinding
import com.dalvivo.work.ui.chain.DepositHandler
import com.dalvivo.work.ui.chain.DriverLicenseHandler
import com.dalvivo.work.ui.chain.DriverLicenseResultHandler
import com.dalvivo.work.ui.chain.FinishCallbackHandler
import com.dalvivo.work.ui.chain.H5PaymentHandler
import com.dalvivo.work.ui.chain.HandlerChain
import com.dalvivo.work.ui.chain.TrafficViolationHandler
import com.dalvivo.work.ui.chain.VerifiedHandler
import com.dalvivo.work.ui.chain.WorkRecordHandler
import com.dalvivo.work.ui.chain.WorkRecordListHandler
import com.dalvivo.work.ui.grabwork.bean.CheckDestinationBean
import com.dalvivo.work.ui.grabwork.bean.CheckTrafficViolationBean
import com.dalvivo.work.ui.grabwork.bean.GrabWorkBean
import com.dalvivo.work.ui.main.view.WorkMainActivity
import com.dalvivo.work.widget.dialog.GrabWorkSuccessDialog
import com.dalvivo.work.widget.dialog.ParkingChangeTipDialog

class GrabWorkViewDelegate : BaseViewDelegate<FragmentGrabWorkBinding>() {

    companion object {
        /**
         * Used both as the index of the traffic-limit dialog and as the code the handler chain
         * passes back to resume the destination check.
         */
        private const val CANCEL_GRAB_HINT = 8
    }

    /**
     * Set by the fragment to forward the grab to its view model. While it is null, every grab step
     * does nothing.
     */
    private var grabWorkCallback: ((taskNo: String, carId: String, recommendType: Int?, pickType: Int?, businessType: Int?) -> Unit)? = null
    private var checkDestinationCallback: ((taskNo: String) -> Unit)? = null

    private lateinit var mTaskNo: String
    private lateinit var mCarId: String
    private var mLimitTrafficCar: Boolean? = null
    private var mRecommendType: Int? = null
    private var mPickType: Int? = null
    private var mBusinessType: Int? = null

    private var mGrabWorkSuccessDialog: GrabWorkSuccessDialog? = null

    /**
     * Created on first use. Confirming it sends the grab request; declining ends the flow without
     * one.
     */
    private val mParkingChangeTipDialog by lazy(LazyThreadSafetyMode.NONE) {
        ParkingChangeTipDialog(context) { isConfirmCallback, _ ->
            if (isConfirmCallback) {
                invokeGrabWork()
            }
        }
    }

    private fun invokeGrabWork() {
        grabWorkCallback?.invoke(mTaskNo, mCarId, mRecommendType, mPickType, mBusinessType)
    }

    private fun invokeCheckDestination() {
        checkDestinationCallback?.invoke(mTaskNo)
    }

    private fun checkLimitTraffic() {
        // Both null and false count as not limited, so a missing flag goes straight to the
        // destination check.
        if (mLimitTrafficCar != true) {
            invokeCheckDestination()
        } else {
            // The grab waits for the user here and only continues through commonTipDialogCallback.
            mCommonTipDialog.apply {
                show()
                setIndex(CANCEL_GRAB_HINT)
                showTips(getString(R.string.work_grab_limit_line_tips))
                setButtonTexts(getString(R.string.cancel), getString(R.string.work_continue_grab))
            }
        }
    }

    private fun isSpecialBusiness(): Boolean {
        return mBusinessType == 2
    }

    /**
     * Reading mParkingChangeTipDialog here creates the lazy dialog even if it was never shown.
     */
    override fun release() {
        super.release()
        dismissSafely(mParkingChangeTipDialog)
        mGrabWorkSuccessDialog?.let { dismissSafely(it) }
    }

    /**
     * Values must have matching runtime types. A missing or non-String taskNo throws, and an Int
     * field holding another number type throws ClassCastException. A missing carId becomes "".
     */
    fun bindTaskParams(valueMap: Map<String, Any?>) {
        mTaskNo = valueMap["taskNo"] as String
        mCarId = valueMap["carId"] as String? ?: ""
        mLimitTrafficCar = valueMap["limitTrafficCar"] as Boolean?
        mRecommendType = valueMap["recommendType"] as Int?
        mPickType = valueMap["pickType"] as Int?
        // business type "111" takes the shuttle flow (2), everything else the normal one (1)
        mBusinessType = if (valueMap["businessType"] as String? == "111") {
            2
        } else {
            1
        }
    }

    fun setGrabWorkCallback(grabWorkCallback: (taskNo: String, carId: String, recommendType: Int?, pickType: Int?, businessType: Int?) -> Unit) {
        this.grabWorkCallback = grabWorkCallback
    }

    fun setCheckDestinationCallback(checkDestinationCallback: (taskNo: String) -> Unit) {
        this.checkDestinationCallback = checkDestinationCallback
    }

    /**
     * When bean is null, the stored start time falls back to 0 and the token to an empty string.
     * The token is written to both preferences and CacheStore.
     */
    fun handleTrafficViolation(bean: CheckTrafficViolationBean?) {
        AppPreferences.setTrafficViolationStartTime(bean?.peccancyTraceStartDate ?: 0)
        val dalvivoToken = bean?.dalvivoToken ?: ""
        AppPreferences.dalvivoToken = dalvivoToken
        CacheStore.put("dalvivoToken", dalvivoToken, 2)
        // Branches are tried in order, so the other-violation dialog wins even when a traffic
        // violation is also present. Either violation stops the flow at a dialog instead of
        // grabbing.
        when {
            bean?.let { it.enableOtherPeccancy && it.hasOtherPeccancy } == true -> {
                // 非交通违法
                mCommonTipDialog.apply {
                    show()
                    setIndex(23)
                    showTips(getString(R.string.work_illegal_payment_tips))
                    setButtonTexts(getString(R.string.cancel), getString(R.string.work_pay_illegal_fee))
                }
            }

            // This branch needs both a recorded traffic violation and the limit switch. With the
            // switch off, the violation is passed over and the grab goes on.
            bean != null && bean.hasPeccancyTraffic && bean.peccancyLimitOpen -> {
                // 交通违法
                if (bean.depositPaymentOpen) {
                    mCommonTipDialog.apply {
                        show()
                        setIndex(20)
                        showTips(getString(R.string.work_traffic_violation_tips))
                        setButtonTexts(getString(R.string.work_deal_traffic_violation), getString(R.string.work_pay_traffic_violation_fee))
                    }
                } else {
                    mCommonTipDialog.apply {
                        show()
                        setIndex(21)
                        showTips(getString(R.string.work_traffic_violation_tips))
                        showSingleButton(getString(R.string.work_deal_traffic_violation))
                    }
                }
                // Listening is switched off only in the traffic case, not after the
                // other-violation dialog.
                AppPreferences.setWorkListenOpen(false)
            }

            // Business type 2 skips both the traffic-limit check and the destination check. For
            // example, businessType "111" leads to an immediate grab request.
            isSpecialBusiness() -> invokeGrabWork()

            else -> checkLimitTraffic()
        }
    }

    fun handleCheckDestination(bean: CheckDestinationBean?) {
        // A null bean is treated as no parking change, so the grab is requested at once.
        if (bean != null && bean.resetTaskParking) {
            mParkingChangeTipDialog.run {
                show()
                setState(0)
                showCheckDestination(bean)
            }
        } else {
            invokeGrabWork()
        }
    }

    /**
     * With business type 2 and a non-null bean, the shuttle screen opens directly. Type 1 shows
     * the success dialog first; if bean is null, the dialog still shows but its action does
     * nothing.
     */
    fun handleGrabWorkData(bean: GrabWorkBean?) {
        AppPreferences.setWorkListenOpen(false)
        if (isSpecialBusiness()) {
            bean?.let {
                navigateToShuttleTemplate(it, 2)
            }
        } else {
            // Each success replaces this reference, so release dismisses only the most recent
            // dialog.
            mGrabWorkSuccessDialog = GrabWorkSuccessDialog(context, bean, bean?.destineTip) {
                bean?.let {
                    ActivityStack.instance.finishAllExcept(WorkMainActivity::class.java)
                    navigateToWorkTemplate(it, 2)
                }
            }
            mGrabWorkSuccessDialog?.show()
        }
    }

    /**
     * Returns true when it showed a dialog or a success toast, and false when it only toasted. The
     * fragment uses this to choose between switching listening off and posting an error. The
     * dialog index set here is what commonTipDialogCallback later receives.
     */
    fun handleErrorCode(errorCode: Int, msg: String, source: String): Boolean {
        when (errorCode) {
            ErrorCodes.requestLimited -> {
                mCommonTipDialog.run {
                    show()
                    setIndex(1)
                    showTips(msg)
                    setButtonTexts(getString(R.string.know), getString(R.string.work_start_verified))
                }
            }
            ErrorCodes.requestRejected -> {
                mCommonTipDialog.run {
                    show()
                    setIndex(18)
                    showTips(msg)
                    setButtonTexts(getString(R.string.know), getString(R.string.work_start_verified))
                }
            }
            ErrorCodes.dataNotFound, ErrorCodes.cancelled -> {
                mCommonTipDialog.run {
                    show()
                    setIndex(3)
                    showTips(msg)
                    setButtonTexts(getString(R.string.know), getString(R.string.work_start_verified))
                }
            }
            ErrorCodes.versionOutdated -> {
                mCommonTipDialog.run {
                    show()
                    setIndex(4)
                    showTips(msg)
                    setButtonTexts(getString(R.string.know), getString(R.string.work_start_pay))
                }
            }
            ErrorCodes.ticketExpired -> {
                mCommonTipDialog.run {
                    show()
                    setIndex(9)
                    showTips(msg)
                    setButtonTexts(getString(R.string.know), getString(R.string.work_start_pay_deposit))
                }
            }
            ErrorCodes.priceChanged, ErrorCodes.badRequest -> {
                // source must parse as an integer, otherwise toInt throws NumberFormatException.
                // For example, "2" shows the fixed grab error string and "1" shows msg.
                if (source.toInt() == 2) {
                    context.toast(getString(R.string.grab_work_error))
                } else {
                    context.toast(msg)
                }
                return false
            }

            ErrorCodes.verifyRequired -> {
                mCommonTipDialog.run {
                    show()
                    setIndex(32)
                    showTips(getString(R.string.work_no_pay_rescue_fee_tips))
                    setButtonTexts(getString(R.string.know), getString(R.string.work_start_pay))
                }
            }

            // Counts as handled, so the method returns true for this code.
            7001 -> {
                context.toast("预约成功！")
            }

            else -> {
                context.toast(msg)
                return false
            }
        }
        return true
    }

    /**
     * The work template takes the car id from the grab result, not from mCarId. The shuttle route
     * below passes no car id.
     */
    private fun navigateToWorkTemplate(bean: GrabWorkBean, workTemplateId: Int) {
        val bundle = Bundle()
        bundle.putString("carId", bean.carId)
        bundle.putString("workNo", bean.workNo)
        bundle.putString("taskNo", mTaskNo)
        bundle.putInt("workTemplateId", workTemplateId)
        RouterHelper.navigateWithContext("/work/WorkTemplateActivity", bundle)
    }

    private fun navigateToShuttleTemplate(bean: GrabWorkBean, workTemplateId: Int) {
        val bundle = Bundle()
        bundle.putString("workNo", bean.workNo)
        bundle.putString("taskNo", mTaskNo)
        bundle.putInt("workTemplateId", workTemplateId)
        RouterHelper.navigateWithContext("/work/ShuttleTemplateActivity", bundle)
    }

    /**
     * A new chain is built on every button press. For example, confirming dialog 8 gives btnType
     * 8, and declining it gives -1.
     */
    override fun commonTipDialogCallback(isConfirm: Boolean, index: Int) {
        // a declined dialog 20 continues as dialog 21, any other declined dialog as -1
        val btnType = if (isConfirm) index else if (index == 20) 21 else -1

        val chain = HandlerChain().apply {
            addHandler(DriverLicenseHandler())
            addHandler(DriverLicenseResultHandler())
            addHandler(VerifiedHandler())
            addHandler(WorkRecordHandler())
            addHandler(DepositHandler())
            addHandler(FinishCallbackHandler())
            addHandler(TrafficViolationHandler())
            addHandler(H5PaymentHandler())
            addHandler(WorkRecordListHandler())
        }
        chain.handle(btnType, chain) { code ->
            if (code == CANCEL_GRAB_HINT) {
                // Only the traffic-limit dialog's code resumes the flow here, continuing with the
                // destination check.
                invokeCheckDestination()
            }
        }
    }

    override fun initView() {

    }

}
