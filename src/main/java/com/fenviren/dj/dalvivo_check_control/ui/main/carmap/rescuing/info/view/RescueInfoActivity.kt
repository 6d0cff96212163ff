/*
 * Shows the details of one rescue task and lets the user grab it or post a message to it. Intent
 * extras give the task number, plate, car id and a source flag. The view model is asked for the
 * detail, and its state LiveData drives every screen change: loading, binding fields and the
 * message list, errors, and moving on once the grab succeeds. A successful grab notifies the map
 * over the bus, then replaces this screen with RescuingCarActivity. Returning with RESULT_OK from
 * the send-message screen reloads the detail.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.info.view

import com.fenviren.dj.dalvivo.bus.BusState
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.fenviren.dj.dalvivo.bus.BusState.StringBusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.RescueInfoMsgAdapter
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.setCarDeviceStatusColor
import com.fenviren.dj.dalvivo_check_control.common.extra.showErrorToast
import com.fenviren.dj.dalvivo_check_control.common.extra.startWebViewActivity
import com.fenviren.dj.dalvivo_check_control.common.util.DateUtils
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.info.viewmodel.RescueInfoViewModel
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.view.RescuingCarActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.RescueMsgInfo
import com.fenviren.dj.dalvivo_check_control.widget.dialog.TipPopupDialog
import kotlinx.android.synthetic.main.activity_rescue_info.*
import kotlin.LazyThreadSafetyMode

/**
 * description  救援详情
 */
@Route(path = "/cartask/RescueInfoActivity")
class RescueInfoActivity : BaseMVVMActivity<RescueInfoViewModel>() {

    /**
     * Request code for SendRescueMsgActivity. onActivityResult has a parameter with the same name,
     * so it must compare against this.requestCode.
     */
    private val requestCode = 2

    /**
     * Each extra falls back to an empty string when the launching Intent lacks it, so later code
     * never sees a missing task number as null.
     */
    private val mTaskNo by extraProperty("taskNo", "")
    private val mPlateNum by extraProperty("plateNumber", "")
    private val mCarId by extraProperty("carId", "")
    /**
     * Only checked for emptiness: an empty value hides the grab button, while any other value
     * shows it.
     */
    private val mRescueDetailSource by extraProperty("rescueDetailSource", "")
    /**
     * Reused for each bind: cleared and refilled before it is handed to the adapter.
     */
    private val msgList = mutableListOf<RescueMsgInfo.MsgInfo>()

    private val mMsgAdapter by lazy {
        RescueInfoMsgAdapter(this, null)
    }

    /**
     * Built on first use, which happens only when the state observer gets an exam-required error.
     */
    private val mTipPopupDialog by lazy(LazyThreadSafetyMode.NONE) {
        TipPopupDialog(this) { success, view ->
            if (!success) {
                startWebViewActivity()
            }
        }
    }

    override fun initData() {
        super.initData()
        tv_title.text = "$mPlateNum" + "救援详情"
        // Without a source extra the user can only view the task, so the grab button is hidden.
        if (mRescueDetailSource.isEmpty()) {
            tv_transfer.visibility = View.GONE
        } else {
            tv_transfer.text = getString(R.string.grab_order)
        }
        // The first load happens here. Later loads come only from onActivityResult.
        refresh()
    }

    override fun initListener() {
        super.initListener()
        tv_transfer.clickWithTrigger {
            trackEvent("救援详情", "救援详情抢单", "点击")
            requestTransfer(mCarId)
        }

        btn_send_msg.clickWithTrigger {
            trackEvent("救援详情", "救援详情发消息", "点击")
            // The task number is forwarded so the message is posted to this task. The result comes
            // back in onActivityResult.
            this@RescueInfoActivity.startActivityForResult(Intent(this@RescueInfoActivity, SendRescueMsgActivity::class.java).apply {
                putExtra("taskNo", mTaskNo)
            }, requestCode)
        }
    }


    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)

        setupRecycler()
    }

    override fun getViewModelClass(): Class<RescueInfoViewModel> = RescueInfoViewModel::class.java

    override fun observeViewModel() {
        super.observeViewModel()
        // A null state is skipped. The when has no else, so state types not listed here are
        // ignored.
        getViewModel()?.state?.observe(this, Observer<ViewState> { viewState ->
            viewState?.let {
                when (it) {
                    is LoadingState -> showLoading(getString(it.resId))

                    is NoError -> hideLoading()

                    is RescueInfoViewModel.StartRescueState -> {
                        // Tells the map to refresh its rescue markers before leaving. Hiding the
                        // button stops a second grab while the next screen opens.
                        StringBusState("cartask_refreshMapRescue").sendBusMsg()
                        tv_transfer.visibility = View.GONE
                        startRescuingCar(mTaskNo)
                    }

                    is RescueInfoViewModel.RescueInfoState -> bindRescueMsg(it.rescueInfo)

                    is ErrorState -> {
                        // Only the exam-required code opens the dialog; every other error becomes
                        // a toast with the server message.
                        if (it.errorCode == ApiErrorCode.examRequiredCode) {
                            mTipPopupDialog.apply {
                                show()
                                showButtons(getString(R.string.dialog_cancel), getString(R.string.go_exam))
                                showContent(getString(R.string.cartask_require_exam_tips))
                                setType(32)
                            }
                        } else {
                            showErrorToast(it.errorMsg)
                        }
                    }

                }
            }
        })
    }

    fun refresh() {
        loadRescueInfo()
    }

    //开始救援
    private fun startRescuingCar(taskNo: String) {
        val intent = Intent(this, RescuingCarActivity::class.java)
        intent.putExtra("taskNo", taskNo)
        startActivity(intent)
        // Finishing removes this screen from the back stack, so Back from the rescuing screen does
        // not return to a task that is already grabbed.
        finish()
    }

    //抢接任务
    private fun requestTransfer(carId: String?) {
        // A null id does nothing. An empty id is still sent to the view model.
        carId?.let {
            getViewModel()?.startRescue(it)
        }
    }

    //获取救援信息
    private fun loadRescueInfo() {
        getViewModel()?.getRescueDetail(mTaskNo)
    }

    private fun setupRecycler() {
        recycler_view_msg.layoutManager = LinearLayoutManager(this)
        recycler_view_msg.adapter = mMsgAdapter
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both checks are needed: a cancelled send, or a result for another request, leaves the
        // list as it is.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            loadRescueInfo()
        }
    }

    override fun onPause() {
        super.onPause()
        onPageEnd("救援详情")
    }

    override fun onResume() {
        super.onResume()
        onPageStart("救援详情")
    }

    override fun getLayoutId() = R.layout.activity_rescue_info

    private fun bindRescueMsg(msg: RescueMsgInfo) {
        tv_plate_num.text = msg.plateNum
        // Joins the car type and status age with a middle dot. For example, a type "A" with a
        // status time five minutes old gives "A·" plus whatever formatMinutesAgo returns for five
        // minutes.
        tv_car_type.text = "${msg.carTypeName}·${
            DateUtils.formatMinutesAgo(msg.statusTime)
        }"
        tv_car_info.text = "${msg.onLineName}·${msg.stopReason}"
        tv_car_info.setCarDeviceStatusColor(msg.onLineName)
        tv_parking_time.text =
            "${msg.power}·续航${msg.remainMileage}·停车${msg.parkingTimeDesc}·电瓶${msg.voltageDesc}"
        tv_parking_name.text =
            "${msg.parkingName}·${DateUtils.formatMinutesAgo(msg.locationTime)}"
        tv_car_desc.text = msg.taskTypeDesc

        // Clearing first keeps messages from an earlier load from piling up. A null message list
        // leaves the adapter empty.
        msgList.clear()
        msg.msg?.let {
            msgList.addAll(it)
        }
        mMsgAdapter.replaceData(msgList)
    }

}
