/*
 * Scans a code and, depending on whether the intent carried a car id, either signs the user in or
 * starts a charging session for that car. Scan results flow from onScanResult into
 * ScannerViewModel calls. The view model answers through one state LiveData, which
 * observeViewModel dispatches by state type. Charging replies go through handleStartCharging and
 * then, while the order stays pending, through repeated status polls spaced 2000 ms apart on
 * mHandler. The fields hold the car, work number, connector and operator ids, and whatever they
 * hold when submitCharging runs is what gets sent.
 */
package com.dalvivo.work.ui.scanner.view

import android.os.Handler
import android.view.View
import androidx.collection.ArrayMap
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.isBrandCode
import com.dalvivo.base.ext.isWithinValidPeriod
import com.dalvivo.base.ext.toast
import com.dalvivo.base.ext.toastRes
import com.dalvivo.base.util.ActivityStack
import com.dalvivo.base.widget.dialog.LoadingDialog
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.work.R
import com.dalvivo.work.ui.chargingstation.view.ChargingStationActivity
import com.dalvivo.work.ui.scanner.model.ChargingStatusBean
import com.dalvivo.work.ui.scanner.model.ChargingStatusEnum
import com.dalvivo.work.ui.scanner.model.StartChargingBean
import com.dalvivo.work.ui.scanner.viewmodel.ScannerViewModel
import com.dalvivo.zxing.android.CaptureActivity
import com.gyf.immersionbar.ImmersionBar
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import kotlin.LazyThreadSafetyMode
import me.jessyan.autosize.internal.CustomAdapt

@Route(path = "/work/ScannerActivity")
class ScannerActivity : CaptureActivity(), CustomAdapt {

    /**
     * Created in initViewModel and registered as a lifecycle observer; onDestroy unregisters it.
     */
    private var viewModel: ScannerViewModel? = null

    private var carId: String? = null
    private var workNo: String? = null
    /**
     * Raw scan text, sent with every start-charging request; it stays null in sign-in mode because
     * that path returns before it is set.
     */
    private var qrCodeContent: String? = null
    /**
     * Set either from a successful scan result directly or from the parsed reply carried by
     * QrCodeState.
     */
    private var connectorId: String? = null
    /**
     * Starts as the intent extra and is overwritten by a QrCodeState reply; submitQrCode sends
     * nothing while it is null.
     */
    private var chargingOperatorId: String? = null
    /**
     * Holds the success flag of the latest scan; an ErrorInfo state restarts the scanner only when
     * it is false.
     */
    private var isScanned: Boolean = false

    override fun initViews() {
        super.initViews()
        setStatusBarColor(R.color.cB3ffffff, statusBarView)
        if (isSignInMode) {
            setTitleText("扫码签到")
            setTipText("参加培训时，请扫描场地二维码进行签到")
        }
    }

    override fun initData() {
        super.initData()
        ActivityStack.getInstance().addActivity(this)
        carId = intent?.extras?.getString("carId")
        workNo = intent?.extras?.getString("workNo")
        chargingOperatorId = intent?.extras?.getString("chargingOperatorId")

        // Without a car id the scanner is used for sign-in
        if (carId.isNullOrEmpty()) {
            isSignInMode = true
        }

        initViewModel()
        observeViewModel()
    }

    override fun startScanning() {
        // Scanning starts only when isWithinValidPeriod() returns true; otherwise the scan is not
        // begun here.
        if (isWithinValidPeriod()) {
            super.startScanning()
        }
    }

    override fun getSizeInDp(): Float = 0F

    override fun isBaseOnWidth(): Boolean = true

    override fun onDestroy() {
        super.onDestroy()
        dismissLoadingDialog()
        viewModel?.let { lifecycle.removeObserver(it) }
        // Drops any pending 2000 ms status poll so it cannot run after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null)
        ActivityStack.getInstance().removeActivity(this)
    }

    private var immersionBar: ImmersionBar? = null
    private val mLoadingDialog: LoadingDialog by lazy(LazyThreadSafetyMode.NONE) { LoadingDialog(this) }
    /**
     * The no-argument Handler binds to the looper of the thread that first touches it, which here
     * is the main thread, so the delayed polls run on it.
     */
    private val mHandler: Handler by lazy(LazyThreadSafetyMode.NONE) { Handler() }

    private fun dismissLoadingDialog() {
        dismissSafely(mLoadingDialog)
    }

    private fun observeViewModel() {
        viewModel?.getStateLiveData()?.observe(this, Observer {
            when (it) {
                is CodeState -> {
                    // Shows the loading dialog with the state's value as its tip; an EmptyState
                    // hides it again.
                    showDialog(it.value)
                }

                is EmptyState -> {
                    dismissLoadingDialog()
                }

                is ErrorInfo -> {
                    restartScanIfNotSucceeded()
                    toast(this, it.message)
                }

                is ScannerViewModel.StartChargingState -> {
                    handleStartCharging(it.result)
                }

                is ScannerViewModel.ChargingStatusState -> {
                    handleChargingOrderStatus(it.result)
                }

                is ScannerViewModel.QrCodeState -> {
                    // The parsed reply replaces both ids, so a reply without an operator id sends
                    // the user back to scanning instead of submitting.
                    connectorId = it.result?.connectorId
                    chargingOperatorId = it.result?.cooperationOperatorId
                    if (chargingOperatorId.isNullOrEmpty()) {
                        restartScan()
                    } else {
                        submitCharging()
                    }
                }

                is ScannerViewModel.LoadingState -> {
                    // LoadingState is handled as the sign-in success reply: it shows a toast and
                    // closes the scanner.
                    toast(this, "签到成功！")
                    finish()
                }
            }
        })
    }

    private fun initViewModel() {
        viewModel = ViewModelProviders.of(this)[ScannerViewModel::class.java].also {
            lifecycle.addObserver(it)
        }
    }

    private fun submitQrCode(content: String) {
        // Without an operator id, no request is sent and the scan gets no reply.
        chargingOperatorId?.let {
            val params = ArrayMap<String, Any?>()
            params["carId"] = carId
            params["cooperationOperatorId"] = it
            params["qrCodeContent"] = content
            params["workNo"] = workNo
            viewModel?.parseQrCode(params)
        }
    }

    private fun signIn(code: String?) {
        viewModel?.signIn(code)
    }

    override fun onScanResult(success: Boolean, result: String?) {
        super.onScanResult(success, result)
        // Recorded before any branch so that a later ErrorInfo knows whether to restart scanning.
        isScanned = success

        // Sign-in mode sends whatever was read, even a null or failed result, and skips all the
        // charging checks below.
        if (isSignInMode) {
            signIn(result)
            return
        }

        // A successful scan that is not a brand code is rejected, and the scanner is restarted
        // here.
        if (success && result != null && !isBrandCode(result)) {
            toast(this, "请输入合法的充电桩编号")
            restartScan()
            return
        }
        // A successful brand-code result becomes the connector id and is submitted at once; an
        // unsuccessful result is sent for parsing instead, with null turned into an empty string.
        qrCodeContent = result
        if (success) {
            connectorId = result
            submitCharging()
        } else {
            submitQrCode(result ?: "")
        }
    }

    private fun restartScanIfNotSucceeded() {
        if (!isScanned) {
            restartScan()
        }
    }

    private fun setStatusBarColor(statusColor: Int, statusView: View?) {
        immersionBar = ImmersionBar.with(this)
                .statusBarColor(statusColor)
                .statusBarDarkFont(true, .2f)
        statusView?.let {
            immersionBar?.statusBarView(it)
        }
        immersionBar?.init()
    }

    private fun showDialog(isShow: Any) {
        // setTips takes Any, so the CodeState value is passed through without conversion.
        mLoadingDialog.setTips(isShow)
        mLoadingDialog.show()
    }

    private fun requestChargingStatus() {
        // Each poll makes the loading dialog non-cancelable while the order is pending.
        mLoadingDialog.setCancelable(false)
        viewModel?.getChargingStatus(carId, workNo)
    }

    /**
     * 提交充电信息
     */
    private fun submitCharging() {
        // Sends all five fields as they stand; on the direct-scan path, chargingOperatorId is
        // still the intent extra, which may be null.
        viewModel?.startCharging(carId, workNo, connectorId, chargingOperatorId, qrCodeContent)
    }

    /**
     * 跳转充电桩页面
     */
    private fun navigateToChargingStation() {
        // Posts the refreshCarMapActivity string on the bus, asks ActivityStack to finish the
        // first ChargingStationActivity, then closes this screen.
        sendBusMsg(BusState.StringBusState("refreshCarMapActivity"))
        ActivityStack.getInstance().finishFirstOfClass(ChargingStationActivity::class.java)
        finish()
    }

    /**
     * 处理申请充电返回值
     */
    private fun handleStartCharging(result: StartChargingBean?) {
        when {
            // A null chargeState, including a null result, falls back to matching the message
            // text. A message containing the description of status 1 or 2 leads to the charging
            // station page; anything else just closes. Past this branch, result is smart-cast to
            // non-null.
            result?.chargeState == null -> {
                val msg = result?.msg ?: ""
                toast(this, msg)
                if (msg.contains(ChargingStatusEnum.CHARGING_STATUS_1.chargingStatusDesc)
                        || msg.contains(ChargingStatusEnum.CHARGING_STATUS_2.chargingStatusDesc)) {
                    navigateToChargingStation()
                } else {
                    finish()
                }
            }
            result.chargeState == ChargingStatusEnum.CHARGING_STATUS_5.chargingStatusId
                    || result.chargeState == ChargingStatusEnum.CHARGING_STATUS_6.chargingStatusId -> {
                toast(this, result.msg)
                finish()
            }
            result.chargeState == ChargingStatusEnum.CHARGING_STATUS_1.chargingStatusId
                    || result.chargeState == ChargingStatusEnum.CHARGING_STATUS_3.chargingStatusId -> {
                // Status 1 or 3 means the order is not settled yet, so the first status check is
                // sent at once with no delay.
                requestChargingStatus()
            }
            else -> {
                // Any state value other than 1, 3, 5 or 6 is treated as success.
                toastRes(this, R.string.work_charging_success_tips)
                navigateToChargingStation()
            }
        }
    }

    /**
     * 处理充电状态值
     */
    private fun handleChargingOrderStatus(result: ChargingStatusBean?) {
        when {
            result?.chargingOrderStatus == null -> {
                toast(this@ScannerActivity, result?.msg)
                finish()
            }
            // Unlike handleStartCharging, status 5 here leads to the charging station page rather
            // than only closing.
            result.chargingOrderStatus == ChargingStatusEnum.CHARGING_STATUS_5.chargingStatusId -> {
                toast(this@ScannerActivity, result.msg
                        ?: ChargingStatusEnum.CHARGING_STATUS_5.chargingStatusDesc)
                navigateToChargingStation()
            }
            result.chargingOrderStatus == ChargingStatusEnum.CHARGING_STATUS_6.chargingStatusId -> {
                toast(this@ScannerActivity, result.msg
                        ?: ChargingStatusEnum.CHARGING_STATUS_6.chargingStatusDesc)
                finish()
            }
            result.chargingOrderStatus == ChargingStatusEnum.CHARGING_STATUS_1.chargingStatusId
                    || result.chargingOrderStatus == ChargingStatusEnum.CHARGING_STATUS_3.chargingStatusId -> {
                // For example, a start reply with status 1 triggers one immediate status request.
                // Each later reply of 1 or 3 schedules another request 2000 ms later. The loop
                // stops at the first other value or when onDestroy clears the handler.
                mHandler.postDelayed({ requestChargingStatus() }, 2000)
            }
            else -> {
                toastRes(this@ScannerActivity, R.string.work_charging_success_tips)
                navigateToChargingStation()
            }
        }
    }
}
