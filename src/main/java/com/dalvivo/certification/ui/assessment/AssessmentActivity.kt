/*
 * Books a reservation for an assessment through a chain of ViewModel calls. Loading starts with
 * the available dates, and the first one is picked, which then loads the sites and sessions for
 * that date. The first site and its first session that is not full are then picked. Session
 * choices copy their times, number and course id into fields that the submit button sends along
 * with the date, site id and shown address. The button is enabled only once a session has been
 * marked selected.
 */
package com.dalvivo.certification.ui.assessment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.getTrimmedText
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.toast
import com.dalvivo.base.util.DateUtils
import com.dalvivo.certification.R
import com.dalvivo.certification.adapter.AssessmentAddressAdapter
import com.dalvivo.certification.adapter.AssessmentSessionsAdapter
import com.dalvivo.certification.ui.assessment.model.AssessmentBean
import com.dalvivo.certification.ui.assessment.model.AssessmentDateBean
import com.dalvivo.certification.widget.dialog.NewAssessmentDateDialog
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import kotlinx.android.synthetic.main.activity_assessment.*

/**
 *  考核预约界面。
 */
@Route(path = "/certification/AssessmentActivity")
class AssessmentActivity : BaseMVVMActivity<AssessmentViewModel>() {

    /**
     *  是否更新预约（重新预约）
     */
    private var updateReserveAssessment: Boolean? = null

    /**
     *  选中地点id
     */
    private var placeId: String? = null

    /**
     *  课程id
     */
    private var courseId: String? = null

    /**
     *  开始时间
     */
    private var startTime: String? = null

    /**
     *  结束时间
     */
    private var endTime: String? = null

    // Taken from the selected session; sent as 0 if no session has set it.
    private var number: Int? = null

    // Set either by the first loaded date or by the date dialog's callback, and each change
    // reloads the sessions through updateDateText.
    private var selectedDate: AssessmentDateBean? = null

    override fun getViewModelClass(): Class<AssessmentViewModel> = AssessmentViewModel::class.java

    override fun getLayoutId(): Int = R.layout.activity_assessment

    private val addressAdapter: AssessmentAddressAdapter by lazy(LazyThreadSafetyMode.NONE) {
        AssessmentAddressAdapter(this, null)
    }

    private val sessionsAdapter: AssessmentSessionsAdapter by lazy(LazyThreadSafetyMode.NONE) {
        AssessmentSessionsAdapter(this, null)
    }

    // The callback stores the picked date and refreshes the label, which also requests that date's
    // sites and sessions.
    private val dateDialog: NewAssessmentDateDialog by lazy(LazyThreadSafetyMode.NONE) {
        NewAssessmentDateDialog(this) {
            selectedDate = it
            updateDateText()
        }
    }

    override fun initView() {
        super.initView()
        initStatusBar(android.R.color.white)
        setTitleText(getString(R.string.assessment_reserve))
        setupAddressList()
        setupSessionList()
    }


    override fun initData() {
        super.initData()
        // Stays null when the intent has no extras, and is passed on as is to reserveAssessment.
        updateReserveAssessment = intent?.extras?.getBoolean("updateReserveAssessment")
        loadData()
    }

    override fun initListener() {
        super.initListener()
        tv_address.setOnClickListener {
            // Tapping the address label toggles the site list open or closed.
            if (recycler_view_address.visibility == View.GONE) {
                recycler_view_address.visibility = View.VISIBLE
            } else {
                recycler_view_address.visibility = View.GONE
            }
        }
        tv_date.setOnClickWithTrigger {
            dateDialog.show()
            dateDialog.selectBean(selectedDate)
        }
        addressAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Ignores clicks past the end of the current data.
                if (position >= adapter.data.size) return
                recycler_view_address.visibility = View.GONE
                selectAddress(position)
            }
        }
        sessionsAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (position >= adapter.data.size) {
                    return
                }
                val dataList = sessionsAdapter.data
                val item = dataList[position]
                // Full sessions cannot be chosen, so the previous choice and button state stay as
                // they were.
                if (item.inviteFull == true) {
                    return
                }
                // Only one session may be selected, so every flag is cleared before marking the
                // tapped one. The whole list is then redrawn.
                dataList.forEach { it.selected = false }
                markSessionSelected(item)
                adapter.notifyDataSetChanged()
            }
        }
        btn_done.setOnClickWithTrigger {
            submitAssessment()
        }
    }

    override fun startObserve() {
        super.startObserve()
        observeState(getViewModel()?.state, this) {
            when (it) {
                is AssessmentViewModel.DatesLoaded -> {
                    dateDialog.setAdapterData(it.dates)
                    // The first date is chosen by default, which starts the session request; an
                    // empty or null list leaves the old choice untouched.
                    it.dates?.firstOrNull()?.let {
                        selectedDate = it
                        updateDateText()
                    }
                }
                is AssessmentViewModel.InfoLoaded -> applyAssessment(it.info)
                is AssessmentViewModel.ReserveSucceeded -> {
                    toast("预约成功!")
                    finish()
                }
                is CodeState -> {
                    showLoading(it.value)
                }
                is EmptyState -> {
                    dismissLoading()
                }
                is ErrorInfo -> toast(it.message)
            }
        }
    }

    private fun setupAddressList() = with(recycler_view_address) {
        layoutManager = LinearLayoutManager(this@AssessmentActivity)
        adapter = addressAdapter
    }

    private fun setupSessionList() = with(recycler_view_sessions) {
        layoutManager = LinearLayoutManager(this@AssessmentActivity)
        adapter = sessionsAdapter
    }

    fun loadData() {
        requestAssessments()
    }

    private fun requestAssessments() {
        getViewModel()?.getAssessmentDate()
    }

    private fun requestSessionsForDate() {
        // Only reached from updateDateText after its null check, so a date is present here.
        val date = selectedDate!!.date
        getViewModel()?.getAssessmentInfo(date)
    }

    private fun selectAddress(position: Int) {
        val site = addressAdapter.data[position]
        tv_address.text = site.place
        placeId = site.placeId
        // A site without a session list shows an empty list.
        val sessions = site.inviteInfoResponseList ?: arrayListOf()
        sessions.forEach { it.selected = false }
        // Disabled until a session is marked. If every session is full, nothing is marked and the
        // button stays off; for example, with [full, open, open] the second session is marked.
        btn_done.isEnabled = false
        if (sessions.isNotEmpty()) {
            // 默认选中第一个未满的场次
            sessions.find { it.inviteFull != true }?.let { markSessionSelected(it) }
        }
        sessionsAdapter.replaceData(sessions)
    }

    private fun submitAssessment() {
        // Without a chosen date the tap does nothing.
        val date = selectedDate?.date ?: return
        val address = getAddressText()
        // The address sent is the label's trimmed text, not looked up from placeId.
        getViewModel()?.reserveAssessment(address, date, startTime, endTime, number
                ?: 0, placeId, courseId, updateReserveAssessment)
    }

    private fun updateDateText() {
        val date = selectedDate?.date ?: return
        val formatted = DateUtils.formatChineseDate(date)
        // Every date change also reloads sites and sessions for that date.
        tv_date.text = "考核日期：$formatted"
        requestSessionsForDate()
    }

    private fun getAddressText(): String = tv_address.getTrimmedText()

    private fun applyAssessment(data: AssessmentBean?) {
        // A fresh load always starts with submitting disabled.
        btn_done.isEnabled = false
        // No data clears the address label and both lists.
        if (data == null) {
            tv_address.text = ""
            addressAdapter.replaceData(arrayListOf())
            sessionsAdapter.replaceData(arrayListOf())
            return
        }
        val sites = data.inviteInfoList ?: arrayListOf()
        addressAdapter.replaceData(sites)
        if (sites.isNotEmpty()) {
            // Picking the first site fills the session list and may re-enable the button.
            selectAddress(0)
        }
    }

    // This is the only place that enables the button, and it copies the session fields that
    // submitAssessment sends.
    private fun markSessionSelected(item: AssessmentBean.AssessmentInfo.InviteInfo) {
        item.selected = true
        startTime = item.startTime
        endTime = item.endTime
        number = item.number
        courseId = item.courseId
        btn_done.isEnabled = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // The lazily created dialog is dismissed so it does not outlive the activity.
        dateDialog.dismissSafely()
    }
}
