/*
 * Activity, reached through the route "/work/ShuttleUnSendActivity", for filing a not-delivered
 * report on a shuttle order or viewing one already filed. initData reads the order type, work
 * number and task number from the intent, then starts one load: the reason list for a new report,
 * or the saved report for the view flow. The delegate takes photos and submits through callbacks
 * set in initListener. The view model's replies come back as states in handleState, which sends
 * them to the loading indicator, toasts or the delegate. A successful post ends with a tip dialog
 * that opens the unfinished-work template for the same work and task.
 */
package com.dalvivo.work.ui.shuttleTemplate.view

import android.content.Intent

import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.toast
import com.dalvivo.newbase.activity.BaseMVVMPActivity
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.work.databinding.ActivityShuttleUnSendBinding
import com.dalvivo.work.ui.shuttleTemplate.bean.ShuttleTemplateId
import com.dalvivo.work.ui.shuttleTemplate.model.ShuttleCarModel
import com.dalvivo.work.ui.shuttleTemplate.viewmodel.ShuttleCarViewModel

/**
 * 未送达机制
 */
@Route(path = "/work/ShuttleUnSendActivity")
class ShuttleUnSendActivity :
    BaseMVVMPActivity<ActivityShuttleUnSendBinding, ShuttleUnSendDelegate, ShuttleCarModel, ShuttleCarViewModel>() {

    private var workNo: String? = null
    private var taskNo: String? = null
    /**
     * Set in initData. It is 1 (new report) unless the intent asks for 2 (view a filed report).
     */
    private var carOrderType: Int = ARG_UN_SEND //班车业务类型

    fun hasTitleBar(): Boolean {
        return false
    }

    override fun initData() {
        // Falls back to 1 when the intent, its extras or the key are missing. A value other than 1
        // or 2 starts no load at all, because the when below has no else branch.
        carOrderType = intent?.extras?.getInt(ARG_CAR_ORDER_TYPE, ARG_UN_SEND) ?: ARG_UN_SEND
        // Either number may stay null when the extra is absent.
        workNo = intent?.extras?.getString(ARG_WORK_NO)
        taskNo = intent?.extras?.getString(ARG_TASK_NO)
        when (carOrderType) {

            ARG_UN_SEND -> {
                viewModel?.getNotSendReasons()
            }
            ARG_IS_CANCEL -> {
                // The view flow loads the submitted not-delivered report as soon as the page opens,
                // with an empty work number if none was passed.
                viewModel?.getNotSendInfo(workNo ?: "")
            }
        }
    }


    override fun initView() {

    }


    override fun initListener() {
        viewDelegate?.setStartCameraCallback {
            // The delegate builds the camera intent. Its result returns to onActivityResult under
            // request code 16.
            startActivityForResult(it, REQUEST_CAMERA_IMAGE)
        }
        viewDelegate?.setSubmitCallback {
            // The work number is added to whatever the delegate collected before posting, even
            // when it is null.
            it.put("workNo", workNo)
            viewModel?.postNotSendDetail(it)
        }
    }

    override fun getDelegateClass(): Class<ShuttleUnSendDelegate> {
        return ShuttleUnSendDelegate::class.java
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled capture or a different request code uploads nothing.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA_IMAGE) {
            viewDelegate?.uploadPhoto()
        }
    }

    override fun getViewModelClass(): Class<ShuttleCarViewModel> {
        return ShuttleCarViewModel::class.java
    }

    override fun inflateBinding(): ActivityShuttleUnSendBinding {
        return ActivityShuttleUnSendBinding.inflate(layoutInflater)
    }

    override fun handleState(state: ViewState) {
        when (state) {
            is ValueState -> {
                showLoading(state.value)
            }
            is EmptyViewState -> {
                dismissLoading()
            }
            is ErrorInfo -> {
                toast(state.errorMsg)
            }
            is ShuttleCarModel.NotSendInfoErrorState -> {
                // When the filed report cannot be loaded, the input views are hidden so there is
                // nothing left to edit.
                toast(state.msg)
                viewDelegate?.hideInputViews()
            }
            is ShuttleCarModel.PostSuccessState -> {
                viewDelegate?.showServiceTipDialog {
                    // The work and task numbers are passed on as read from the intent, so either
                    // may be null.
                    viewDelegate?.navigateToTemplate(ShuttleTemplateId.TEMPLATE_UN_COMPLETE, workNo, taskNo)
                }
            }
            is ShuttleCarModel.NotSendInfoState -> {
                viewDelegate?.showNotSendInfo(state.notSendInfo)
            }
            is ShuttleCarModel.NotSendReasonState -> {
                viewDelegate?.showReasons(state.reasons)
            }
        }
    }

    companion object {
        private const val ARG_CAR_ORDER_TYPE = "carOrderType"
        private const val ARG_WORK_NO = "workNo"
        private const val ARG_TASK_NO = "taskNo"
        private const val ARG_UN_SEND = 1
        private const val ARG_IS_CANCEL = 2
        private const val REQUEST_CAMERA_IMAGE = 16
    }

}
