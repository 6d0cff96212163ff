/*
 * A screen that collects a reason for one work order and submits it, optionally with photos.
 * initData reads the page source and work number from the launching intent, sets the title and
 * reason text to match the source, and asks the view model for the feedback options. initListener
 * connects the delegate's camera, upload and submit callbacks to the activity and view model.
 * handleState turns view-model states into a loading indicator, a toast, the option list, or
 * closing the screen.
 */
package com.dalvivo.work.ui.worktemplate.cancellation.view

import android.app.Activity
import android.content.Intent
import androidx.collection.ArrayMap
import androidx.lifecycle.Observer
import com.dalvivo.base.ext.toast
import com.dalvivo.newbase.activity.BaseMVVMPActivity
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState
import com.dalvivo.newcommon.request.upload.CommonFragmentHolder
import com.dalvivo.newcommon.request.upload.Result
import com.dalvivo.work.R
import com.dalvivo.work.databinding.ActivityCancellationBinding
import com.dalvivo.work.ui.worktemplate.cancellation.model.CancellationModel
import com.dalvivo.work.ui.worktemplate.cancellation.viewmodel.CancellationViewModel

/**
 * @desc 取消订单、异常上报等原因提交页
 *
 */
class CancellationActivity :
    BaseMVVMPActivity<ActivityCancellationBinding, CancellationDelegate, CancellationModel, CancellationViewModel>() {

    /**
     * 页面来源
     */
    private var pageSource : Int? = null

    /**
     * 任务订单
     */
    private var workNo : String? = null

    override fun initView() {

    }

    override fun initData() {
        // Bundle.getInt returns 0 when the key is absent, so the fallback of 1 only applies when
        // there are no extras at all. A source of 0 gets no title and falls to the empty branch,
        // but the options are still requested with 0.
        pageSource = intent?.extras?.getInt("pageSource") ?: 1
        workNo = intent?.extras?.getString("workNo")

        //根据不同的流程设置不同的标题和原因描述
        pageSource?.let {
            // Sources 3 and 4 share the same reason tips. Only source 4 changes the submit button
            // text; the other sources keep the delegate's default.
            when(it) {
                3 -> {
                    viewDelegate?.setTitle(R.string.abnormal_report)
                    viewDelegate?.setCancelReason(getString(R.string.abnormal_report_tips))
                }
                2 -> {
                    viewDelegate?.setTitle(getString(R.string.work_free_return_reason))
                    viewDelegate?.setCancelReason(getString(R.string.work_free_return_reason_tips))
                }
                1 -> {
                    viewDelegate?.setTitle(R.string.cancel_order)
                    viewDelegate?.setCancelReason(getString(R.string.cancel_order_tips))
                }
                4 -> {
                    viewDelegate?.setTitle(R.string.over_stop_report)
                    viewDelegate?.setCancelReason(getString(R.string.abnormal_report_tips))
                    viewDelegate?.setSubmitButtonText(getString(R.string.over_stop_btn_tips))
                }
                else -> {}
            }

        }
        viewModel?.getFeedBackOptions(pageSource!!)
    }

    override fun initListener() {
        //设置照相回调
        viewDelegate?.setStartCameraCallback {
            // Request code 16 must match the branch in onActivityResult, or a taken photo is never
            // uploaded.
            startActivityForResult(it, 16)
        }
        //上传照片
        viewDelegate?.setUploadFilesCallBack {imgPath->
            val map : ArrayMap<String, Any> = ArrayMap()
            // Each upload sends a single path in a list under the "files" key, with request type
            // 1.
            map["files"] = mutableListOf(imgPath)
            CommonFragmentHolder(this).request(
                1,
                map
            )?.observe(this, Observer {result->
                if (result is Result.Success) {
                    val urls = result.extraPaths
                    // A photo is added only when there is at least one local path and one returned
                    // path. The first local path is paired with the first returned path.
                    if (result.localPathList.isNotEmpty() && urls != null && urls.isNotEmpty()) {
                        viewDelegate?.addPhoto(result.localPathList[0], result.extraPaths?.get(0))
                    }
                }
            })
        }

        //提交反馈
        viewDelegate?.setSubmitFeedBack {
            // The delegate's form map gets the source and order number added here, so the view
            // model receives both. workNo may be null if it was not passed in.
            it["feedBackSource"] = pageSource
            it["workNo"] = workNo
            viewModel?.submitCancellation(it)
        }
    }

    //拍照
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed camera result is ignored, so no upload is attempted.
        if (resultCode == Activity.RESULT_OK) {
            when(requestCode) {
                16 -> {
                    //拍照返回后的处理
                    viewDelegate?.uploadPhoto()
                }
            }
        }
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
            is CancellationModel.FeedBackOptionsLoaded -> {
                viewDelegate?.setFeedBackOptions(state.options)
            }
            is CancellationModel.SendSucceeded -> {
                // Only source 4 reports RESULT_OK to the caller. Other sources finish without
                // setting a result.
                if (pageSource == 4) {
                    val intent = Intent()
                    this.setResult(Activity.RESULT_OK, intent)
                }
                finish()
            }
        }
    }

    fun isBackEnabled() = false

    override fun getViewModelClass() = CancellationViewModel::class.java

    override fun getDelegateClass() = CancellationDelegate::class.java

    override fun inflateBinding(): ActivityCancellationBinding  = ActivityCancellationBinding.inflate(layoutInflater)
}
