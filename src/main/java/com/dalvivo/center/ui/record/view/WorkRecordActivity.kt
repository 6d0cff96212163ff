/*
 * Shows a paged list of work records and opens a follow-up screen chosen from each record's state.
 * A refresh starts at refreshList, whose autoRefresh fires the refresh listener, which asks the
 * view model for a page tagged "refresh" or "more". Results arrive through startObserve and go to
 * handleWorkRecords, which keeps workRecordList and the adapter's data in step. The list reloads
 * from initData, on every onResume and when a "refreshWorkRecord" bus event arrives.
 */
package com.dalvivo.center.ui.record.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalvivo.base.ext.initRefreshLayoutStatus
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.toast
import com.dalvivo.base.net.ErrorCodes
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.center.R
import com.dalvivo.center.adapter.WorkRecordAdapter
import com.dalvivo.center.ui.record.model.WorkRecordBean
import com.dalvivo.center.ui.record.model.WorkRecordBean.WorkRecordInfo
import com.dalvivo.center.ui.record.viewmodel.WorkRecordViewModel
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.newcommon.util.putValue
import com.dalvivo.newcommon.webview.view.WebViewActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenviren.dj.dalvivo.CarTaskContextUtils
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import kotlinx.android.synthetic.main.activity_work_record.*

@Route(path = "/center/WorkRecordActivity")
class WorkRecordActivity : BaseMVVMActivity<WorkRecordViewModel>() {

    /**
     * 工作记录数据集合
     */
    private val workRecordList = arrayListOf<WorkRecordInfo>()

    /**
     * 工作记录适配器
     */
    private val mWorkRecordAdapter by lazy(LazyThreadSafetyMode.NONE) { WorkRecordAdapter(this, null) }

    override fun getLayoutId(): Int {
        return R.layout.activity_work_record
    }

    override fun initData() {
        super.initData()
        // onResume also calls refreshList, so the list is reloaded every time the screen comes
        // back to the foreground.
        refreshList()
    }

    override fun initListener() {
        super.initListener()
        card_view_translate_list.setOnClickWithTrigger {
            CarTaskContextUtils.openTransmissionList()
        }

        // The bounds check skips clicks whose position no longer matches the adapter data.
        mWorkRecordAdapter.setOnItemClickListener { adapter, _, position ->
            if (position < adapter.data.size && position >= 0) {

                // The cast assumes every adapter item is a WorkRecordInfo, which holds while only
                // handleWorkRecords fills the adapter.
                val record = adapter.data[position] as WorkRecordInfo

                val workModel = record.workModel
                // Records in either car-task mode are routed only by freeWorkStatus and always
                // return below, so they never reach the peccancy, template or workStatus branches.
                if (workModel == CarTaskContextUtils.WorkModeEnum.FREE_WORK_CAR_TASK.workModeId ||
                    workModel == CarTaskContextUtils.WorkModeEnum.CAR_TASK.workModeId
                ) {
                    when (record.freeWorkStatus) {
                        2 -> {
                            // containRescueTask is nullable, so comparing with true treats null as
                            // no rescue task.
                            if (record.containRescueTask == true) {
                                CarTaskContextUtils.openRescueInfo(
                                    Bundle().apply {
                                        putString("carId", record.carId)
                                        putString("taskNo", record.rescueTaskNo)
                                        putString("plateNumber", record.plateNum)
                                    }
                                )
                                return@setOnItemClickListener
                            }
                            CarTaskContextUtils.openTakingCar(Bundle().apply {
                                putString("carId", record.carId)
                            })
                            return@setOnItemClickListener
                        }
                    }
                    // Statuses 3 and 4 open the completed screen; any other status other than 2
                    // leaves the click with no effect.
                    when (record.freeWorkStatus) {
                        3, 4 -> {
                            CarTaskContextUtils.openWorkCompleted(Bundle().apply {
                                putString("workNo", record.workNo)
                            })
                        }
                    }
                    return@setOnItemClickListener
                }

                // A record with a violation opens the payment H5 page ahead of any template or
                // status routing.
                if (record.hasPeccancy) {
                    openH5Page("h5Payment")
                    return@setOnItemClickListener
                }
                when {
                    (record.templateId != null) && (record.templateId != -1) -> {
                        // The branch condition has already excluded null, so the assertion holds;
                        // -1 counts as having no template.
                        openShuttleTemplate(record.templateId!!, record)
                    }
                    // workStatus 30 or 40 opens charge details, tagged with "workRecord" as the
                    // source.
                    record.workStatus == 30 || record.workStatus == 40 -> {
                        RouterHelper.navigateWithContext("/work/ChargeDetailsActivity", Bundle().apply {
                            putString("carId", record.carId)
                            putString("workNo", record.workNo)
                            putString("chargeDetailsSource", "workRecord")
                        })
                    }
                    // workStatus 50 or 60 passes 5 as workTemplateId; every other status opens the
                    // template with no id.
                    record.workStatus == 50 || record.workStatus == 60 -> {
                        startWorkTemplate(record, 5)
                    }
                    else -> startWorkTemplate(record)
                }
            }
        }
    }

    private fun openShuttleTemplate(templateId: Int, record: WorkRecordInfo) {
        RouterHelper.navigateWithContext("/work/ShuttleTemplateActivity", Bundle().apply {
            putString("workNo", record.workNo)
            // taskNo is null when the record has no finishTaskVo.
            putString("taskNo", record.finishTaskVo?.taskNo)
            putInt("workTemplateId", templateId)
        })
    }

    /**
     * 刷新列表
     */
    fun refreshList() {
        // autoRefresh triggers onRefresh from initRefreshLayout, which resets the no-more-data
        // flag and requests the first page.
        with(getRefreshLayout()) {
            setEnableRefresh(true)
            setEnableLoadMore(true)
            autoRefresh()
        }
    }

    override fun initView() {
        super.initView()
        initStatusBar(android.R.color.white)
        setTitleText(getString(R.string.center_work_record))
        // The card is only ever made visible here, in FREE_WORK mode; nothing hides it again.
        updateTranslateCardVisibility()

        //申诉
        updateRightBtnText(R.string.center_appeal_work)
        updateRightBtnVisibility(true)

        initRecyclerView()

        initAdapter()

        initRefreshLayout()

        // Observing the bus from initView ties the subscription to this activity's lifecycle.
        observeRefreshBus()

    }

    /**
     * 申诉按钮点击
     */
    override fun onRightBtnClick() {
        super.onRightBtnClick()
        RouterHelper.navigate("/work/AppealListActivity")
    }

    override fun onResume() {
        super.onResume()
        refreshList()
    }

    private fun observeRefreshBus() {
        LiveDataBus.get().with("busKey", BusState.StringBusState::class.java)
            .observeEvent(this, Observer {
                // Only events whose key is "refreshWorkRecord" reload the list; other keys on the
                // shared "busKey" channel are ignored.
                if (it?.key == "refreshWorkRecord") {
                    refreshList()
                }
            })
    }

    private fun initRefreshLayout() {
        getRefreshLayout().setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clearing no-more-data lets load-more work again after an earlier page was marked
                // last.
                refreshLayout.setNoMoreData(false)
                requestWorkRecords("refresh")
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more requests go to the same view model call, told apart only by the "more"
                // tag.
                requestWorkRecords("more")
            }
        })
    }

    /**
     * 根据本地工作模式设置卡片是否显示
     */
    private fun updateTranslateCardVisibility() {
        if (AppPreferences.getWorkModePreferences() == CarTaskContextUtils.WorkModeEnum.FREE_WORK.workModeId) {
            card_view_translate_list.visibility = View.VISIBLE
        }
    }

    /**
     * 请求工作记录
     * @param type "refresh"刷新的标识  "more"加载更多
     */
    private fun requestWorkRecords(type: String) {
        // The tag is passed through the view model and comes back as RecordResult.method, which
        // handleWorkRecords uses to replace or append.
        mViewModel?.getWorkRecordList(type)
    }

    /**
     * 打开H5页面
     * @param h5Source h5 页面tag
     */
    private fun openH5Page(h5Source: String) {
        val intent = Intent(this, WebViewActivity::class.java)
        val bundle = Bundle()
        bundle.putValue("h5Source", h5Source)
        intent.putExtras(bundle)
        startActivity(intent)
    }


    override fun startObserve() {
        super.startObserve()
        observeState(mViewModel?.getRecordLiveData(), this) {
            when (it) {
                is EmptyState -> dismissLoading()
                is CodeState -> showLoading(it.value)
                is ErrorInfo -> {
                    toast(it.message)
                    // For this error code the refresh layout is reset and load-more is finished as
                    // failed with no more data, using SmartRefreshLayout's finishLoadMore(delay,
                    // success, noMoreData).
                    if (it.code == ErrorCodes.notSetValue) {
                        with(getRefreshLayout()) {
                            initRefreshLayoutStatus()
                            finishLoadMore(0, false, false)
                        }
                    }
                }
                is WorkRecordViewModel.RecordResult -> handleWorkRecords(it.method, it.record)
            }
        }
    }


    /**
     * 处理工作记录返回的数据
     * @param method "refresh"  "more"
     * @param record 工作记录数据
     */
    private fun handleWorkRecords(method: String?, record: WorkRecordBean?) {
        // A null record on refresh shows the empty view; a null record on "more" falls through,
        // finishes load-more and appends nothing.
        if (record == null && method == "refresh") {
            getRefreshLayout().initRefreshLayoutStatus()
            mWorkRecordAdapter.showEmptyView(this, emptyRes = R.string.no_work_record)
            return
        }
        val data = record?.list
        with(getRefreshLayout()) {
            if (method == "refresh") {
                finishRefresh()
                // On refresh the backing list is cleared and refilled, so earlier pages are
                // dropped before the adapter is replaced.
                workRecordList.clear()
                data?.let { workRecordList.addAll(data) }
                mWorkRecordAdapter.replaceData(workRecordList)
            } else {
                finishLoadMore()
                data?.let {
                    workRecordList.addAll(data)
                    // A page is appended to both workRecordList and the adapter's data so the two
                    // stay the same length.
                    mWorkRecordAdapter.data.addAll(data)
                    // Insert position counts headers, for example 10 rows plus 5 new with one
                    // header gives start 15 - 5 + 1 = 11 and count 5.
                    mWorkRecordAdapter.notifyItemRangeInserted(
                        workRecordList.size - data.size + mWorkRecordAdapter.headerLayoutCount,
                        data.size
                    )
                    // When this page is the whole list, meaning it was empty before, a full redraw
                    // replaces the empty view.
                    if (workRecordList.size == data.size) {
                        mWorkRecordAdapter.notifyDataSetChanged()
                    }
                }
            }
            setEnableRefresh(true)
            setEnableLoadMore(true)

            // Either a last-page flag or an empty page marks the list as having no more data,
            // which stops further load-more calls.
            if (record?.lastPage == true) {
                finishLoadMore(0, true, true)
            } else if (record?.list?.isEmpty() == true) {
                finishLoadMore(0, true, true)
            }
            // Whichever path ran, an empty adapter shows the empty view again.
            if (mWorkRecordAdapter.data.isEmpty()) {
                mWorkRecordAdapter.showEmptyView(this@WorkRecordActivity, emptyRes = R.string.no_work_record)
            }

        }
    }

    private fun initAdapter() {
        with(mWorkRecordAdapter) {
            // Binding attaches the adapter to the RecyclerView so the empty view shown next can be
            // placed there.
            bindToRecyclerView(getRecyclerView())
            showEmptyView(this@WorkRecordActivity, emptyRes = R.string.no_work_record)
        }
    }

    private fun initRecyclerView() {
        with(getRecyclerView()) {
            layoutManager = LinearLayoutManager(this@WorkRecordActivity)
            adapter = mWorkRecordAdapter
        }
    }

    /**
     * 打开开始工作模板
     * @param record 工作记录对象
     * @param status 工作模板的状态
     */
    private fun startWorkTemplate(record: WorkRecordInfo, status: Int? = null) {
        RouterHelper.navigateWithContext("/work/WorkTemplateActivity", Bundle().apply {
            putString("carId", record.carId)
            putString("workNo", record.workNo)
            putString("taskNo", record.finishTaskVo?.taskNo)
            // workTemplateId is put only when a status is given, which in this class is only the
            // value 5 for workStatus 50 or 60.
            if (null != status) putInt(
                "workTemplateId", status
            )
        })
    }

    override fun getViewModelClass(): Class<WorkRecordViewModel> {
        return WorkRecordViewModel::class.java
    }

}
