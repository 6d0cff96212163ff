/*
 * Drives the before-clean video step of the check-clean flow: it shows the allowed video length
 * and a countdown, launches video capture, then uploads the captured video. Data arrives through
 * the shared CheckCleanViewModel state. A clean-info event sets the limits and timers. A
 * video-info event of type 0 switches the screen into upload mode and stores the capture result in
 * the base fragment. An upload result tagged with the first tab key moves to tab index 1, and the
 * same btn_done button captures first and submits later, depending on its label.
 */
package com.dalvivo.work.ui.checkclean.view

import android.os.Bundle
import android.view.View
import android.widget.Chronometer
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.dalvivo.base.ext.getTrimmedText
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.toast
import com.dalvivo.base.image.ImageLoader
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.work.R
import com.dalvivo.work.ui.checkclean.viewmodel.CheckCleanViewModel
import com.dalvivo.work.ui.clean.model.BeforeCleanPhotoBean

class CleanFirstFragment : BaseCheckCleanFragment<CheckCleanViewModel>() {
    /**
     * Read once on first use and never refreshed, so a taskNo set on the view model afterwards is
     * not seen; a null taskNo becomes an empty string. NONE skips locking, which holds only while
     * access stays on the main thread.
     */
    private val mTaskNo by lazy(LazyThreadSafetyMode.NONE) {
        viewModel?.taskNo.orEmpty()
    }
    override fun getLayoutId(): Int = R.layout.fragment_clean_first

    override fun initData() {
        super.initData()
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<ConstraintLayout>(R.id.cl_capture).setOnClickWithTrigger(block = {
            launchCaptureVideo()
        })
        // The label picks the action: it shows the capture-video text until showUploadStep
        // relabels it with the upload text, after which a tap submits instead of recapturing.
        requireView().findViewById<AppCompatButton>(R.id.btn_done)
            .setOnClickWithTrigger(block = {
                if (it.getTrimmedText() == getString(R.string.work_capture_video)) {
                    launchCaptureVideo()
                } else {
                    submitTask()
                }
            })
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<FrameLayout>(R.id.fl_notice).visibility = View.GONE
        val tvTime = requireView().findViewById<AppCompatTextView>(R.id.tv_time)
        val chronometer = requireView().findViewById<Chronometer>(R.id.ch_billing_time)
        bindTimeViews(tvTime, chronometer)
    }

    override fun tryLoadData(): Boolean = true

    override fun loadData() {}

    override fun getViewModelClass(): Class<CheckCleanViewModel> = CheckCleanViewModel::class.java

    override fun initEvents() {
        super.initEvents()
        // The state stream is shared by the step fragments, so each branch has to ignore events
        // meant for another step.
        observe(viewModel?.state, this) {
            when (it) {
                is CheckCleanViewModel.CleanInfoState -> {
                    bindBean(it.cleanBean)
                }
                is CheckCleanViewModel.VideoInfoState -> {
                    showUploadStep(it.videoInfo, it.type)
                }
                is CheckCleanViewModel.PhotoUploadState -> {
                    // Upload results for other tabs come through the same stream and are dropped
                    // here.
                    if (it.photoFlag != CheckCleanActivity.tabKeys[0]) {
                        return@observe
                    }
                    if (it.uploadSuccess == true) {
                        activity?.toast(getString(R.string.submit_success))
                        switchStep()
                    } else {
                        activity?.toast(getString(R.string.submit_failed))
                    }
                }
            }
        }
    }

    private fun launchCaptureVideo() {
        val bundle = Bundle()
        bundle.putString("carId", viewModel?.carId)
        // Sends the "min,max" seconds string stored by bindBean, so the capture screen gets the
        // length limits; request code 104 tags the result.
        bundle.putString("captureDuration", getPhotoInfo())
        RouterHelper.navigateForResult(
            "/work/CaptureVideoActivity", bundle,
            requireActivity(), 104
        )
    }

    private fun bindBean(beforeCleanPhotoBean: BeforeCleanPhotoBean) {
        // Stored as one comma-joined string: min 10 and max 60 give "10,60", which
        // launchCaptureVideo forwards unchanged.
        setPhotoInfo("${beforeCleanPhotoBean.beforeCleanVideoMinSeconds},${beforeCleanPhotoBean.beforeCleanVideoMaxSeconds}")
        requireView().findViewById<AppCompatTextView>(R.id.tv_notice_three).text = String.format(
            getString(R.string.work_capture_notice3),
            beforeCleanPhotoBean.beforeCleanVideoMinSeconds,
            beforeCleanPhotoBean.beforeCleanVideoMaxSeconds
        )
        startCountDown(
            countDownSeconds = beforeCleanPhotoBean.taskEndCountDown,
            billingTime = beforeCleanPhotoBean.orderStartTimeCount
        )
    }

    private fun showUploadStep(videoInfo: String, type: Int) {
        // Type 0 marks a video for this step; any other type belongs to another step.
        if (type != 0) return
        requireView().findViewById<AppCompatButton>(R.id.btn_done)
            .setText(R.string.work_upload_video)
        // Expects at least four comma-separated fields. Destructuring a List throws
        // IndexOutOfBoundsException if there are fewer, and extra fields are ignored. For
        // "/a.mp4,15,u,t9", realPath is /a.mp4, the duration is 15 and tasksId is t9.
        val (realPath, videoPhotoRecordDuration, videoPhotoUploadUrl, tasksId) = videoInfo.split(
            ","
        )
        requireView().findViewById<Group>(R.id.group_capture_again).visibility = View.VISIBLE
        ImageLoader.loadRoundedImage(
            realPath,
            requireView().findViewById<AppCompatImageView>(R.id.iv_photo),
            radius = 10f
        )
        setVideoInfo(videoPhotoRecordDuration)
        setTaskNo(tasksId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun submitTask() {
        // Submits only once showUploadStep has stored a task id. That stored value goes out as
        // videoUrl and the stored duration field as videoPhotoUrl, while taskNo comes from
        // mTaskNo. getVideoInfo() must be non-null here, or !! throws.
        getTaskNo()?.let {
            viewModel?.uploadCleanVideo(
                taskNo = mTaskNo,
                photoFlag = CheckCleanActivity.tabKeys[0],
                videoUrl = it,
                videoPhotoUrl = getVideoInfo()!!
            )
        }
    }

    private fun switchStep() {
        // Stops the base fragment's timers before moving to tab index 1.
        stopTiming()
        viewModel?.selectTab(1)
    }
}
