/*
 * Drives the in-progress car work page: it binds a work template's controls to views, sends door
 * and power commands, and walks the worker through finishing the job. Finishing is a chain of
 * round trips through the host. The finish button asks the host for a return-parking check. The
 * result comes back in showReturnCarDestination, which may stop at the parking-change dialog or a
 * tip. Otherwise continueFinish asks for the free-return check, and showFreeReturn then asks for
 * the finish request. Every step carries toParkingId, so bindTemplate must run before the finish
 * button is usable.
 */
package com.dalvivo.work.ui.worktemplate.car.view

import android.content.Intent
import com.amap.api.maps.model.Marker
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.common.bluetooth.BleCommandEnum
import com.dalvivo.work.R
import com.dalvivo.work.ui.car.model.ChangeParkingsBean
import com.dalvivo.work.ui.car.model.TakeCarDetailBean
import com.dalvivo.work.ui.car.parking.ReturnCarParkingActivity
import com.dalvivo.work.ui.parkingfee.bean.ParkingFeeInfoBean
import com.dalvivo.work.ui.worktemplate.base.view.BaseCarTemplateViewDelegate
import com.dalvivo.work.ui.worktemplate.bean.FreeReturnBean
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateBean
import com.dalvivo.work.ui.worktemplate.cancellation.view.CancellationActivity
import com.dalvivo.work.ui.worktemplate.offlinerefuel.view.OffLineRefuelActivity
import com.dalvivo.work.widget.dialog.ParkingChangeTipDialog

/**
 * 运维中模板（模板3）：车辆详情、停车费、还车停车场校验、免费还车校验、完成工单。
 * Finishing runs three steps through the fragment: the return-parking check
 * (onReturnParkingCheckListener), the free-return check (onFreeReturnCheckListener) and the
 * finish request (onFinishWorkListener), each with the return parking id.
 */
class OperatingCarTemplateViewDelegate : BaseCarTemplateViewDelegate() {

    /**
     * Built on first access and tied to this delegate through ParkingChangeTipCallback; the NONE
     * mode assumes it is only touched from the main thread.
     */
    private val parkingChangeDialog: ParkingChangeTipDialog by lazy(LazyThreadSafetyMode.NONE) {
        ParkingChangeTipDialog(getContext(), ParkingChangeTipCallback(this))
    }

    //还车停车场校验 (parkingId, nearlyCheck)
    private var onReturnParkingCheckListener: ((String?, Boolean) -> Unit)? = null

    //完成工单 (toParkingId)
    private var onFinishWorkListener: ((String?) -> Unit)? = null

    //免费还车校验 (parkingId)
    private var onFreeReturnCheckListener: ((String?) -> Unit)? = null

    /**
     * Set by bindTemplate from the template's return parking; it stays null when the template has
     * none, and that null is then passed to every finishing listener and to the parking chooser.
     */
    private var toParkingId: String? = null

    private var takeCarDetail: TakeCarDetailBean? = null

    /**
     * The host sets each listener; until it does, the matching step silently does nothing, and a
     * second call replaces the first listener.
     */
    fun setOnReturnParkingCheckListener(listener: (String?, Boolean) -> Unit) {
        onReturnParkingCheckListener = listener
    }

    fun setOnFinishWorkListener(listener: (String?) -> Unit) {
        onFinishWorkListener = listener
    }

    fun setOnFreeReturnCheckListener(listener: (String?) -> Unit) {
        onFreeReturnCheckListener = listener
    }

    override fun onViewInit() {
        super.onViewInit()
        viewBinding.apply {
            btnFinishWork.setOnClickWithTrigger {
                // The true flag makes the check strict, so showReturnCarDestination shows the
                // not-in-parking tip instead of going on.
                onReturnParkingCheckListener?.invoke(toParkingId, true)
            }
            cardOpenDoor.setOnClickWithTrigger {
                // Each car button sends one Bluetooth command code through the base class's
                // sendCarCommand.
                sendCarCommand(BleCommandEnum.OPENDOOR.command)
            }
            cardCloseDoor.setOnClickWithTrigger {
                sendCarCommand(BleCommandEnum.CLOSEDOOR.command)
            }
            btnUnlock.setOnClickWithTrigger {
                sendCarCommand(BleCommandEnum.OPENDOOR_AND_POWERON.command)
            }
            btnLock.setOnClickWithTrigger {
                sendCarCommand(BleCommandEnum.CLOSEDOOR_AND_POWEROFF.command)
            }
            btnPhoto.setOnClickWithTrigger {
                // The tag is the control id set in bindTemplate: 29 charge, 30 refuel.
                when (btnPhoto.tag) {
                    29 -> openChargeDetails()
                    30 -> openOffLineRefuel()
                }
            }
        }
    }

    /**
     * Listeners are attached here as in the other car templates.
     */
    override fun initDefaultStatusBar() {
        super.initDefaultStatusBar()
        onViewInit()
    }

    override fun release() {
        super.release()
        // Closes the parking-change dialog so it is not left on screen after the delegate is
        // released.
        parkingChangeDialog.dismissSafely()
    }

    override fun bindTemplate(bean: WorkTemplateBean?) {
        // For example, a template whose return parking has parkingId "P1" makes every later
        // finishing step send "P1".
        toParkingId = bean?.dataPool?.parkingPoints?.returnParking?.parkingId
        showParkingPictures(bean?.dataPool?.parkingPoints?.returnParking?.returnCarElectronicFenceUrl)
        // Each control id present in controlDataMap reveals its view and fills it from that
        // control's text or customData; ids not listed fall to the empty else branch, and views
        // are never hidden here.
        for (i in 0 until controlDataMap.size()) {
            val index = controlDataMap.keyAt(i)
            val controlData = controlDataMap.get(index)
            viewBinding.apply {
                when (index) {
                    6 -> mapView.visible()
                    8 -> {
                        cardWorkEndTime.visible()
                        tvEndTime.text = controlData?.text
                    }
                    // Controls 10 and 11 share the downtime row, so whichever is later in the map
                    // sets the time description last.
                    10, 11 -> {
                        llDownTime.visible()
                        setTimeDesc(controlData?.value)
                    }
                    17 -> cardNavigate.visible()
                    18 -> cardLocation.visible()
                    19 -> cardFindCar.visible()
                    20 -> tvCarType.run {
                        visible()
                        text = controlData?.text
                    }
                    25 -> tvMileage.run {
                        visible()
                        text = controlData?.text
                    }
                    26 -> {
                        flBattery.visible()
                        tvBattery.text = controlData?.text
                    }
                    29 -> btnPhoto.run {
                        visible()
                        // The tag stores 29 so the btnPhoto click handler opens the charge
                        // details.
                        tag = index
                        text = controlData?.customData?.text
                    }
                    // The refuel button is the offline refuel report, shown when it is enabled.
                    30 -> if (controlData?.customData?.enabledOfflineRefuel == true) {
                        // controlData is known to be non-null here because the == true check
                        // passed; if both 29 and 30 are present, the later entry takes over the
                        // shared button.
                        btnPhoto.visible()
                        btnPhoto.tag = index
                        btnPhoto.text = controlData.customData.text
                    }
                    37 -> tvReturnCar.run {
                        visible()
                        text = controlData?.text
                    }
                    48 -> cardOpenDoor.visible()
                    49 -> cardCloseDoor.visible()
                    // Any of these three control ids shows the finish button, using that control's
                    // custom text as its label.
                    50, 91, 102 -> btnFinishWork.run {
                        visible()
                        text = controlData?.customData?.text
                    }
                    // Two control ids each reveal the unlock button, and two others each reveal
                    // the lock button.
                    65, 89 -> btnUnlock.visible()
                    66, 90 -> btnLock.visible()
                    73 -> tvParkingFee.run {
                        visible()
                        text = controlData?.text
                    }
                    74 -> tvLimitLineDesc.run {
                        visible()
                        text = controlData?.text
                    }
                    75 -> {
                        flOil.visible()
                        tvOil.text = controlData?.text
                    }
                    78 -> tvReturnParkingMode.run {
                        visible()
                        text = controlData?.text
                    }
                    81 -> tvReturnCarParking.run {
                        visible()
                        text = controlData?.text
                    }
                    83 -> tvWorkDesc.run {
                        visible()
                        text = controlData?.text
                    }
                    143 -> tvCarStatus.run {
                        visible()
                        text = controlData?.text
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * The working-car detail: the car title for navigation and the billing countdown.
     */
    fun showCarDetail(bean: TakeCarDetailBean?) {
        // A null bean leaves the earlier detail and car title in place.
        if (bean == null) return
        takeCarDetail = bean
        setCarTitle("${bean.plateNum} ${bean.carTypeName}")
        bean.billingEnd?.let {
            // A negative billingEnd is clamped, so -30 starts the countdown at 0; a null
            // billingEnd starts no countdown.
            handlePopWorkCountDown(if (it > 0) it else 0, isPickCar = false, isPickCarEnd = false)
        }
    }

    fun showParkingFee(bean: ParkingFeeInfoBean?) {
        // A null bean or amount leaves the fee row as the template bound it.
        val amount = bean?.amount ?: return
        viewBinding.tvParkingFee.run {
            visible()
            text = getContext().getString(R.string.work_operating_parking_fee, amount)
        }
    }

    /**
     * Over the parking's stop limit asks for another parking; a parking where the car can't be
     * returned only tells so; otherwise the free-return check follows.
     */
    fun showReturnCarDestination(bean: ChangeParkingsBean?, nearlyCheck: Boolean) {
        when {
            // The over-stop case is tested first, so it wins even when canReturnParking is false.
            // The dialog is shown and then switched to state 3, which replaces its texts.
            bean?.returnParkingOverstop == true -> {
                parkingChangeDialog.show()
                parkingChangeDialog.setState(3)
            }
            // A null bean, or a failed check with nearlyCheck false, falls through to
            // continueFinish.
            bean != null && !bean.canReturnParking && nearlyCheck -> {
                showTips(getContext().getString(R.string.work_operating_not_in_parking))
            }
            else -> continueFinish()
        }
    }

    fun showFreeReturn(bean: FreeReturnBean?) {
        // After the free-return check, the finish request always goes out with the bound return
        // parking.
        onFinishWorkListener?.invoke(toParkingId)
    }

    /**
     * Offline refuel report for this job; result 108 reloads the template.
     */
    private fun openOffLineRefuel() {
        val intent = Intent(getContext(), OffLineRefuelActivity::class.java)
        // When workTemplateParams is null, each of these extras is put as null.
        intent.putExtra("taskNo", workTemplateParams?.taskNo)
        intent.putExtra("workNo", workTemplateParams?.workNo)
        intent.putExtra("carId", workTemplateParams?.carId)
        startPageForResult(intent, 108)
    }

    /**
     * ParkingChangeTipDialog's answer: confirm on state 3 opens the return-parking chooser
     * (result 105 reloads the template); going on with the over-stopped parking first takes the
     * over-stop report (CancellationActivity pageSource 4, result 110), then finishing goes on.
     */
    fun parkingChangeTipDialog(isConfirm: Boolean, state: Int) {
        // The chooser opens with the current parking id and nearly = true.
        if (isConfirm && state == 3) {
            val intent = Intent(getContext(), ReturnCarParkingActivity::class.java)
            intent.putExtra("taskNo", workTemplateParams?.taskNo)
            intent.putExtra("parkingId", toParkingId)
            intent.putExtra("nearly", true)
            startPageForResult(intent, 105)
        } else if (state == 3) {
            val intent = Intent(getContext(), CancellationActivity::class.java)
            intent.putExtra("pageSource", 4)
            intent.putExtra("workNo", workTemplateParams?.workNo)
            startPageForResult(intent, 110)
        } else {
            // Any other state goes on finishing, whichever button was pressed.
            continueFinish()
        }
    }

    /**
     * The next finishing step after the return-parking check: the free-return check.
     */
    fun continueFinish() {
        onFreeReturnCheckListener?.invoke(toParkingId)
    }

    /**
     * Every request error is shown as a tip; the code is not told apart here.
     */
    fun showError(msg: String?, code: Int) {
        // A null message shows an empty tip.
        showTips(msg ?: "")
    }

    /**
     * Closes the page, as the other car templates do for this result.
     */
    fun closePage() {
        finishActivity()
    }

    /**
     * Navigation from the user to the return parking.
     */
    fun showReturnNavigation() {
        // returnLocation and returnParkingName come from the base delegate.
        showNavigationDialog(getUserLocation(), returnLocation, returnParkingName)
    }

    override fun onNavigationUnavailable() {
        // With no return navigation available, this falls back to routing from the user to the
        // car, titled with the car title.
        showNavigationDialog(getUserLocation(), carLocation, getCarTitle())
    }

    /**
     * Only the return marker opens navigation, from the car to the return parking.
     */
    override fun onMarkerTapped(marker: Marker) {
        if (marker == returnMarker) {
            // Taps on any other marker are ignored.
            showNavigationDialog(carLocation, returnLocation, returnParkingName, 1)
        }
    }

    /**
     * Both flags are fixed to true for this template, so base-class logic that checks them always
     * takes the return-car, near-car path.
     */
    override fun isReturnCarMode(): Boolean = true

    override fun isNearCar(): Boolean = true
}
