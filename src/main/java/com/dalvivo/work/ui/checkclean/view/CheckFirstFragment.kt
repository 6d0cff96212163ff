/*
 * Runs the first step of a check-and-clean flow. It shows the allowed video length and a
 * countdown, opens a video capture screen, shows the captured thumbnail and uploads the capture
 * info. The view model's state stream delivers three things: the video requirements, the capture
 * results and the upload outcomes. Capture details are kept through inherited setters and read
 * back when uploading. A successful upload of this step's type stops timing and moves the view
 * model to tab 1.
 */
package com.dalvivo.work.ui.checkclean.view

import android.os.Bundle
import androidx.core.view.isVisible
import com.dalvivo.base.ext.getTrimmedText
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.toast
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.work.R
import com.dalvivo.work.ui.checkclean.model.CheckVideoInfoBean
import com.dalvivo.work.ui.checkclean.viewmodel.CheckCleanViewModel
import kotlinx.android.synthetic.main.fragment_check_first.*
import kotlin.LazyThreadSafetyMode
import kotlin.lazy

class CheckFirstFragment : BaseCheckCleanFragment<CheckCleanViewModel>() {
    /**
     * Read once from index 1 of the activity's status codes. It serves both as the upload's report
     * type and as the filter for upload results.
     */
    private val mType: Int by lazy(LazyThreadSafetyMode.NONE) { CheckCleanActivity.statusCodes[1] }
    private val mCarId: String by lazy(LazyThreadSafetyMode.NONE) { viewModel?.carId ?: "" }
    private val mTaskNo: String by lazy(LazyThreadSafetyMode.NONE) { viewModel?.taskNo ?: "" }

    override fun getLayoutId() = R.layout.fragment_check_first

    override fun getViewModelClass() = CheckCleanViewModel::class.java

    override fun initData() {
        super.initData()
    }

    override fun initListener() {
        super.initListener()
        cl_capture.setOnClickWithTrigger {
            captureVideo()
        }
        btn_done.setOnClickWithTrigger {
            // The label decides the button's role. It starts as the capture text, and
            // showCaptureResult switches it to the upload text after a type-0 result.
            if (btn_done.getTrimmedText() == getString(R.string.work_capture_video)) {
                captureVideo()
            } else {
                uploadCheckInfo()
            }
        }
    }

    override fun startObserve() {
        super.startObserve()
        observe(viewModel?.state, this) { state ->
            when (state) {
                is CheckCleanViewModel.CheckVideoState -> {
                    showVideoInfo(state.checkVideoInfo)
                }
                is CheckCleanViewModel.VideoInfoState -> {
                    showCaptureResult(state.videoInfo, state.type)
                }
                is CheckCleanViewModel.CheckUploadState -> {
                    // Upload results with another report type are ignored, so they neither toast
                    // nor advance this step.
                    if (state.taskReportType != mType) return@observe
                    if (state.uploadSuccess == true) {
                        activity?.toast(getString(R.string.submit_success))
                        submit()
                    } else {
                        activity?.toast(getString(R.string.submit_failed))
                    }
                }
                else -> {

                }
            }
        }
    }

    override fun initView() {
        super.initView()
        bindTimeViews(tv_time, ch_billing_time)
    }

    private fun uploadCheckInfo() {
        viewModel?.uploadCheckInfo(mType, getTaskNo(), getVideoInfo())
    }

    private fun showCaptureResult(data: String, type: Int) {
        if (type == 0) {
            btn_done.setText(R.string.work_upload_video)
            // The data is expected as image path, duration, video path and task number. For
            // example, "a.jpg,12,b.mp4,T1" stores duration "12" and task number "T1".
            val split = data.split(",")
            val imagePath = split[0]
            val duration = split[1]
            val videoBinPath = split[2]
            val taskNo = split[3]
            group_capture_again.isVisible = true
            ImageLoader.loadRoundedImage(imagePath, iv_photo, radius = 10f)
            setVideoInfo(duration)
            setTaskNo(taskNo)
        }
    }

    private fun captureVideo() {
        val bundle = Bundle()
        bundle.putString("carId", viewModel?.carId)
        // Passes the "min,max" seconds string that showVideoInfo stored, so the capture screen
        // knows the allowed length.
        bundle.putString("captureDuration", getPhotoInfo())
        RouterHelper.instance.navigateForResult(
            "/work/CaptureVideoActivity",
            bundle,
            requireActivity(),
            104
            )
    }

    private fun submit() {
        // Timing stops before the tab switch, so the countdown does not keep running after this
        // step is done.
        stopTiming()
        viewModel?.selectTab(1)
    }

    private fun showVideoInfo(videoInfo: CheckVideoInfoBean?) {
        if (videoInfo == null) return
        // With minSecond 10 and maxSecond 30 this stores "10,30".
        setPhotoInfo("${videoInfo.minSecond},${videoInfo.maxSecond}")
        tv_notice_three.text = String.format(
            getString(R.string.work_capture_notice3),
            videoInfo.minSecond,
            videoInfo.maxSecond
        )
        startCountDown(videoInfo.taskEndCountDown, videoInfo.orderStartTimeCount)
    }

    override fun loadData() {}

    fun useEventBus() = true
}
