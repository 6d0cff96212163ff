/*
 * Drives the completion screen of a work template. onTemplateBound reads the control data and
 * reveals and fills views for each control id it finds, and the click handlers open follow-up
 * pages or start the finish flow. Finishing goes through one shared FinishWorkTipsDialog. The done
 * button or the dialog's confirm action calls the host's check-free-return callback, and
 * showFreeReturnDialog stores the result and calls the car-status callback. Car command results
 * from the LiveDataBus then decide whether notifyFreeState hands the free flag to the finish
 * callback, and handleFinishResult closes the flow after a 500 ms delay. Each host callback runs
 * only if it was set, so the host must register them before the flow starts.
 */
package com.dalvivo.work.ui.worktemplate.completework.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.getTrimmedText
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.startsWithNumber
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.base.util.ActivityStack
import com.dalvivo.base.util.JsonUtils
import com.dalvivo.common.bluetooth.BleCommandEnum
import com.dalvivo.common.bluetooth.model.CarCommandBean
import com.dalvivo.newcommon.util.appendYuan
import com.dalvivo.newcommon.util.putValue
import com.dalvivo.work.R
import com.dalvivo.work.ui.checkclean.view.CheckCleanActivity
import com.dalvivo.work.ui.finish.model.FinishWorkDetailBean
import com.dalvivo.work.ui.parkingfee.view.ParkingFeeActivity
import com.dalvivo.work.ui.worktemplate.base.view.BaseCompleteWorkTemplateViewDelegate
import com.dalvivo.work.ui.worktemplate.bean.FreeReturnBean
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateBean
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateId
import com.dalvivo.work.ui.worktemplate.cancellation.view.CancellationActivity
import com.dalvivo.work.ui.worktemplate.view.WorkTemplateActivity
import com.dalvivo.work.widget.dialog.FinishWorkTipsDialog
import com.google.gson.Gson
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo.bus.sendBusMsg

/**
 * All state is mutable for the life of the screen. taskCode and canFinish come from the bound
 * template, and carCommandBean and freeReturnBean come from later server or bus results.
 */
class CompleteWorkTemplateViewDelegate : BaseCompleteWorkTemplateViewDelegate() {

    /**
     * Stays null until onTemplateBound runs, and is passed to the parking fee page as taskType.
     */
    private var taskCode: String? = null
    /**
     * This delegate only ever invokes it with an empty string, from notifyCarWorkStatusCallback.
     */
    private var carWorkStatusCallback: ((carCommand: String) -> Unit)? = null
    private var finishWorkCallback: ((free: Boolean) -> Unit)? = null
    private var checkFreeReturnCallback: (() -> Unit)? = null
    private var carCommandBean: CarCommandBean? = null
    /**
     * Only control 45 sets this: it is false when that text starts with 未 and true otherwise. It
     * stays false if control 45 never arrives.
     */
    private var canFinish = false
    /**
     * Stored by showFreeReturnDialog and read by notifyFreeState and postFinishFeedback; a null
     * bean counts as not free.
     */
    private var freeReturnBean: FreeReturnBean? = null
    /**
     * Built on first use with the root view's context cast to Activity, so the first access must
     * come after the view has an Activity context. NONE means the lazy init has no locking, so the
     * dialog should be touched from one thread only.
     */
    private val finishWorkTipsDialog: FinishWorkTipsDialog by lazy(LazyThreadSafetyMode.NONE) {
        FinishWorkTipsDialog(rootView.context as Activity) {
            confirmFinishWorkTips()
        }
    }

    private fun openRewardDescPage() {
        val bundle = Bundle()
        bundle.putString("h5Source", "rewardDesc")
        RouterHelper.navigateWithContext(
            "/center/ActivityH5Activity",
            bundle = bundle
        )
    }

    /**
     * Either id can be null, and a null id is put into the bundle as null rather than skipped.
     */
    private fun openChargeDetailsPage() {
        val bundle = Bundle()
        val carId = getWorkTemplateParams()?.carId
        val workNo = getWorkTemplateParams()?.workNo
        bundle.putString("carId", carId)
        bundle.putString("workNo", workNo)
        RouterHelper.navigateWithContext(
            "/work/ChargeDetailsActivity",
            bundle
        )
    }

    /**
     * The context is cast to WorkTemplateActivity, so this throws a ClassCastException if the view
     * is hosted by any other activity.
     */
    private fun openCancellationPage() {
        val activity = rootView.context as WorkTemplateActivity
        val pageParams = arrayOf(
            "workNo" to getWorkTemplateParams()?.workNo,
            "pageSource" to 3
        )
        val intent = Intent(activity, CancellationActivity::class.java)
        val bundle = Bundle()
        for ((key, value) in pageParams) {
            bundle.putValue(key, value)
        }
        intent.putExtras(bundle)
        activity.startActivity(intent)
    }

    /**
     * Both extras go in as nullable Strings. The result comes back under request code 17 and is
     * handled outside this delegate.
     */
    private fun openParkingFeePage() {
        val pageParams = arrayOf(
            "workNo" to getWorkTemplateParams()?.workNo, "taskType" to taskCode
        )
        val intent = Intent(context, ParkingFeeActivity::class.java)
        for (pair in pageParams) {
            intent.putExtra(pair.first, pair.second)
        }
        startForResult(intent, 17)
    }

    private fun handleReturnCar() {
        sendReturnCarCommand()
    }

    /**
     * Only events keyed carCommandResult are handled, and observeEvent ties the observation to the
     * host activity.
     */
    private fun observeCarCommand() {
        LiveDataBus.get().with(
            "busKey",
            BusState.StringBusState::class.java
        ).observeEvent(rootView.context as WorkTemplateActivity) {
            when (it?.key) {
                "carCommandResult" -> {
                    handleCarCommandResult(it)
                }
            }
        }
    }

    /**
     * The dialog is dismissed before it is shown, so it comes up fresh even if it was already
     * open. The command's outcome arrives later through observeCarCommand.
     */
    private fun sendReturnCarCommand() {
        finishWorkTipsDialog.dismissSafely()
        finishWorkTipsDialog.show()
        sendCommand(BleCommandEnum.RETURN_CAR.command)
    }

    /**
     * Both the done button and the dialog's confirm action end here. The check itself is done by
     * the host callback, and nothing happens if that callback is not set.
     */
    private fun checkFreeReturn() {
        finishWorkTipsDialog.dismissSafely()
        checkFreeReturnCallback?.invoke()
    }

    /**
     * The bus messages go out first so listeners can refresh. Then the first CheckCleanActivity on
     * the stack is finished, and this screen is finished last.
     */
    private fun finishWorkFlow() {
        BusState.StringBusState("refreshGrabList").sendBusMsg()
        BusState.StringBusState("finishCheckCleanActivity").sendBusMsg()
        ActivityStack.getInstance().finishFirstOfClass(CheckCleanActivity::class.java)
        finishActivity()
    }

    /**
     * Passes false when no free-return bean has been stored.
     */
    private fun notifyFreeState() {
        finishWorkCallback?.invoke(freeReturnBean?.free ?: false)
    }

    private fun confirmFinishWorkTips() {
        checkFreeReturn()
    }

    private fun notifyCarWorkStatusCallback() {
        finishWorkTipsDialog.dismissSafely()
        carWorkStatusCallback?.invoke("")
    }

    override fun onViewInit() {
        super.onViewInit()
        viewBinding.apply {
            clParkingFeeTips.setOnClickWithTrigger {
                openParkingFeePage()
            }
            tvRewardDesc.setOnClickWithTrigger {
                openRewardDescPage()
            }
            btnDone.setOnClickWithTrigger {
                checkFreeReturn()
            }
            clExceptionTips.setOnClickWithTrigger {
                openCancellationPage()
            }
        }
    }

    /**
     * The click handlers and the bus observer are wired here, after the base status bar setup.
     */
    override fun initDefaultStatusBar() {
        super.initDefaultStatusBar()
        onViewInit()
        observeCarCommand()
    }

    /**
     * refreshWorkRecord is sent on every release, whether or not the work was finished.
     */
    override fun release() {
        super.release()
        finishWorkTipsDialog.dismissSafely()
        BusState.StringBusState("refreshWorkRecord").sendBusMsg()
    }

    /**
     * Missing ids become empty strings. canFinish passes on the state from the last bound control
     * 45.
     */
    override fun onClick(v: View?) {
        val carId = getWorkTemplateParams()?.carId ?: ""
        val workNo = getWorkTemplateParams()?.workNo ?: ""
        goToOrderDetailPage(carId, workNo, "finishWork", canFinish)
    }

    fun setCarWorkStatusCallback(carWorkStatusCallback: (carCommand: String) -> Unit) {
        this.carWorkStatusCallback = carWorkStatusCallback
    }

    fun setFinishWorkCallback(finishWOrkCallback: (freeReturn: Boolean) -> Unit) {
        this.finishWorkCallback = finishWOrkCallback
    }


    /**
     * Walks the sparse array by index. Views are only ever made visible, so ids that are absent
     * leave their views in the layout's default state. Some ids share a container: 1 and 20 both
     * show llCarInfo, 57 and 84 show llUseTime, and 58 and 85 show llMileage.
     */
    override fun onTemplateBound(bean: WorkTemplateBean?) {
        viewBinding.apply {
            taskCode = bean?.baseData?.taskCode
            val controlDataById = getControlDataById()
            for (index in 0 until controlDataById.size()) {
                val controlId = controlDataById.keyAt(index)
                val controlData = controlDataById[controlId]
                when (controlId) {
                    1 -> {
                        llCarInfo.visible()
                        tvPlateNumber.text = controlData?.text
                    }
                    6 -> {
                        flMapView.visible()
                    }
                    20 -> {
                        llCarInfo.visible()
                        tvCarType.text = controlData?.text
                    }
                    156 -> {
                        clExceptionTips.visible()
                    }
                    42 -> {
                        ivWorkType.visible()
                        ImageLoader.loadRoundedImage(controlData?.iconUrl, ivWorkType)
                    }
                    57 -> {
                        llUseTime.visible()
                        tvUseTimeDesc.text = controlData?.text
                    }
                    58 -> {
                        llMileage.visible()
                        tvMileageDesc.text = controlData?.text
                    }
                    59 -> {
                        tvBeyondFeeDesc.visible()
                        tvBeyondFeeDesc.text = controlData?.text

                    }
                    27 -> {
                        tvIncomeDesc.visible()
                        tvIncomeDesc.text = controlData?.text
                    }
                    72 -> {
                        tvRewardDesc.visible()
                        tvRewardDesc.text = controlData?.text
                    }
                    76 -> {
                        tvIncome.visible()
                        tvIncome.text = appendYuan(controlData?.text)
                    }
                    84 -> {
                        llUseTime.visible()
                        tvUseTime.text = controlData?.text
                    }
                    85 -> {
                        llMileage.visible()
                        tvMileage.text = controlData?.text
                    }
                    // Both 137 and 136 show viewLine1. The colour only changes for the marked
                    // status, so otherwise the layout colour stays.
                    137 -> {
                        viewLine1.visible()
                        tvRescueStatus.visible()
                        tvRescueStatus.text = controlData?.customData?.rescueStatusDesc
                        var descText = controlData?.customData?.rescueStatusDesc
                        if (descText != null && descText.contains("待支付")) {
                            // 待支付状态文字显示红色
                            tvRescueStatus.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.cA1216C
                                )
                            )
                        }
                        val orderId = controlData?.customData?.orderId
                        val userId = controlData?.customData?.dalvivoUserId
                        // With orderId 12 and a null user id, this gives
                        // "orderId=12&userId=null&from=crowdsource". The string is stored in the
                        // view's tag and is not read in this delegate.
                        val descParams = "orderId=$orderId&userId=$userId&from=crowdsource"
                        tvRescueStatus.tag = descParams
                    }
                    136 -> {
                        viewLine1.visible()
                        tvRescueDesc.visible()
                        tvRescueDesc.text = controlData?.text
                    }
                    94 -> {
                        tvBeyondFeeTips.visible()
                        tvBeyondFeeTips.text = controlData?.text
                    }
                    154 -> {
                        tvChargeTips.visible()
                        tvChargeTips.text = controlData?.text
                    }
                    88 -> {
                        tvReward.visible()
                        tvReward.text = controlData?.text
                        // A non-empty value is shown as the tips line. With no value, reward text
                        // that does not start with a number is greyed out. For example, "12.5"
                        // keeps its colour but plain descriptive text turns grey.
                        val amountData = controlData?.value
                        if (!amountData.isNullOrEmpty()) {
                            tvRewardTips.visible()
                            tvRewardTips.text = amountData
                        } else if (!tvReward.getTrimmedText().startsWithNumber()) {
                            tvReward.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.c778690
                                )
                            )
                        }
                    }
                    45 -> {
                        tvWorkStatus.visible()
                        tvWorkStatus.text = controlData?.text
                        val text = controlData?.text
                        // A null text counts as finishable, because the check needs a non-null
                        // string that starts with 未.
                        if (text?.startsWith("未") == true) {
                            canFinish = false
                            tvWorkStatus.setTextColor(ContextCompat.getColor(context, R.color.cA1216C))
                        } else {
                            canFinish = true
                            tvWorkStatus.setTextColor(ContextCompat.getColor(context, R.color.c272828))
                        }
                    }
                    83 -> {
                        tvWorkDesc.visible()
                        tvWorkDesc.setText(controlData?.text)
                    }
                    86 -> {
                        tvBeyondFee.visible()
                        tvBeyondFee.text = appendYuan(controlData?.text)
                    }
                    // Both 92 and 93 show the done button. The id stored in its tag is checked
                    // later by handleFinishResult, where only 93 shows the success toast.
                    92, 93 -> {
                        btnDone.visible()
                        btnDone.tag = controlId
                        btnDone.text = controlData?.customData?.text
                    }
                    100 -> {
                        tvWorkTimeout.visible()
                        tvWorkTimeout.text = controlData?.text
                    }

                    95 -> {
                        clParkingFeeTips.visible()
                    }
                }
            }
        }
    }

    fun setCheckFreeReturnCallback(checkFreeReturnCallback: () -> Unit) {
        this.checkFreeReturnCallback = checkFreeReturnCallback
    }

    /**
     * Returns early when the bean is null or both fields are null. activityIncome takes priority:
     * 5 becomes "5 元". Otherwise the description is shown in grey.
     */
    fun showActivityIncome(bean: FinishWorkDetailBean?) {
        viewBinding.run {
            if (bean == null) return
            if (bean.activityDesc == null && bean.activityIncome == null) return
            if (bean.activityIncome != null)
                tvReward.text = "${bean.activityIncome} 元"
            else {
                tvReward.text = bean.activityDesc
                tvReward.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.c778690
                    )
                )
            }
        }
    }

    /**
     * The bean is stored for notifyFreeState and postFinishFeedback. The dialog is shown and then
     * dismissed before showFreeReturn fills it. notifyCarWorkStatusCallback then dismisses it
     * again and calls the host with an empty command.
     */
    fun showFreeReturnDialog(bean: FreeReturnBean?) {
        freeReturnBean = bean
        finishWorkTipsDialog.show()
        finishWorkTipsDialog.dismiss()
        finishWorkTipsDialog.showFreeReturn(bean)
        notifyCarWorkStatusCallback()
    }

    /**
     * With an empty message, a toast appears only if the done button's tag is 93; a non-empty
     * message is shown as tips instead. The dialog is then shown in its success state and the rest
     * of the work is deferred.
     */
    fun handleFinishResult(
        status: Int?,
        feedbackInfo: String?,
        message: String?
    ) {
        viewBinding.run {
            if (message.isNullOrEmpty()) {
                if (btnDone.tag == 93) showToast(R.string.work_finish_success_tips)
            } else {
                showTips(message)
            }
            if (!finishWorkTipsDialog.isShowing) {
                finishWorkTipsDialog.show()
            }
            finishWorkTipsDialog.updateState(true)
            postFinishFeedback(status, feedbackInfo)
        }
    }

    private fun postFinishFeedback(
        status: Int?,
        feedbackInfo: String?
    ) {
        // Runs 500 ms later on mBaseHandler, and finishWorkFlow runs on every branch. Status 30
        // opens charge details. A free return with feedback sends the remaining free times and
        // feedbackInfo: freeTimes 3 gives 2, and null or 0 gives 0. Every other case sends
        // getLastTask.
        mBaseHandler.postDelayed({
            if (status == 30) {
                openChargeDetailsPage()
            } else {
                if (freeReturnBean != null && freeReturnBean?.free == true && freeReturnBean?.feedBack == true) {
                    BusState.StringBusState(
                            "freeReturnFeedback", Pair(
                                ((freeReturnBean?.freeTimes ?: 1) - 1).coerceAtLeast(0), feedbackInfo
                            )
                        ).sendBusMsg()
                } else {
                    BusState.StringBusState("getLastTask").sendBusMsg()
                }
            }
            finishWorkFlow()
        }, 500)
    }

    fun handleCarCommandError(
        errorMsg: String,
        code: Int
    ) {
        // Code 1323 only switches to template 3 and leaves the dialog alone. Code -100 is ignored
        // entirely. Any other code shows the dialog in its failed state.
        if (code == 1323) {
            showTemplate(WorkTemplateId.TEMPLATE_OPERATING_CAR)
        } else if (code != -100) {
            if (!finishWorkTipsDialog.isShowing) {
                finishWorkTipsDialog.show()
            }
            // carInParking is false only for code 1210. If no car command result has arrived yet,
            // the bean is null and nothing is set.
            carCommandBean?.carInParking = code != 1210
            finishWorkTipsDialog.updateState(false, carCommandBean, errorMsg)
        }
    }

    /**
     * Status 50 finishes straight away. 30 or 40 opens charge details and then finishes, and 20
     * sends the return-car command. Any other value, null included, does nothing.
     */
    fun handleWorkStatus(status: Int?) {
        if (status == 50) {
            finishWorkFlow()
        } else if (status == 30 || status == 40) {
            openChargeDetailsPage()
            finishWorkFlow()
        } else if (status == 20) {
            handleReturnCar()
        }
    }

    private fun handleCarCommandResult(busState: BusState.StringBusState) {
        // The dialog is shown first, so every branch below updates a visible dialog. The bus value
        // must be a Pair of Boolean and String, or the cast throws.
        if (!finishWorkTipsDialog.isShowing) {
            finishWorkTipsDialog.show()
        }
        (busState.value as Pair<Boolean, String>).let {
            if (it.first) {
                // An empty success payload is treated as all-good, and the car state is built
                // locally with every flag set to true.
                if (it.second.isEmpty()) {
                    carCommandBean = CarCommandBean(
                        trunkState = null,
                        carLightState = true,
                        carDoorState = true,
                        carInParking = true,
                        fireState = true,
                        carDoorAllState = null
                    )
                    finishWorkTipsDialog.showCarState(carCommandBean = carCommandBean!!)
                    notifyFreeState()
                } else if (JsonUtils.isValidJson(it.second)) {
                    val bean = Gson().fromJson(it.second, CarCommandBean::class.java)
                    carCommandBean = bean
                    // Light, door and fire must all be true to continue. Trunk and all-doors state
                    // are not checked, and any false or null flag shows the failed state with the
                    // parsed bean.
                    if (bean.carLightState == true && bean.carDoorState == true && bean.fireState == true) {
                        finishWorkTipsDialog.showCarState(carCommandBean = carCommandBean!!)
                        notifyFreeState()
                    } else {
                        finishWorkTipsDialog.updateState(false, bean)
                    }
                } else {
                    // A success payload that is not valid JSON is shown as an error message, just
                    // like a failed result.
                    finishWorkTipsDialog.updateState(false, null, it.second)
                }
            } else {
                finishWorkTipsDialog.updateState(false, null, it.second)
            }
        }
    }

}
