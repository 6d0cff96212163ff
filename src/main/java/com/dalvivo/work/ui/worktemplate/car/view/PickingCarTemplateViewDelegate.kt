/*
 * Drives the car-picking work template screen: it turns template data into visible cards and
 * buttons, and turns button taps into callbacks that the host supplies through the setters.
 * bindTemplate asks for a BLE link through a bus message, shows the pick-up fence pictures and
 * renders each control, which sets the texts, bizNo, reservationText and the btnPickCar tag. Later
 * clicks branch on that tag. The host reports results back through dispatchStatus,
 * onCancelWorkResult, onFerryReviewResult, onDestinationChecked and onErrorResult.
 * bindTakeCarDetail should arrive before a start attempt, or the distance check passes and the
 * photo branch is taken. The review poll runs on mBaseHandler and release removes it.
 */
package com.dalvivo.work.ui.worktemplate.car.view

import com.dalvivo.ble.BleConnection
import android.widget.TextView
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.Marker
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.getTrimmedText
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.common.bluetooth.BleCommandEnum
import com.dalvivo.common.bluetooth.view.BleHolderFragment
import com.dalvivo.common.widget.MarqueeView
import com.dalvivo.newcommon.util.addNotice
import com.dalvivo.work.R
import com.dalvivo.work.ui.car.model.FerryReviewBean
import com.dalvivo.work.ui.car.model.TakeCarDetailBean
import com.dalvivo.work.ui.grabwork.bean.CheckDestinationBean
import com.dalvivo.work.ui.worktemplate.base.view.BaseCarTemplateViewDelegate
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateBean
import com.dalvivo.work.widget.dialog.ParkingChangeTipDialog
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg

class PickingCarTemplateViewDelegate : BaseCarTemplateViewDelegate() {

    /**
     * Built on first use. A continue choice goes back through the distance and photo checks, index
     * 1 cancels the work order and index 2 finishes it; any other index does nothing.
     */
    private val parkingChangeTipDialog: ParkingChangeTipDialog by lazy(mode = LazyThreadSafetyMode.NONE) {
        ParkingChangeTipDialog(context) { isContinueWork, index ->
            when {
                isContinueWork -> {
                    tryStartWork()
                }
                index == 1 -> {
                    cancelWork()
                }
                index == 2 -> {
                    finishWork()
                }
                else -> {
                }
            }
        }
    }

    /**
     * The callbacks below are null until the host sets them, and each one is invoked with ?., so
     * an unset one is silently skipped.
     */
    private var pickCarDestinationCallback: (() -> Unit)? = null

    private var pickingCarDetailCallback: (() -> Unit)? = null

    private var startCallFeedBack: (() -> Unit)? = null

    private var startWorkCallback: (() -> Unit)? = null

    private var finishWorkCallback: ((parkingId: String) -> Unit)? = null

    private var reservationText: String? = null

    private var toParkingId: String? = null

    /**
     * Set by bindTakeCarDetail; while null, isFarFromCar counts the user as near the car.
     */
    private var pickCarMaxDistance: Int? = null

    /**
     * True only when the detail's photoStatus is 2; tryStartWork then skips takeCarPhoto.
     */
    private var photoRequired = false

    /**
     * Repeats whatever request the host set in resultCallback; onFerryReviewResult schedules it
     * and release removes it.
     */
    private val pollRunnable = Runnable {
        resultCallback?.invoke()
    }

    private var resultCallback: (() -> Unit)? = null

    fun setResultCallback(callback: () -> Unit) {
        resultCallback = callback
    }

    private var cancelReviewCallback: ((auditNo: String) -> Unit)? = null

    /**
     * Taken from whichever pick-car control (47, 68 or 138) was rendered last, and later passed to
     * openInspectCar.
     */
    private var bizNo: String? = null

    private var cancelWorkCallback: (() -> Unit)? = null

    override fun onViewInit() {
        super.onViewInit()
        viewBinding.apply {
            // Both this dialog and the "cancel and pay" action start here; commonTipDialogCallback
            // later picks between them by the button's text.
            btnCancel.setOnClickWithTrigger {
                showCancelReservationDialog()
            }
            btnPickCar.setOnClickWithTrigger {
                onPickCarButtonClick()
            }
            marqueeView.setOnItemClickListener(object : MarqueeView.OnItemClickListener {

                override fun onItemClick(position: Int, textView: TextView?) {
                    // The marquee only carries the stop-charging notice added for control 103, so
                    // a tap on any item asks to stop charging.
                    notifyStopCharging()
                }
            })
            btnCancelReview.setOnClickWithTrigger {
                cancelReview()
            }
        }
    }

    private fun cancelReview() {
        // Does nothing when there is no audit number on the params.
        workTemplateParams?.auditNo?.let {
            cancelReviewCallback?.invoke(it)
        }
    }

    private fun cancelWork() {
        cancelWorkCallback?.invoke()
    }

    /**
     * This getter has a side effect: it shows a toast whenever it returns true. The user counts as
     * far only when the BLE link is down and the straight-line distance is not below the limit.
     * For example, with a 200 m limit, a 350 m distance and no BLE link, it shows the toast and
     * returns true; with BLE connected it returns false at any distance.
     */
    private val isFarFromCar: Boolean
        private get() {
            val isNearCar = pickCarMaxDistance?.let {
                AMapUtils.calculateLineDistance(getUserLocation(), carLocation) < it
            } ?: true
            if (!BleConnection.getInstance().isConnected && !isNearCar) {
                showToast(R.string.work_take_car_friendly_tips)
                return true
            }
            return false
        }

    private fun finishWork() {
        // Copies the params' value into this field first; a null id is sent to the callback as an
        // empty string.
        toParkingId = workTemplateParams?.toParkingId
        finishWorkCallback?.invoke(toParkingId.orEmpty())
    }


    override fun initDefaultStatusBar() {
        super.initDefaultStatusBar()
        // Click listeners are attached here, after the base status bar setup.
        onViewInit()
    }

    override fun release() {
        super.release()
        parkingChangeTipDialog.dismissSafely()
        // Stops any pending review poll so that pollRunnable cannot fire after the screen is
        // released.
        mBaseHandler.removeCallbacks(pollRunnable)
        // Tells the grab list to refresh as this screen goes away.
        sendRefreshGrabListEvent()
    }

    override fun bindTemplate(bean: WorkTemplateBean?) {
        workTemplateParams?.apply {
            // Inside apply, toParkingId resolves to the params' own property, not this delegate's
            // field, and is left unset when workTemplateParams is null. finishWork
            // reads it back from the params.
            toParkingId = bean?.dataPool?.parkingPoints?.pickParking?.parkingId
        }
        val carId = bean?.baseData?.carId
        // No bus message is sent when the template has no carId.
        connectBleDevice(carId)
        showPickParkingPictures(bean)
        renderCardComponents()
    }

    private fun renderCardComponents() {
        controlDataMap.apply {
            // Walks the map by position (keyAt/get), not by key lookup. A key that is not handled
            // below is ignored.
            for (i in 0 until size()) {
                val index = keyAt(i)
                val controlData: WorkTemplateBean.ControlData? = get(index)
                viewBinding.apply {
                    // keys are the template's control types
                    when (index) {
                        1 -> {
                            // Kept for the cancel-reservation prompt and for openInspectCar.
                            reservationText = controlData?.text
                        }
                        52 -> {
                            // Controls 52 and 147 both reuse btnCancel. Its text later decides
                            // between finishWork and cancelWork, and sets the parking-change
                            // dialog's state.
                            btnCancel.run {
                                visible()
                                text = controlData?.customData?.text
                            }
                        }
                        147 -> {
                            btnCancel.run {
                                visible()
                                text = controlData?.customData?.text
                            }
                        }
                        47 -> {
                            // Controls 47, 68 and 138 share btnPickCar. The tag records which
                            // control it is, and onPickCarButtonClick and handlePickCarAction
                            // branch on it. If more than one is present, the one visited last
                            // overwrites the tag, text and bizNo.
                            bizNo = controlData?.customData?.bizNo
                            btnPickCar.run {
                                visible()
                                tag = index
                                text = controlData?.customData?.text
                            }
                        }
                        68 -> {
                            bizNo = controlData?.customData?.bizNo
                            btnPickCar.run {
                                visible()
                                tag = index
                                text = controlData?.customData?.text
                            }
                        }
                        138 -> {
                            bizNo = controlData?.customData?.bizNo
                            btnPickCar.run {
                                visible()
                                tag = index
                                text = controlData?.customData?.text
                            }
                        }
                        10, 11 -> {
                            llDownTime.visible()
                            // Both control types 10 and 11 feed the same countdown area.
                            setTimeDesc(controlData?.value)
                        }
                        6 -> {
                            mapView.visible()
                        }
                        42 -> {
                            ivWorkType.run {
                                visible()
                                ImageLoader.loadRoundedImage(controlData?.iconUrl, this)
                            }
                        }
                        8 -> {
                            cardWorkEndTime.visible()
                            tvEndTime.text = controlData?.text
                        }
                        17 -> {
                            cardNavigate.visible()
                        }
                        18 -> {
                            cardLocation.visible()
                        }
                        19 -> {
                            cardFindCar.visible()
                        }
                        20 -> {
                            tvCarType.run {
                                visible()
                                text = controlData?.text
                            }
                        }
                        36 -> {
                            groupPickCar.visible()
                            tvPickCar.text = controlData?.text
                        }
                        37 -> {
                            tvReturnCar.run {
                                visible()
                                text = controlData?.text
                            }
                        }
                        38 -> {
                            groupRefuelCar.visible()
                            tvRefuelCar.text = controlData?.text
                        }
                        73 -> {
                            tvParkingFee.run {
                                visible()
                                text = controlData?.text
                            }
                        }
                        74 -> {
                            tvLimitLineDesc.run {
                                visible()
                                text = controlData?.text
                            }
                        }
                        75 -> {
                            flOil.run {
                                visible()
                                tvOil.text = controlData?.text
                            }
                        }
                        76 -> {
                            groupMoney.run {
                                visible()
                                tvMoney.text = controlData?.text
                            }
                        }
                        25 -> {
                            tvMileage.run {
                                visible()
                                text = controlData?.text
                            }
                        }
                        26 -> {
                            flBattery.run {
                                visible()
                                tvBattery.text = controlData?.text
                            }
                        }
                        143 -> {
                            tvCarStatus.run {
                                visible()
                                text = controlData?.text
                            }
                        }
                        80 -> {
                            groupPickCar.run {
                                visible()
                                tvPickCarParking.text = controlData?.text
                                // The parking text also becomes the car title that
                                // onNavigationUnavailable uses as the destination name.
                                setCarTitle(controlData?.text)
                            }
                        }
                        83 -> {
                            tvWorkDesc.run {
                                visible()
                                text = controlData?.text
                            }
                        }
                        81 -> {
                            tvReturnCarParking.run {
                                visible()
                                text = controlData?.text
                            }
                        }
                        82 -> {
                            groupRefuelCar.run {
                                visible()
                                tvRefuelCarParking.text = controlData?.text
                            }
                        }
                        77 -> {
                            groupPickCar.run {
                                visible()
                                tvPickParkingMode.text = controlData?.text
                            }
                        }
                        78 -> {
                            tvReturnParkingMode.run {
                                visible()
                                text = controlData?.text
                            }
                        }
                        79 -> {
                            groupRefuelCar.run {
                                visible()
                                tvRefuelParkingMode.text = controlData?.text
                            }
                        }
                        103 -> {
                            cardChangeParkingTips.visible()
                            // Adds a marquee notice under id 103 that leads to notifyStopCharging
                            // when tapped.
                            showStopChargingTip()
                        }
                        145 -> {
                            btnCancelReview.run {
                                visible()
                                text = controlData?.customData?.text
                                tag = index
                            }
                        }
                        146 -> {
                            btnFerryReview.run {
                                visible()
                                text = controlData?.customData?.text
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }

    private fun showPickParkingPictures(bean: WorkTemplateBean?) {
        showParkingPictures(bean?.dataPool?.parkingPoints?.pickParking?.pickCarElectronicFenceUrl)
    }

    override fun isReturnCarMode(): Boolean = true
    override fun isNearCar(): Boolean = true
    /**
     * Read-only view of the base class's work template state, which setWorkTemplateState changes.
     */
    val currentState: Int
        get() = getWorkTemplateState()

    private fun showStopChargingTip() {
        val message = "您要停止充电才能拔枪，请尝试 <font color='#14DB4D'>停止充电</font>"
        viewBinding.marqueeView.addNotice(103, message)
    }

    override fun onMarkerTapped(marker: Marker) {
        // Only the return marker opens navigation, from the car's location to the return parking
        // point. Taps on other markers are ignored.
        if (marker == returnMarker) {
            showNavigationDialog(carLocation, returnLocation, returnParkingName, 1)
        }
    }

    override fun onNavigationUnavailable() {
        // Falls back to navigating from the user's position to the car.
        showNavigationDialog(getUserLocation(),carLocation,getCarTitle())
    }

    /**
     * A positive pickCarEnd wins and counts down with billingEnd passed along. Otherwise a
     * non-null billingEnd is used, and a value of 0 or less is clamped to 0. For example,
     * pickCarEnd null and billingEnd -5 give a countdown from 0. When both are null, nothing is
     * shown.
     */
    private fun updateTimeDisplay(bean: TakeCarDetailBean) {
        val pickCarEnd = bean.pickCarEnd
        val billingEnd = bean.billingEnd
        if (pickCarEnd != null && pickCarEnd > 0) {
            handlePopWorkCountDown(pickCarEnd, billingEnd, true, true)
        } else if (billingEnd != null) {
            if (billingEnd > 0) {
                handlePopWorkCountDown(billingEnd, null, true, false)
            } else {
                handlePopWorkCountDown(0, null, true, false)
            }
        }
    }


    private fun tryStartWork() {
        // The getter has already shown its toast when it returns true, so returning is enough
        // here.
        if (isFarFromCar) {
            return
        }
        // With the photo switch off, work starts at once. With it on, work starts only when
        // photoStatus was 2; any other status opens takeCarPhoto(2) instead.
        if (AppPreferences.instance.pickCarPhotoSwitch) {
            if (photoRequired) {
                invokeStartWorkCallback()
            } else {
                takeCarPhoto(2)
            }
        } else {
            invokeStartWorkCallback()
        }
    }


    private fun onPickCarButtonClick() {
        val tag = viewBinding.btnPickCar.tag
        // The tag was set in renderCardComponents: 47 asks for a destination check first, 68
        // starts with no distance or photo check, and 138 goes through tryStartWork. With no tag
        // set, the click does nothing.
        when (tag) {
            47 -> {
                pickCarDestinationCallback?.invoke()
            }
            68 -> {
                invokeStartWorkCallback()
            }
            138 -> {
                tryStartWork()
            }
        }
    }

    private fun sendRefreshGrabListEvent() {
        BusState.StringBusState("refreshGrabList").sendBusMsg()
    }

    fun dispatchStatus(toWorkStatus: Int?) {
        // A null or unlisted status closes the screen; 40 opens the charge details first.
        when (toWorkStatus) {
            20 -> handlePickCarAction()
            40 -> {
                openChargeDetails()
                finishActivity()
            }
            else -> finishActivity()
        }
    }

    fun onCancelWorkResult(status: Int?) {
        // Status 30 opens charge details before the toast and the close; the feedback callback
        // runs last in every case.
        if (status == 30) {
            openChargeDetails()
        }
        showToast(R.string.work_cancel_success)
        finishActivity()
        startCallFeedBack?.invoke()
    }

    private fun handlePickCarAction() {
        // Tag 138 unlocks and powers on the car, then opens the inspection page with bizNo and
        // reservationText. Tag 68 marks the params as coming from pick-up and only opens the door.
        // Every path ends in state 3.
        val tag = viewBinding.btnPickCar.tag
        if (tag == 138) {
            sendCarCommand(BleCommandEnum.OPENDOOR_AND_POWERON.command)
            setWorkTemplateState(3)
            openInspectCar(bizNo, reservationText)
            return
        }
        if (tag == 68 || tag == 69) {
            workTemplateParams?.apply {
                fromPickCar = true
            }
            if (tag == 68) {
                sendCarCommand(BleCommandEnum.OPENDOOR.command)
            }
        }
        setWorkTemplateState(3)
    }

    private fun invokeStartWorkCallback() {
        startWorkCallback?.invoke()
    }


    fun onWorkStatus(status: Int) {
        setWorkTemplateState(status)
    }

    fun setCancelReviewCallback(cancelReviewCallback: (String) -> Unit) {
        this.cancelReviewCallback = cancelReviewCallback
    }

    private fun connectBleDevice(carId: String?) {
        carId?.let {
            // The carId travels as the payload of the "connectBle" bus message.
            BusState.StringBusState(
                    "connectBle",
                    it
                ).sendBusMsg()
        }
    }

    fun closePage() {
        finishActivity()
    }

    private fun showTipDialog(errMsg: String?) {
        mCommonTipDialog.run {
            show()
            // Index 0 routes this dialog's result to the finishActivity branch of
            // commonTipDialogCallback; a null message is shown as empty text.
            setIndex(0)
            showTips(errMsg ?: "")
            showSingleButton(getString(R.string.sure))
        }
    }


    private fun showCancelReservationDialog() {
        mCommonTipDialog.run {
            show()
            // Index 5 is what commonTipDialogCallback checks for to act on the confirmation.
            setIndex(5)
            showTips("是否取消（$reservationText）的预约？取消预约则取消工单")
            setButtonTexts(getString(R.string.no), getString(R.string.yes))
        }
    }

    override fun commonTipDialogCallback(isSuccess: Boolean, index: Int) {
        // A confirmation of the index 5 dialog finishes the work when btnCancel shows the
        // cancel-and-pay text, and cancels it otherwise. Every other result, including a declined
        // index 5, closes the screen.
        if (isSuccess && index == 5) {
            if (viewBinding.btnCancel.text == getString(R.string.work_cancel_and_pay)) {
                finishWork()
            } else {
                cancelWork()
            }
            return
        }
        finishActivity()
    }

    fun bindTakeCarDetail(takeCarDetailBean: TakeCarDetailBean?) {
        // A null detail leaves the previous distance limit, photo flag and countdown unchanged.
        if (takeCarDetailBean == null) {
            return
        }
        pickCarMaxDistance = takeCarDetailBean.pickCarMaxDistance
        photoRequired = takeCarDetailBean.photoStatus == 2
        updateTimeDisplay(takeCarDetailBean)
    }

    /**
     * The setters below only store the host's handlers; none is invoked until its matching action
     * happens.
     */
    fun setPickCarDestinationCallback(pickCarDestinationCallback: () -> Unit) {
        this.pickCarDestinationCallback = pickCarDestinationCallback
    }

    fun setPickingCarDetailCallback(pickingCarDetailCallback: () -> Unit) {
        this.pickingCarDetailCallback = pickingCarDetailCallback
    }

    fun setStartCallFeedBack(startCallFeedBack: () -> Unit) {
        this.startCallFeedBack = startCallFeedBack
    }

    fun setStartWorkCallback(startWorkCallback: () -> Unit) {
        this.startWorkCallback = startWorkCallback
    }

    fun setCancelWorkCallback(cancelWorkCallback: () -> Unit) {
        this.cancelWorkCallback = cancelWorkCallback
    }

    fun setFinishWorkCallback(finishWorkCallback: (String) -> Unit) {
        this.finishWorkCallback = finishWorkCallback
    }

    private fun requestPickingCarDetail() {
        pickingCarDetailCallback?.invoke()
    }

    fun onFerryReviewResult(review: FerryReviewBean?) {
        // A null review or audit status 0 schedules another check in 10 s (10 * 1000 ms). Status 1
        // stops polling, copies taskNo and workNo into the params and sets state 2. Any other
        // status shows the exception reason.
        if (review == null) {
            mBaseHandler.postDelayed(pollRunnable, 10 * 1000L)
        } else {
            when (review.auditStatus) {
                0 -> {
                    mBaseHandler.postDelayed(pollRunnable, 10 * 1000L)
                }
                1 -> {
                    mBaseHandler.removeCallbacks(pollRunnable)
                    workTemplateParams?.taskNo = review.taskNo
                    workTemplateParams?.workNo = review.workNo
                    onWorkStatus(2)
                }
                else -> {
                    showTipDialog(review.exceptionReason)
                }

            }
        }
    }

    fun onDestinationChecked(checkDestinationBean: CheckDestinationBean?) {
        // Only a reset of the task parking opens the dialog. State 2 is chosen when btnCancel
        // shows the cancel-and-pay text, 1 otherwise. A null bean or no reset goes straight to the
        // start checks.
        if (checkDestinationBean != null && checkDestinationBean.resetTaskParking) {
            parkingChangeTipDialog.show()
            val text = viewBinding.btnCancel.getTrimmedText()
            val isCancelAndPay = text == context.getString(R.string.work_cancel_and_pay)
            parkingChangeTipDialog.setState(if (isCancelAndPay) 2 else 1)
            parkingChangeTipDialog.showCheckDestination(checkDestinationBean)
        } else {
            tryStartWork()
        }
    }

    /**
     * 1401 and 1314 show a fixed timeout message and close the screen. 4000 runs the picking-detail
     * callback without a message, and 1306 shows the message and then runs it. Any other code only
     * shows the message.
     */
    fun onErrorResult(errMsg: String, errorCode: Int) {
        if (errorCode == 1401 || errorCode == 1314) {
            showTips("取车超时，工单已取消")
            finishActivity()
        } else if (errorCode == 4000) {
            requestPickingCarDetail()
        } else if (errorCode == 1306) {
            showTips(errMsg)
            requestPickingCarDetail()
        } else {
            showTips(errMsg)
        }
    }
}
