/*
 * Shows an online exam as a list of questions, lets the user tick options, and submits the chosen
 * answers. initData reads the training extras and starts the refresh layout's auto-refresh, whose
 * onRefresh callback asks TrainViewModel for the exam of trainId. The ExamLoaded state then fills
 * the adapter and keeps trainLastExamRecordId. Option taps change the selected flags on the
 * QuestionBean items in place, so submission reads the answers straight from the adapter's data. A
 * successful submit returns as ExamResultLoaded, which opens the result page and closes this
 * screen.
 */
package com.dalvivo.certification.ui.train.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.initRefreshLayoutStatus
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.toast
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.certification.R
import com.dalvivo.certification.adapter.OnLineExamAdapter
import com.dalvivo.certification.ui.train.model.ExamAnswerBean
import com.dalvivo.certification.ui.train.model.ExamBean
import com.dalvivo.certification.ui.train.model.ExamResultBean
import com.dalvivo.certification.ui.train.model.QuestionBean
import com.dalvivo.certification.ui.train.viewmodel.TrainViewModel
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_online_exam.*
import kotlin.LazyThreadSafetyMode

@Route(path = "/certification/OnLineExamActivity")
class OnLineExamActivity : BaseMVVMActivity<TrainViewModel>() {

    override fun getLayoutId(): Int = R.layout.activity_online_exam

    /**
     * Taken from the loaded exam and sent back with the answers; it stays null until an ExamLoaded
     * state brings a non-null exam.
     */
    private var trainLastExamRecordId: Int? = null

    private var trainId: Int? = null

    private var videoInfo: Boolean? = null

    /**
     * When true, finishPage does not route back to the training entry page.
     */
    private var trainOffline = false

    private var trainName: String? = null

    private var trainStepCode: Int? = null

    /**
     * Never filled; bindExam hands it to the adapter when the exam is null, which clears the list.
     */
    private val examList = mutableListOf<QuestionBean>()

    private val onLineExamAdapter by lazy(LazyThreadSafetyMode.NONE) { OnLineExamAdapter(this, null) }

    /**
     * One instance is reused for every submit; both fields are overwritten on each tap.
     */
    private var answerBean = ExamAnswerBean()

    override fun initData() {
        super.initData()
        val extras = intent.extras
        // Bundle.getInt returns 0 for a missing key, so trainId is null only when the intent has
        // no extras at all.
        trainId = extras?.getInt("trainId")
        trainStepCode = extras?.getInt("trainStepCode")
        trainOffline = extras?.getBoolean("trainOffline") ?: false
        trainName = extras?.getString("trainName")
        videoInfo = extras?.getBoolean("videoInfo")
        // Loading goes through the refresh layout: its auto-refresh fires onRefresh, which calls
        // loadExam.
        autoRefresh()
    }

    override fun initView() {
        super.initView()
        setTitleText(getString(R.string.train_online_exam))
        initRecycler()
        bindAdapter()
        initRefresh()
    }

    override fun initListener() {
        super.initListener()
        setupItemClick()
        btn_submit.setOnClickWithTrigger { _ ->
            val questionAnswers = arrayListOf<ExamAnswerBean.AnswersInfo>()
            // Builds one AnswersInfo per question, holding the aliases of its selected options in
            // option order.
            onLineExamAdapter.data.forEach {
                val answers = it.itemDetails.filter { item -> item.selected }
                    .map { m -> m.alias }.toMutableList()
                val answer = ExamAnswerBean.AnswersInfo(it.id, answers)
                questionAnswers.add(answer)
            }
            val noAnswer = questionAnswers.count {
                it.answers.isNullOrEmpty()
            }
            // With three questions where one has nothing selected, noAnswer is 1, so a toast is
            // shown and nothing is submitted.
            if (noAnswer > 0) {
                toast("有未答完的题目")
                return@setOnClickWithTrigger
            }
            answerBean.trainLastExamRecordId = trainLastExamRecordId
            answerBean.questionAnswers = questionAnswers
            submitAnswers()
        }

    }

    override fun startObserve() {
        super.startObserve()
        observeData(mViewModel?.viewState, this) { it.run {
            when (this) {
                is TrainViewModel.ExamLoaded -> {
                    bindExam(exam)
                }
                is TrainViewModel.ExamResultLoaded -> {
                    //提交答案查看结果
                    openResultPage(examResult)
                }
                is CodeState -> {
                    showLoading()
                }
                is ErrorInfo -> {
                    toast(message)
                }
                is EmptyState -> {
                    dismissLoading()
                }

            } }
        }
    }

    private fun bindAdapter() {
        onLineExamAdapter.bindToRecyclerView(getRecyclerView())
        onLineExamAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN)
    }

    private fun setupItemClick() {
        onLineExamAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (position >= adapter.data.size) {
                return@setOnItemChildClickListener
            }
            val question = (adapter.data[position] as QuestionBean)
            val details = question.itemDetails
            // Expects each clickable option to be a TextView whose tag is that option's String
            // alias.
            val textAlias = (view as TextView).tag as String
            // Single choice uses the view's selected state as the current state. With options A, B
            // and C and B selected, tapping B clears all three; tapping C leaves only C selected.
            if (question.questionType == QuestionBean.SINGLE_SELECTION) {
                details.forEach { item ->
                    if (view.isSelected && item.alias == textAlias) {
                        item.selected = false
                    } else {
                        item.selected = item.alias == textAlias
                    }
                }
            } else {
                // Multiple choice flips only the tapped option and leaves the others as they are.
                details.forEach { item ->
                    if (item.alias == textAlias) {
                        item.selected = !view.isSelected
                    }
                }
            }
            // Redraws the row so its option views show the new flags.
            onLineExamAdapter.notifyItemChanged(position)
        }
    }

    private fun bindExam(exam: ExamBean?) {
        // Resets the refresh layout first, so both the null and the loaded branches end the
        // refresh.
        getRefreshLayout().initRefreshLayoutStatus()
        if (exam == null) {
            onLineExamAdapter.replaceData(examList)
            return
        }
        trainLastExamRecordId = exam.trainLastExamRecordId
        onLineExamAdapter.replaceData(exam.trainQuestionInfos)
        // The bottom card with the submit button is shown only once at least one question exists;
        // nothing here hides it again.
        if (onLineExamAdapter.data.size > 0) {
            card_bottom.visibility = View.VISIBLE
        }
    }

    private fun initRecycler() {
        getRecyclerView().apply {
            layoutManager = LinearLayoutManager(this@OnLineExamActivity)
            adapter = onLineExamAdapter
        }
    }

    private fun initRefresh() {
        getRefreshLayout().setOnRefreshLoadMoreListener(
            object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Refresh and load-more both fetch the whole exam; refresh also puts the
                    // footer in its no-more-data state.
                    loadExam("more")
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    refreshLayout.setNoMoreData(true)
                    loadExam("refresh")
                }
            })
    }

    fun autoRefresh() {
        getRefreshLayout().apply {
            setEnableRefresh(true)
            setEnableLoadMore(true)
            autoRefresh()
        }
    }

    private fun loadExam(type: String) {
        // No request is made while trainId is null.
        trainId?.let {
            mViewModel?.getExamList(it)
        }
    }

    private fun submitAnswers() {
        mViewModel?.endExam(answerBean)
    }

    /**
     * The result goes to the result page as a Serializable extra, and finishing removes this exam
     * from the back stack.
     */
    private fun openResultPage(examResult: ExamResultBean?) {
        val bundle = Bundle()
        bundle.putSerializable("examResult", examResult)
        RouterHelper.navigateWithContext(
            "/certification/ExamResultActivity", bundle
        )
        finish()
    }

    /**
     * With a known trainId and an online training, routes to the training entry page with passExam
     * true and the original extras, using -1 and false when the step code or video flag is
     * missing.
     */
    override fun finishPage() {
        if (trainId != null && trainOffline.not()) {
            val bundle = Bundle()
            bundle.putBoolean("passExam", true)
            bundle.putInt("trainId", trainId!!)
            bundle.putInt("trainStepCode", trainStepCode ?: -1)
            bundle.putBoolean("videoInfo", videoInfo ?: false)
            bundle.putString("trainName", trainName)
            RouterHelper.navigateWithContext(
                "/certification/EntryTrainActivity", bundle
            )
        }
        super.finishPage()
    }

    override fun getViewModelClass() = TrainViewModel::class.java
}
