/*
 * Shows the outcome of a training exam, read from an ExamResultBean passed under the "examResult"
 * extra, and works with TrainViewModel. A result without a trainStepCode shows correct and wrong
 * counts. A result with a step code hides the counts and reports the result through the view model
 * instead. The button label set by showResult also acts as state: finish reads it back to decide
 * whether to close the training pages as well. View model states drive the loading indicator and
 * the error toasts.
 */
package com.dalvivo.certification.ui.train.view

import android.view.View
import androidx.collection.ArrayMap
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.getTrimmedText
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.toast
import com.dalvivo.base.util.ActivityStack
import com.dalvivo.certification.R
import com.dalvivo.certification.ui.train.model.ExamResultBean
import com.dalvivo.certification.ui.train.viewmodel.TrainViewModel
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import kotlinx.android.synthetic.main.activity_exam_result.*

/**
 * Class: [ExamResultActivity] 考试结果页面
 */
@Route(path = "/certification/ExamResultActivity")
class ExamResultActivity : BaseMVVMActivity<TrainViewModel>() {
    override fun getLayoutId(): Int = R.layout.activity_exam_result

    override fun getViewModelClass(): Class<TrainViewModel> = TrainViewModel::class.java

    override fun initView() {
        super.initView()
        setTitleText(getString(R.string.train_exam_result))
    }

    override fun initData() {
        super.initData()
        // If the extra is missing or null, nothing below runs, so the result text, counts and
        // button keep whatever the layout gives them.
        val bean = intent.extras?.getSerializable("examResult") as ExamResultBean?
        bean?.apply {
            showResult(passed)
            if (trainStepCode == null) {
                tv_pass_count.text = correctQuestionNumber.toString()
                tv_not_pass_count.text = wrongQuestionNumber.toString()
            } else {
                group_count.visibility = View.GONE
                submitResult(this)
            }
        }
    }

    private fun submitResult(bean: ExamResultBean) {
        val params = ArrayMap<String, Any?>()
        // The map carries the step's purchase context, while trainId goes separately as the first
        // argument to reportPayResult.
        params["trainStepCode"] = bean.trainStepCode
        params["commoditiesId"] = bean.commoditiesId
        params["shelvesId"] = bean.shelvesId
        params["salesClassfication"] = bean.salesClassification
        params["orderId"] = bean.orderId

        mViewModel?.reportPayResult(bean.trainId, params)
    }

    override fun initListener() {
        super.initListener()
        btn_done.setOnClickWithTrigger {
            finish()
        }
    }

    override fun finish() {
        // Comparing the label works because showResult sets the back-to-main text only for a
        // passed exam. Closing after a pass also finishes the first TrainMainActivity and
        // OffLineExamActivity on ActivityStack and posts closeCenterPage on the bus. After a
        // failure, only this page closes.
        if (btn_done.getTrimmedText() == getString(R.string.train_back_to_main)) {
            ActivityStack.inStance.finishFirstOfClass(TrainMainActivity::class.java)
            ActivityStack.inStance.finishFirstOfClass(OffLineExamActivity::class.java)
            BusState.StringBusState("closeCenterPage").sendBusMsg()
        }
        super.finish()
    }

    // true sets the success text and the back-to-main button. false sets the failure text and a
    // retry label, which finish treats as a plain close.
    private fun showResult(success: Boolean) {
        if (success) {
            tv_exam_result.setText(R.string.train_exam_result_success)
            btn_done.setText(R.string.train_back_to_main)
        } else {
            tv_exam_result.setText(R.string.train_exam_result_failed)
            btn_done.setText(R.string.train_exam_again)
        }
    }

    override fun startObserve() {
        super.startObserve()
        // CodeState shows loading with its value, EmptyState hides it and ErrorInfo toasts its
        // message; other states are ignored.
        observeData(mViewModel?.viewState, this) {
            it?.let {
                when (it) {
                    is CodeState -> {
                        showLoading(it.value)
                    }
                    is EmptyState -> {
                        dismissLoading()
                    }
                    is ErrorInfo -> {
                        toast(it.message)
                    }
                }
            }
        }
    }
}
