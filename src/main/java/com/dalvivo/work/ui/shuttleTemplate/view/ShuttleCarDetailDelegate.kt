/*
 * Drives the vehicle detail shuttle screen from the template controls. Each control that is
 * present reveals its own view: the reservation time, the next-step button, a title action that
 * opens a cancel-reservation dialog, and a countdown. The dialog's confirm and the countdown's
 * callback both go to the registered cancel-reservation callback. Tapping next-step submits a grab
 * request through GrabWorkProvider. An error result with code 7001 sends a bus message and closes
 * the page.
 */
package com.dalvivo.work.ui.shuttleTemplate.view

import androidx.collection.ArrayMap
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.work.R
import com.dalvivo.work.ui.event.GrabWorkProvider
import com.dalvivo.work.ui.event.GrabWorkState
import com.dalvivo.work.ui.shuttleTemplate.base.view.BaseShuttleDelegate
import com.dalvivo.work.ui.worktemplate.bean.ViewElementId
import com.dalvivo.work.ui.worktemplate.bean.WorkTemplateBean
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg

/**
 * @ Describe 车辆详情
 */
class ShuttleCarDetailDelegate : BaseShuttleDelegate() {
    /**
     * This stays null until the owning fragment sets it, so cancel attempts before then do
     * nothing.
     */
    private var cancelReserveCallback:(()->Unit)?=null

    /**
     * 取消预约回调
     */
    fun setCancelReserveCallback(cancelReserve:() -> Unit){
        this.cancelReserveCallback = cancelReserve
    }

    private fun cancelReserve(){
        cancelReserveCallback?.invoke()
    }

    override fun onTemplateBound(bean: WorkTemplateBean?) {
        // 车辆预约时间显示
        if (controls.containsKey(ViewElementId.PICKING_CAR_DISCRIBLE)){
            showView(viewBinding.tvCardTime)
            viewBinding.tvCardTime.text = controls[ViewElementId.PICKING_CAR_DISCRIBLE]?.text
        }
        // 下一步按钮
        if (controls.containsKey(ViewElementId.ELEMENT_GRAB_WORK)){
            showView(viewBinding.btnDone)
        }
        // 取消预约按钮
        if (controls.containsKey(ViewElementId.ELEMENT_CANCEL_RESERVE)){
            // The label falls back to a default when the control has no text. The cast assumes
            // this view lives inside a ShuttleTemplateActivity.
            val text =  controls[ViewElementId.ELEMENT_CANCEL_RESERVE]?.text ?: "取消预约"
            (rootView.context as ShuttleTemplateActivity).setTitleText(text, true) { showCancelReserveDialog() }
        }
        // 倒计时文案
        if (controls.containsKey(ViewElementId.ELEMENT_WAIT_COUNTDOWN)){
            val countDownControl = controls[ViewElementId.ELEMENT_WAIT_COUNTDOWN]
            showView(viewBinding.llDownTime)
            viewBinding.tvTimeDesc.text = countDownControl?.value ?: "预约倒计时"
            // Missing text becomes "0". Text that is not a plain integer makes toInt throw
            // NumberFormatException.
            val value = countDownControl?.text ?: "0"
            handlePopWorkCountDown(value.toInt(), isReserveCar = true){
                cancelReserve()
            }
        }
    }

    override fun commonTipDialogCallback(ok: Boolean, index: Int) {
        when(index){
            // This branch matches the index 35 set in showCancelReserveDialog.
            35 -> {
                if (ok){ cancelReserve() }
            }
        }
    }

    override fun initDefaultStatusBar() {
        super.initDefaultStatusBar()
        onViewInit()
    }

    /**
     * 取消预约
     */
    private fun showCancelReserveDialog(){
        mCommonTipDialog.apply {
            show()
            setIndex(35)
            showTips("是否取消预约？")
            setButtonTexts(getString(R.string.no), getString(R.string.yes))
        }
    }

    override fun onViewInit() {
        super.onViewInit()
        // carId is sent empty and limitTrafficCar as null. taskNo and businessType come from
        // workTemplateParams and are null when it is null.
        viewBinding.btnDone.setOnClickWithTrigger {
            val params = ArrayMap<String, Any?>()
            params["taskNo"] = workTemplateParams?.taskNo
            params["carId"] = ""
            params["limitTrafficCar"] =  null
            params["businessType"] =  workTemplateParams?.taskType
            val submitParams = GrabWorkProvider(context).submitParams(params)
            // The result is observed only when work listening is off in preferences and the
            // provider returned something observable. Otherwise the request's result is not
            // watched here.
            if (!AppPreferences.instance.getWorkListenOpen() && submitParams != null) {
                (rootView.context as ShuttleTemplateActivity).let {
                    submitParams.observe(it, androidx.lifecycle.Observer { result ->
                        // 错误码 7001 时通知预约申请成功并关闭页面
                        if (result is GrabWorkState.Error && result.code == 7001) {
                            BusState.StringBusState("reserveApplySuccess").sendBusMsg()
                            finishActivity()
                        }
                    })
                }
            }
        }
    }

    /**
     * Adds nothing beyond the base release.
     */
    override fun release() {
        super.release()
    }
}
