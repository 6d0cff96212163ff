/*
 * Shows a work-order data report screen: a four-column grid of work types and a date-range label
 * both feed report queries to DataReportViewModel. Its state LiveData returns either the work-type
 * list or a summary bean, and this activity renders them. On start, initView builds the grid, and
 * initData sets a default range and calls reloadData, which requests the types and the report.
 * After that, tapping a type or picking dates updates the shared fields workTypeCode, startDate
 * and endDate, then calls queryReport again with all three.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.tool.datareport.view

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.DataReportWorkTypeAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.dismissDialog
import com.fenviren.dj.dalvivo_check_control.common.extra.logInfo
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.extra.toPercent
import com.fenviren.dj.dalvivo_check_control.common.util.DateUtils
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.tool.datareport.model.DataReportDataBean
import com.fenviren.dj.dalvivo_check_control.ui.main.tool.datareport.model.DataReportWorkTypeBean
import com.fenviren.dj.dalvivo_check_control.ui.main.tool.datareport.viewmodel.DataReportViewModel
import com.fenviren.dj.dalvivo_check_control.widget.dialog.DateDialog
import kotlinx.android.synthetic.main.activity_data_report.*

class DataReportActivity : BaseMVVMActivity<DataReportViewModel>() {
    // Holds the tapped type's code, or the empty string once the tapped item ends up deselected;
    // the prepended default entry also carries an empty code.
    private var workTypeCode = ""
    // Both dates stay null until initDefaultDate runs, and queryReport does nothing while either
    // is null.
    private var startDate: String? = null
    private var endDate: String? = null

    // An empty endTime means a whole month was picked: the label shows the range from
    // getMonthRange, but endDate is stored empty so queryReport recomputes the same range.
    private val dateDialogCallback: (String, String) -> Unit = { startTime, endTime ->
        logInfo("选择的日期==$startTime//$endTime")
        startDate = startTime
        endDate = endTime
        tv_time_choose.text = if (endTime.isEmpty()) {
            val date = DateUtils.getMonthRange(startTime)
            "${date.first} - ${date.second}"
        } else {
            "$startTime - $endTime"
        }
        queryReport()
    }

    // Lazy without synchronisation, since it is only touched from UI callbacks in this class.
    private val workTypeAdapter by lazy(mode = LazyThreadSafetyMode.NONE) {
        DataReportWorkTypeAdapter(this, null)
    }

    private val dateDialog by lazy(mode = LazyThreadSafetyMode.NONE) {
        DateDialog(this, dateDialogCallback)
    }

    override fun getViewModelClass() = DataReportViewModel::class.java

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
        tv_title.text = "数据报表"
        tv_transfer.visibility = View.GONE
        initRecyclerView()
    }

    override fun initData() {
        super.initData()
        initDefaultDate()
        reloadData()
    }

    override fun initListener() {
        super.initListener()
        // Clears every selection before toggling the tapped item, so at most one type is selected;
        // tapping the selected one again deselects it and falls back to the empty code.
        workTypeAdapter.setOnItemClickListener { adapter, view, position ->
            if (position >= adapter.data.size) {
                return@setOnItemClickListener
            }
            (adapter.data as MutableList<DataReportWorkTypeBean>).forEach {
                it.isSelected = false
            }
            val item = (adapter.data as MutableList<DataReportWorkTypeBean>)[position]
            // The previous state is read from the item view, because the beans were all just
            // cleared above.
            item.isSelected = !view.isSelected
            workTypeCode = if (item.isSelected) {
                item.code
            } else ""
            adapter.notifyDataSetChanged()
            queryReport()
        }

        tv_time_choose.clickWithTrigger {
            dateDialog.show()
            dateDialog.setSelectedDate(startDate, endDate)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_data_report

    override fun observeViewModel() {
        super.observeViewModel()
        // ViewModel states map one-to-one onto loading, error, type list and summary rendering.
        viewModel?.state?.observe(this, Observer<ViewState> {
            when (it) {
                is NoError -> {
                    hideLoading()
                }
                is LoadingState -> showLoading(getString(it.resId))
                is ErrorState -> showToast(it.errorMsg)
                is DataReportViewModel.WorkTypeListState -> {
                    showWorkTypes(it.workTypeList?.toMutableList())
                }
                is DataReportViewModel.DataReportDataState -> {
                    showSummary(it.dataReportBean)
                }
            }
        })
    }

    private fun showWorkTypes(typeList: MutableList<DataReportWorkTypeBean>?) {
        // Prepends a preselected default entry; a null list leaves the adapter empty, with no
        // default entry.
        val defaultType = DataReportWorkTypeBean("", "全部工单", true)
        typeList?.add(0, defaultType)
        workTypeAdapter.replaceData(typeList ?: arrayListOf())
    }

    private fun showSummary(bean: DataReportDataBean?) {
        progress_finished.max = 100
        progress_unfinished.max = 100
        // A null bean renders as zero totals.
        val summary = bean ?: DataReportDataBean(0, 0)
        tv_work_total_num.text = "共${summary.total}单"
        tv_work_finished_num.text = "已完成/${summary.finished}单"
        // With total 0 the bar is 0 when finished is 0, else 100; finished above total is capped
        // at 100; otherwise, for example, 3 of 8 passes 37.5 to toPercent.
        progress_finished.progress = if (summary.total == 0) {
            if (summary.finished == 0) {
                summary.total
            } else 100
        } else {
            when {
                summary.finished > summary.total -> 100
                else -> (summary.finished * 100.0 / summary.total).toPercent()
            }
        }
        // Clamped at zero, so total 5 with finished 7 shows 0 unfinished instead of -2.
        val unfinishedCount = if (summary.total - summary.finished < 0) {
            0
        } else {
            summary.total - summary.finished
        }
        tv_work_unfinished_num.text = "未完成/${unfinishedCount}单"
        // Same scheme as the finished bar: with total 8 and finished 3, unfinishedCount 5 passes
        // 62.5 to toPercent.
        progress_unfinished.progress = if (summary.total == 0) {
            if (unfinishedCount == 0) {
                summary.total
            } else 100
        } else {
            when {
                else -> (unfinishedCount * 100.0 / summary.total).toPercent()
            }
        }
    }

    // Fetches both the type list and the report, with the current filters.
    fun reloadData() {
        requestWorkTypes()
        queryReport()
    }

    private fun initRecyclerView() {
        recycler_view_type.layoutManager = GridLayoutManager(this, 4)
        recycler_view_type.adapter = workTypeAdapter
    }

    // The default range runs from a month ago to today; this label has no spaces around the dash,
    // unlike the dialog-set label.
    private fun initDefaultDate() {
        startDate = DateUtils.formatMonthAgoDate()
        endDate = DateUtils.formatDotDate(System.currentTimeMillis())
        tv_time_choose.text = "$startDate-$endDate"
    }

    private fun requestWorkTypes() {
        viewModel?.getWorkTypeList()
    }

    // Every filter change ends here, and the current workTypeCode is always sent with the dates.
    private fun queryReport() {
        val sDate = startDate ?: return
        val eDate = endDate ?: return
        // An empty end date means a whole month was picked
        if (eDate.isEmpty()) {
            val date = DateUtils.getMonthRange(sDate)
            viewModel?.getDataReportData(workTypeCode, date.first, date.second)
        } else {
            viewModel?.getDataReportData(workTypeCode, sDate, eDate)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reading dateDialog here creates it if it was never shown, just so it can be dismissed.
        dismissDialog(dateDialog)
    }

}
