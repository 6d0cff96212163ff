/*
 * Runs the map screen for a rescue task, letting the worker pick remote or on-site rescue, switch
 * between them, submit arrival photos and end the rescue. Taps and confirmations call
 * RescuingCarViewModel, and its results come back as ViewState values in observeViewModel, which
 * then update the views or open the next screen. The chosen rescue type is kept in btn_rescue.tag,
 * and later steps compare it against rescueTypes. The shared TipPopupDialog reports back with the
 * type set by setType, so each caller must call setType before the user can confirm.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.view

import android.content.Intent
import android.os.Handler
import android.view.View
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.dalvivo.base.util.ActivityStack
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo_check_control.bluetooth.BleHelper
import com.fenviren.dj.dalvivo_check_control.bluetooth.disconnect
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.bean.SerializableMap
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.dismissDialog
import com.fenviren.dj.dalvivo_check_control.common.extra.getTextString
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.extra.startSipCall
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.info.view.RescueInfoActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.transfer.view.TransferActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.viewmodel.RescuingCarViewModel
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view.SipCallActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.view.CarMapActivity
import com.fenviren.dj.dalvivo_check_control.widget.dialog.CallTipsDialog
import com.fenviren.dj.dalvivo_check_control.widget.dialog.TipPopupDialog
import kotlinx.android.synthetic.main.activity_rescuing_car.*

@Route(path = "/cartask/RescuingCarActivity")
class RescuingCarActivity : CarMapActivity<RescuingCarViewModel>(), View.OnClickListener {

    var taskType: String? = null
    var rescueCarMarker: Marker? = null
    var rescueMarker: Marker? = null
    // Read only by openRescueStatus: the value 0 opens RescueFeeActivity, while null or any other
    // value opens RescueStatusActivity.
    var rescueStatus: Int? = null
    // Keys 1 to 3 start as null via initPhotoMap, the whole map is replaced by the one returned
    // for request 18, and it is cleared in onDestroy.
    var mRescuePhotoMap: HashMap<Int, Any?> = hashMapOf()
    // LazyThreadSafetyMode.NONE skips locking, which holds because this dialog is only reached
    // from click, dialog, lifecycle and LiveData callbacks.
    private val mCallTipsDialog: CallTipsDialog by lazy(LazyThreadSafetyMode.NONE) { CallTipsDialog(this, ::tapCallTipsDialog) }
    // first is passed as callerId to startSipCall and second as the user shown in the call dialog;
    // onClick does nothing while this is null.
    var tipPopupDialog: Pair<String, String>? = null
    var rescueAddress: String? = null
    // Confirming calls tapTipPopupDialog with whatever type was last set through setType.
    private val mTipPopupDialog: TipPopupDialog by lazy(LazyThreadSafetyMode.NONE) { TipPopupDialog(this, ::tapTipPopupDialog) }

    companion object {
        /**
         * The handler lives in the companion, so every instance of this screen shares it and the
         * runnable below.
         */
        internal val handler by lazy { Handler() }
        /**
         * Once posted, it reposts itself every 1000 ms, so the bus message repeats until the
         * runnable is removed, as onDestroy does.
         */
        val onSiteRunnable: Runnable = object : Runnable {
            override fun run() {
                BusState.StringBusState("cartask_timeActivity", "").sendBusMsg()
                handler.postDelayed(this, 1000)
            }
        }
        private val photoKeyList = intArrayOf(1, 2, 3)
        /**
         * Index 0 ("remote") and index 1 ("arrived") are the only values compared against
         * btn_rescue.tag and sent to the view model.
         */
        val rescueTypes = arrayListOf("remote", "arrived")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_rescuing_car
    }

    override fun getViewModelClass(): Class<RescuingCarViewModel> {
        return RescuingCarViewModel::class.java
    }

    override fun onInitDataExtra() {
        super.onInitDataExtra()
        // The reply arrives as RescueInfoState in observeViewModel.
        queryTaskInfo()
    }

    fun initPhotoMap() {
        for (i in photoKeyList) {
            mRescuePhotoMap[i] = null
        }
    }

    override fun initData() {
        super.initData()
        // Paired with removeActivity in onDestroy.
        ActivityStack.getInstance().addActivity(this)
        initPhotoMap()
    }

    override fun initListener() {
        super.initListener()
        tv_rescue_car_remotely.setOnClickListener(this)
        iv_call.setOnClickListener(this)
        tv_transfer.clickWithTrigger {
            val intent = Intent(this, TransferActivity::class.java)
            intent.putExtra("taskNo", taskNo)
            intent.putExtra("carId", carId)
            startActivity(intent)
        }
        cl_rescue_car_info.clickWithTrigger {
            trackEvent("救援工单", "救援详情", "点击")
            // Falls back to _mTaskNo when taskNo is empty.
            val it = if (taskNo.isEmpty()) _mTaskNo else taskNo
            val intent = Intent(this, RescueInfoActivity::class.java)
            intent.putExtra("taskNo", it)
            intent.putExtra("plateNumber", tv_plate_num.getTextString())
            startActivity(intent)
        }
        //开始/结束救援
        btn_rescue.clickWithTrigger {
            // The button label picks the action: the end label leads to a confirmation, and any
            // other label starts the arrival photo step.
            if (it.getTextString() == this.getString(R.string.rescuing_car_end)) {
                mTipPopupDialog.show()
                // For a remote rescue, type 38 means confirming runs startOnSiteRescue with the
                // remote type and then reaches openRescueStatus through StartRescueState, while
                // type 0 goes straight to openRescueStatus.
                if (rescueTypes[0] == it.tag) {
                    mTipPopupDialog.setType(38)
                    mTipPopupDialog.showButtons(strSure = getString(R.string.dialog_sure))
                    mTipPopupDialog.showContent("点击结束救援之后，将不可切换为“现场救援”，请您确认救援工作已经完成。")
                } else {
                    mTipPopupDialog.setType(0)
                    mTipPopupDialog.showButtons(strSure = getString(R.string.dialog_sure))
                    mTipPopupDialog.showContent("确定结束救援？")
                }
            } else {
                trackEvent("救援工单", "救援到场拍照", "点击")
                startTakePhoto(1)
            }
        }
        ll_help_return_car.clickWithTrigger {
            val intent = Intent(this, RescuingNearParkingActivity::class.java)
            intent.putExtra("carId", carId)
            intent.putExtra("taskType", taskType)
            // The result comes back in onActivityResult under request code 19.
            startActivityForResult(intent, 19)
        }
        btn_rescue_remotely.clickWithTrigger {
            startRescuingActivity(rescueTypes[0])
        }
        btn_rescue_on_site.clickWithTrigger {
            // On-site rescue needs a type 37 confirmation first, while remote is selected at once.
            showOnSiteConfirm()
        }
    }

    override fun initView() {
        super.initView()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        mViewModel?.getState?.observe(this, Observer<ViewState> {
            // A null state is ignored.
            it ?: return@Observer
            when (it) {
                is NoError -> {
                    hideLoading()
                }
                is LoadingState -> {
                    showLoading(this.getString(it.resId))
                }
                is ErrorState -> {
                    showToast(it.errorMsg)
                    // Task errors close the screen after the toast; other errors only show the
                    // toast.
                    if (it.errorCode == ApiErrorCode.CODE_TASK_ERROR) finish()
                }
                is RescuingCarViewModel.RescueInfoState -> {
                    setRescueInfo(it.rescueInfo)
                    // Bluetooth is disconnected each time task info loads.
                    BleHelper.disconnect()
                }
                is RescuingCarViewModel.StartRescueState -> {
                    // For a remote rescue, a successful start goes on to the status or fee screen,
                    // and any other type refreshes the task in place.
                    if (rescueTypes[0] == btn_rescue.tag) openRescueStatus() else {
                        showToast("成功开始救援")
                        queryTaskInfo()
                        reloadData()
                    }
                }
                is RescuingCarViewModel.SelectRescueTypeState -> {
                    startTakingActivity(it.rescueType)
                }
                is RescuingCarViewModel.SwitchRescueTypeState -> {
                    startTakingActivity(it.rescueType)
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when {
            // If the label shows rescue_switch_way_tips, this tap falls through to the else branch
            // like iv_call. It then opens the call dialog, but only when tipPopupDialog is set.
            v?.id == R.id.tv_rescue_car_remotely && tv_rescue_car_remotely.getTextString() != this.getString(R.string.rescue_switch_way_tips) -> {
                //切换远程or到场救援
                if (tv_rescue_car_remotely.getTextString() == this.getString(R.string.rescue_switch_on_site_tips)) {
                    showOnSiteConfirm()
                } else {
                    finishRescue()
                }
            }
            else -> tipPopupDialog?.let {
                mCallTipsDialog.show()
                mCallTipsDialog.showCallUser(it.second)
            }
        }
    }

    // Both selecting and switching the type end here, which stores the type in btn_rescue.tag and
    // makes group_rescue_one_way visible, and tapTipPopupDialog relies on that visibility.
    private fun startTakingActivity(rescueType: String?) {
        btn_rescue.tag = rescueType
        group_rescue_way.visibility = View.GONE
        group_rescue_one_way.visibility = View.VISIBLE
        tv_rescue_car_remotely.visibility = View.VISIBLE
        // Only the remote type relabels btn_rescue to the end label; for other types the task is
        // queried again.
        if (rescueType == rescueTypes[0]) {
            tv_rescue_car_remotely.setText(R.string.rescue_switch_on_site_tips)
            btn_rescue.setText(R.string.rescuing_car_end)
        } else {
            tv_rescue_car_remotely.setText(R.string.rescue_switch_remotely_tips)
            queryTaskInfo()
        }
    }

    private fun startRescuingActivity(rescueType: String) {
        mViewModel?.selectRescueType(taskNo, rescueType)
    }

    private fun finishRescue() {
        mViewModel?.switchRescueType(taskNo)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            19 -> {
                handleHelpReturnCarView()
                queryTaskInfo()
            }
            18 -> {
                val bundle = data?.getBundleExtra("photoInfo")
                val serializableMap = bundle?.getSerializable("photoMap") as SerializableMap?
                val saveMap = serializableMap?.map ?: return
                mRescuePhotoMap = saveMap
                submitRescuePhotos()
            }
        }
    }

    private fun submitRescuePhotos() {
        // Nothing is sent unless there is a path list and a target position.
        val photoList = this.getPathList() ?: return
        targetLatLng ?: return
        // The distance check is sent as a flag with the photos and does not block the request.
        mViewModel?.startRescue(taskNo, isNearCar(), rescueTypes[1], photoList)
    }

    //判断当前位置和车辆位置距离是否在500米以内
    private fun isNearCar(): Boolean {
        val startLatLng = LatLng(AppPreferences2.lat.toDouble(), AppPreferences2.lng.toDouble())
        // calculateLineDistance gives metres, and the limit is inclusive: 500.0 m counts as near,
        // 500.1 m does not.
        val distance = AMapUtils.calculateLineDistance(startLatLng, targetLatLng)
        return distance <= 500
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStack.getInstance().removeActivity(this)
        clearRescueCarMarker()
        clearRescuingParkingMarker()
        // The runnable is shared, so removing it here stops it for all instances.
        handler.removeCallbacks(onSiteRunnable)
        dismissDialog(mCallTipsDialog)
        dismissDialog(mTipPopupDialog)
        mRescuePhotoMap.clear()
    }

    override fun onPause() {
        super.onPause()
        onPageEnd("救援工单")
    }

    override fun onResume() {
        super.onResume()
        onPageStart("救援工单")
    }

    //唤起电话咨询
    private fun tapCallTipsDialog(isCall: Boolean, telephone: String?) {
        // A cancelled dialog or a missing number does nothing; otherwise the contact time is
        // reported before the call starts.
        if (!isCall || telephone == null) return
        reportTime()
        startSipCall(telephone, callerId = tipPopupDialog?.first, userRole = SipCallActivity.userTypes[0],
                callSource = SipCallActivity.taskTypes[0])
    }

    private fun reportTime() {
        // The time is sent in epoch milliseconds.
        mViewModel?.contactUser(taskNo, System.currentTimeMillis())
    }

    //执行操作
    private fun tapTipPopupDialog(isCancel: Boolean, type: Int) {
        if (isCancel) return
        // Type 37 switches the rescue type if one is already chosen, which group_rescue_one_way
        // shows; otherwise it selects "arrived".
        if (type == 37) {
            if (group_rescue_one_way.visibility == View.VISIBLE) {
                finishRescue()
            } else {
                startRescuingActivity(rescueTypes[1])
            }
        } else if (type == 38) {
            startOnSiteRescue()
        } else {
            // Every other type, including 0, opens the status or fee screen.
            openRescueStatus()
        }
    }

    private fun openRescueStatus() {
        if (rescueStatus == null || rescueStatus != 0) {
            val intent = Intent(this, RescueStatusActivity::class.java)
            intent.putExtra("taskNo", taskNo)
            startActivity(intent)
        } else {
            RescueFeeActivity.start(this, taskNo)
        }
    }

    //现场救援确认弹窗
    private fun showOnSiteConfirm() {
        mTipPopupDialog.show()
        mTipPopupDialog.setType(37)
        mTipPopupDialog.showButtons(strSure = getString(R.string.dialog_sure))
        // The text warns that choosing on-site rescue stops billing on the user's side and asks
        // for confirmation.
        mTipPopupDialog.showContent("若您选择现场救援，ExampleDrive用户端即刻停止计费。\n确认现场救援吗？")
    }

    //开始现场救援
    private fun startOnSiteRescue() {
        // Without a target position the request is skipped; unlike the arrival path, no photo list
        // is sent.
        targetLatLng ?: return
        mViewModel?.startRescue(taskNo, isNearCar(), rescueTypes[0])
    }

}
