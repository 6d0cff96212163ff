/*
 * Renders a car detail work template and sends user actions back to the host through callbacks
 * that it registers with the set…Callback methods. bindTemplate walks controlDataMap, and for each
 * numeric control id it shows and fills the matching view. It also tags btnGrabWork and
 * clParkingFee with control ids, and the click listeners installed in onViewInit read those tags
 * later to decide what a tap does. A reservation is cancelled either when the user confirms the
 * tip dialog with index 35 or when the countdown of control 9 finishes; both paths end in
 * cancelReserveCallback. A reason typed into the submit dialog reaches submitCallBack only when it
 * is non-empty.
 */
package com.dalvivo.work.ui.worktemplate.car.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.Marker
import com.dalvivo.base.ext.dp2px
import com.dalvivo.base.ext.setKeywordColor
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.newcommon.util.putValue
import com.dalvivo.newcommon.util.setVisible
import com.dalvivo.newcommon.webview.view.WebViewActivity
import com.dalvivo.work.R
import com.dalvivo.work.ui.car.model.TakeCarDetailBean
import com.dalvivo.work.ui.worktemplate.base.view.BaseCarTemplateViewDelegate
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateBean
import com.dalvivo.work.ui.worktemplate.view.WorkTemplateActivity
import com.dalvivo.work.widget.dialog.FerrySubmitDialog

/**
 * 车辆详情模板视图
 */
class CarDetailTemplateViewDelegate : BaseCarTemplateViewDelegate() {


    /**
     * Receives the trafficRestriction value captured by the most recent bindTemplate, which is
     * false before any bind.
     */
    private var grabWorkCallback: ((Boolean) -> Unit)? = null

    private var startUsingCallback: (() -> Unit)? = null
    private var pickActivityCallback: ((activityId: String) -> Unit)? = null

    private var submitCallBack: ((String) -> Unit)? = null
    /**
     * Refreshed on every bindTemplate and falls back to false when the bean, its dataPool or the
     * flag is null.
     */
    private var trafficRestriction = false


    private var cancelReserveCallback: (() -> Unit)? = null

    /**
     * Built on first use with LazyThreadSafetyMode.NONE, so it must only be touched from one
     * thread. The cast requires rootView's context to be an Activity. An empty reason shows a tip
     * and leaves the dialog open; any other text dismisses it and submits.
     */
    private val mSubmitDialog: FerrySubmitDialog by lazy(LazyThreadSafetyMode.NONE) {
        val activity = rootView.context as Activity
        FerrySubmitDialog(activity) {
            if (it.isEmpty()) {
                showTips("请填写原因")
            } else {
                dismissAndSubmit(it)
            }
        }
    }

    private fun cancelReserve() {
        cancelReserveCallback?.invoke()
    }

    private fun showCancelReserveDialog() {
        // Index 35 is the value commonTipDialogCallback matches to recognise this confirmation, so
        // the two must change together or the yes button stops cancelling the reservation.
        mCommonTipDialog.apply {
            show()
            setIndex(35)
            showTips("是否取消预约？")
            setButtonTexts(getString(R.string.no), getString(R.string.yes))
        }
    }

    /**
     * Dismisses before invoking the callback, so the dialog is already closed when the host reacts
     * to the submitted reason.
     */
    private fun dismissAndSubmit(it: String) {
        mSubmitDialog.dismiss()
        submitCallBack?.invoke(it)
    }

    override fun onNavigationUnavailable() {
        // Routes from the user's position to the car and uses the car title that control 80 stores
        // through setCarTitle.
        showNavigationDialog(getUserLocation(), carLocation, getCarTitle())
    }

    fun showSubmitDialog() {
        mSubmitDialog.show()
    }

    override fun onViewInit() {
        super.onViewInit()
        viewBinding.clParkingFee.setOnClickWithTrigger {
            // 跳转webview
            if (it.tag == 140) {
                val activity = rootView.context as WorkTemplateActivity
                // Every pair is copied into the bundle through putValue, so adding a pair here
                // adds an extra for the web page. The cast requires the host to be
                // WorkTemplateActivity.
                val valuePairs = arrayOf(Pair("h5Source", "parkingFeeNotice"))
                val intent = Intent(activity, WebViewActivity::class.java)
                val bundle = Bundle()
                for (pair in valuePairs) {
                    bundle.putValue(pair.first, pair.second)
                }
                intent.putExtras(bundle)
                activity.startActivity(intent)
            }
        }
        viewBinding.btnGrabWork.setOnClickWithTrigger {
            // A null tag means bindTemplate set no button control and is treated the same as grab
            // (46). Tag 144 starts using the car, and any other tag is ignored.
            when (it.tag) {
                null, 46 -> {
                    grabWorkCallback?.invoke(trafficRestriction)
                }
                144 -> {
                    startUsingCallback?.invoke()
                }
            }
        }
        viewBinding.activityRewardDesc.btnPickActivity.setOnClickWithTrigger {
            // The tag holds the activityId set by bindActivityReward; when it is absent the
            // callback receives an empty string.
            val activityId = it.tag?.toString() ?: ""
            pickActivityCallback?.invoke(activityId)
        }
    }

    override fun initDefaultStatusBar() {
        super.initDefaultStatusBar()
        // Registers the click listeners above once the base status bar setup has finished.
        onViewInit()
    }

    override fun isNearCar(): Boolean {
        val distance = AMapUtils.calculateLineDistance(getUserLocation(), carLocation)
        // Compares the straight-line distance in metres, so 499.9 m counts as near the car and
        // 500.1 m does not.
        return distance <= 500
    }

    fun setCancelReserveCallback(cancelReserve: () -> Unit) {
        this.cancelReserveCallback = cancelReserve
    }


    fun setGrabWorkCallback(grabWorkCallback: ((Boolean) -> Unit)) {
        this.grabWorkCallback = grabWorkCallback
    }

    fun setPickActivityCallback(pickActivityCallback: ((activityId: String) -> Unit)) {
        this.pickActivityCallback = pickActivityCallback
    }

    fun setSubmitCallback(submitCallBack: ((String) -> Unit)) {
        this.submitCallBack = submitCallBack
    }


    override fun bindTemplate(bean: WorkTemplateBean?) {
        trafficRestriction = bean?.dataPool?.trafficRestriction ?: false
        // Visits each entry in the map's index order and ignores ids that match no branch. No
        // branch hides a view, so this method only ever makes views visible and sets their
        // content.
        for (index in 0 until controlDataMap.size()) {
            val controlId = controlDataMap.keyAt(index)
            val controlData = controlDataMap.get(controlId)
            when (controlId) {
                6 -> {
                    viewBinding.mapView.show()
                }
                42 -> {
                    viewBinding.ivWorkType.show()
                    ImageLoader.loadImage(viewBinding.ivWorkType, controlData?.iconUrl)
                }
                // Both ids share one button. The stored tag tells the click handler in onViewInit
                // whether to grab the work or start using the car.
                46, 144 -> {
                    viewBinding.btnGrabWork.show()
                    viewBinding.btnGrabWork.text = controlData?.customData?.text
                    viewBinding.btnGrabWork.tag = controlId
                }

                153 -> {
                    // 右侧的按钮
                    val text = controlData?.text ?: "取消预约"
                    getRightBtnCallback()?.invoke(text, true) {
                        showCancelReserveDialog()
                    }
                }
                8 -> {
                    viewBinding.cardWorkEndTime.show()
                    viewBinding.tvEndTime.text = controlData?.text
                }
                9 -> {
                    viewBinding.llDownTime.show()
                    setTimeDesc(controlData?.value)
                    // The text is parsed as the countdown length, with 0 used when it is missing.
                    // When the countdown finishes, the reservation is cancelled through the same
                    // callback the dialog uses.
                    handlePopWorkCountDown(
                        controlData?.text?.toInt() ?: 0,
                        isPickCar = false,
                        isPickCarEnd = false,
                        isReserveCar = true,
                        countDownFinish = {
                            cancelReserve()
                        }
                    )
                }
                25 -> {
                    viewBinding.tvMileage.show()
                    viewBinding.tvMileage.text = controlData?.text
                }
                26 -> {
                    viewBinding.flBattery.show()
                    viewBinding.tvBattery.text = controlData?.text
                }
                17 -> {
                    viewBinding.cardNavigate.show()
                }
                18 -> {
                    viewBinding.cardLocation.show()
                }
                19 -> {
                    viewBinding.cardFindCar.show()
                }
                20 -> {
                    viewBinding.tvCarType.show()
                    viewBinding.tvCarType.text = controlData?.text
                }
                36 -> {
                    // groupPickCar is shown by controls 36, 77 and 80, and each of them fills a
                    // different text inside it.
                    viewBinding.groupPickCar.show()
                    viewBinding.tvPickCar.text = controlData?.text
                }
                37 -> {
                    viewBinding.tvReturnCar.show()
                    viewBinding.tvReturnCar.text = controlData?.text
                }
                38 -> {
                    viewBinding.groupRefuelCar.show()
                    viewBinding.tvRefuelCar.text = controlData?.text
                }

                73 -> {
                    viewBinding.tvParkingFee.show()
                    viewBinding.tvParkingFee.text = controlData?.text
                }
                74 -> {
                    viewBinding.tvLimitLineDesc.show()
                    // Unlike the other branches, a null text leaves the existing description in
                    // place instead of clearing it.
                    controlData?.text?.let {
                        viewBinding.tvLimitLineDesc.text = it
                    }
                }
                75 -> {
                    viewBinding.flOil.show()
                    viewBinding.tvOil.text = controlData?.text
                }
                76 -> {
                    viewBinding.groupMoney.show()
                    viewBinding.tvMoney.text = controlData?.text
                }
                77 -> {
                    viewBinding.groupPickCar.show()
                    viewBinding.tvPickParkingMode.text = controlData?.text
                }
                78 -> {
                    viewBinding.tvReturnParkingMode.show()
                    viewBinding.tvReturnParkingMode.text = controlData?.text
                }
                79 -> {
                    viewBinding.groupRefuelCar.show()
                    viewBinding.tvRefuelParkingMode.text = controlData?.text
                }
                80 -> {
                    viewBinding.groupPickCar.show()
                    viewBinding.tvPickCarParking.text = controlData?.text
                    // Also stores the pick-up parking text as the car title used when showing the
                    // navigation dialog.
                    setCarTitle(controlData?.text)
                }
                81 -> {
                    viewBinding.tvReturnCarParking.show()
                    viewBinding.tvReturnCarParking.text = controlData?.text
                }
                82 -> {
                    viewBinding.groupRefuelCar.show()
                    viewBinding.tvRefuelCarParking.text = controlData?.text
                }
                83 -> {
                    viewBinding.tvWorkDesc.show()
                    viewBinding.tvWorkDesc.text = controlData?.text
                }
                140 -> {
                    viewBinding.ivParkingFeeNotice.show()
                    // Tagging the area with 140 is what enables the click handler in onViewInit to
                    // open the notice page.
                    viewBinding.clParkingFee.tag = controlId
                }

                104 -> {
                    viewBinding.activityRewardDesc.apply {
                        root.show()
                        bindActivityReward(controlData)
                    }
                }
                142 -> {
                    viewBinding.tvFreePop.show()
                    viewBinding.tvFreePop.text = controlData?.text
                }
                143 -> {
                    viewBinding.tvCarStatus.show()
                    viewBinding.tvCarStatus.text = controlData?.text
                }
            }
        }
    }

    fun setStartUsingCallback(startUsingCallback: () -> Unit) {
        this.startUsingCallback = startUsingCallback
    }

    fun setStartUsing(status: Int) {
        // Passes the status straight to the base class's setWorkTemplateState.
        setWorkTemplateState(status)
    }

    override fun onMarkerTapped(marker: Marker) {
        // Only the return marker reacts: it opens navigation from the car to the return location,
        // titled with returnParkingName. Taps on any other marker are ignored.
        if (marker == returnMarker) {
            showNavigationDialog(
                carLocation,
                returnLocation,
                returnParkingName,
                1
            )
            return
        }

    }

    override fun isReturnCarMode(): Boolean = true

    override fun commonTipDialogCallback(isOk: Boolean, dialogIndex: Int) {
        // Only a confirmed dialog with index 35 cancels the reservation; a declined dialog or any
        // other index does nothing.
        if (isOk) {
            when (dialogIndex) {
                35 -> {
                    // 取消预约
                    cancelReserve()
                }
            }
        }
    }

    /**
     * 绑定当前营销活动
     */
    private fun bindActivityReward(controlData: WorkTemplateBean.ControlData?) {
        // A null status falls into the else branch below and still leaves flPickActivity visible,
        // because null != 3.
        val pickStatus = controlData?.pickStatus
        viewBinding.activityRewardDesc.apply {
            // 1 领取, 2 已领取, 3 不能领取
            flPickActivity.setVisible(pickStatus != 3)
            // Gives the pick button the activity id that its click listener later forwards to
            // pickActivityCallback.
            btnPickActivity.tag = controlData?.activityId
            tvActivityRewardDesc.text = controlData?.text
            when (pickStatus) {
                1 -> {
                    // 领取
                    btnPickActivity.isEnabled = true
                    btnPickActivity.setText(R.string.work_pick_activity)
                    tvActivityRewardDesc.setTextColor(ContextCompat.getColor(context, android.R.color.white))
                    tvActivityRewardDesc.setBackgroundResource(R.drawable.shape_activity_reward_view_bg)
                    flPickActivity.setBackgroundResource(R.color.cFD9938)
                }
                2 -> {
                    // Status 2 disables the button. Status 1 enables it again.
                    btnPickActivity.isEnabled = false
                    btnPickActivity.setText(R.string.work_picked_activity)
                    tvActivityRewardDesc.setTextColor(ContextCompat.getColor(context, android.R.color.white))
                    tvActivityRewardDesc.setBackgroundResource(R.color.cB8B8B8)
                    flPickActivity.setBackgroundResource(R.color.cB8B8B8)
                }
                else -> {
                    // Status 3, null or any other value only highlights value inside the text in
                    // red, through setKeywordColor. The button's enabled state and the backgrounds
                    // stay as they were.
                    val templateTip = controlData?.text
                    controlData?.run {
                        if (templateTip != null) {
                            tvActivityRewardDesc.setKeywordColor(templateTip, value, R.color.cFF2222)
                        }
                    }
                }
            }
            // Status 3 gets the plain reward icon, and every other status, including null, gets
            // the white one.
            tvActivityRewardDesc.setCompoundDrawablesWithIntrinsicBounds(
                if (pickStatus == 3) {
                    ContextCompat.getDrawable(context, R.drawable.ic_work_reward)
                } else {
                    ContextCompat.getDrawable(context, R.drawable.ic_work_reward_white)
                },
                null, null, null
            )

            // Converts 10 dp to pixels for the gap between the icon and the text.
            tvActivityRewardDesc.compoundDrawablePadding = context.dp2px(10)
        }
    }

    fun onTakeCarDetailChanged(bean: TakeCarDetailBean?) {
    }


    companion object
}
