/*
 * Shows one offline training, loaded by trainId through TrainCenterViewModel, and lets the user
 * join its exam or open a single step. The delegate owns the views and reports taps through the
 * sure and step callbacks. The activity turns these taps into view model calls or navigation, and
 * onStateChanged feeds the returned states back to the delegate. Both step taps and a ValueState
 * lead to OnLineExamActivity with trainOffline set. The page stays registered in ActivityStack for
 * its lifetime.
 */
package com.dalvivo.certification.ui.train.view

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.toast
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.base.util.ActivityStack
import com.dalvivo.certification.databinding.ActivityOfflineExamBinding
import com.dalvivo.certification.ui.train.delegate.OffLineExamDelegate
import com.dalvivo.certification.ui.train.model.TrainCenterModel
import com.dalvivo.certification.ui.train.viewmodel.TrainCenterViewModel
import com.dalvivo.newbase.activity.BaseMVVMPActivity
import com.dalvivo.newbase.viewmodel.EmptyViewState
import com.dalvivo.newbase.viewmodel.ErrorInfo
import com.dalvivo.newbase.viewmodel.ValueState
import com.dalvivo.newbase.viewmodel.ViewState

/**
 * Class: [OffLineExamActivity] 线下培训页面
 */
@Route(path = "/certification/OffLineExamActivity")
class OffLineExamActivity : BaseMVVMPActivity<ActivityOfflineExamBinding, OffLineExamDelegate, TrainCenterModel, TrainCenterViewModel>() {
    private var trainId: Int? = null
    private var trainName: String? = null

    override fun getDelegateClass(): Class<OffLineExamDelegate> = OffLineExamDelegate::class.java
    val isTitleVisible: Boolean
        get() = false
    override fun initView() {
    }

    override fun initData() {
        // Added here and removed in onDestroy, so the stack holds this page only while it exists.
        // ExamResultActivity closes it through the same stack after a passed exam.
        ActivityStack.inStance.addActivity(this)
        // Bundle.getInt returns 0 for a missing key, so trainId is null only when the intent or
        // its extras are null. With extras but no trainId, the detail request is made for 0.
        trainId = intent?.extras?.getInt("trainId")
        trainName = intent?.extras?.getString("trainName")
        getViewDelegate()?.setTitle(trainName ?: "")
        trainId?.run {
            requestTrainDetail(this)
        }
    }

    private fun requestTrainDetail(trainId: Int) {
        getViewModel()?.loadOfflineTrainInfo(trainId)
    }

    private fun requestJoinExam(trainId: Int) {
        getViewModel()?.joinExam(trainId)
    }

    override fun initListener() {
        getViewDelegate()?.setSureCallback {
            trainId?.run {
                requestJoinExam(this)
            }
        }
        getViewDelegate()?.setStepCallback {
            openOnlineExam(it)
        }
    }

    /**
     * A null step code is sent as -1. The ValueState path always passes null, so the online exam
     * then receives trainStepCode -1.
     */
    private fun openOnlineExam(trainStepCode: Int?) {
        trainId?.run {
            RouterHelper.navigateWithContext(
                "/certification/OnLineExamActivity",
                Bundle().apply {
                    putInt("trainId", this@run)
                    putInt("trainStepCode", trainStepCode ?: -1)
                    putBoolean("trainOffline", true)
                }
            )
        }
    }

    override fun inflateBinding(): ActivityOfflineExamBinding = ActivityOfflineExamBinding.inflate(layoutInflater)

    override fun onStateChanged(state: ViewState) {
        // A ValueState opens the online exam without a step. The detail and join-exam states both
        // rebind the delegate with their trainOfflineBean.
        when (state) {
            is ValueState -> openOnlineExam(null)
            is EmptyViewState -> {
                dismissLoadingState()
            }
            is ErrorInfo -> {
                toast(state.errorMsg)
            }
            is TrainCenterModel.TrainDetailState -> {
                getViewDelegate()?.bindData(state.trainOfflineBean)
            }
            is TrainCenterModel.TrainJoinExamState -> {
                getViewDelegate()?.bindData(state.trainOfflineBean)
            }
        }
    }

    override fun getViewModelClass(): Class<TrainCenterViewModel>? = TrainCenterViewModel::class.java

    override fun onDestroy() {
        ActivityStack.inStance.removeActivity(this)
        super.onDestroy()
    }

    companion object {
        /**
         * Starts this page with the two extras that initData reads back.
         */
        fun launch(trainId: Int, name: String) {
            RouterHelper.navigateWithContext(
                "/certification/OffLineExamActivity",
                Bundle().apply {
                    putInt("trainId", trainId)
                    putString("trainName", name)
                }
            )
        }
    }
}
