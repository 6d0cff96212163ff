/*
 * Shows a pull-to-refresh list of cars with no orders, filtered by a time window and a grid id. On
 * start it asks the view model for the time rule. The rule's state sets the filter bounds and the
 * query window, then triggers an auto-refresh. Refresh and load-more callbacks request car lists
 * with the current window, and list states fill or extend the adapter. The time popup edits the
 * window and refreshes again, and tapping a row opens CarDetailActivity.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.tool.view

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.NoOrderAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.logInfo
import com.fenviren.dj.dalvivo_check_control.common.extra.resetLayout
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.detail.view.CarDetailActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.tool.model.NoOrderCarBean
import com.fenviren.dj.dalvivo_check_control.ui.main.tool.model.NoOrderTimeRuleBean
import com.fenviren.dj.dalvivo_check_control.ui.main.tool.viewmodel.ToolsViewModel
import com.fenviren.dj.dalvivo_check_control.widget.pop.ChooseTimePopWindow

class NoOrderActivity : BaseMVVMActivity<ToolsViewModel>() {

    /**
     * Passed unchanged to every car-list request; read through extraProperty under the key
     * "gridId", with an empty string as the given default.
     */
    private val gridId by extraProperty("gridId","")

    /**
     * Created with no initial data; LazyThreadSafetyMode.NONE relies on access from the main
     * thread only.
     */
    private val noOrderAdapter: NoOrderAdapter by lazy(LazyThreadSafetyMode.NONE) {
        NoOrderAdapter(this, null)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_no_order
    }

    override fun getViewModelClass(): Class<ToolsViewModel> = ToolsViewModel::class.java


    /**
     * Only the time rule is fetched here; the first car list is requested after that rule's state
     * arrives, through applyTimeRule.
     */
    override fun initData() {
        super.initData()
        loadData()
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
        findViewById<TextView>(R.id.tv_title).text = "无订单车辆"
        findViewById<TextView>(R.id.tv_transfer).text = "时间筛选"

        initRecyclerView()
        bindAdapter()

        initRefreshLayout()

    }

    private fun initRefreshLayout() {
        // Refresh clears the no-more-data flag that showOrderList may have set on a last page, so
        // load-more works again. The method string later decides between replacing and appending
        // rows.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshLayout.setNoMoreData(false)
                requestOrders("refresh")
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                requestOrders("more")

            }

        })
    }

    fun autoRefresh(){
        // Any running refresh is finished and both gestures are re-enabled before autoRefresh,
        // which fires onRefresh and so requestOrders("refresh").
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).let {
            it.finishRefresh()
            it.setEnableRefresh(true)
            it.setEnableLoadMore(true)
            it.autoRefresh()
        }
    }

    private fun bindAdapter() {
        noOrderAdapter.bindToRecyclerView(findViewById(R.id.recycler_view))
    }

    private val chooseTimePop: ChooseTimePopWindow by lazy(LazyThreadSafetyMode.NONE) {
        ChooseTimePopWindow(this)
    }

    private fun loadData() {
        viewModel?.getNoOrderTimeRule()

    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recycler_view).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = noOrderAdapter
        }
    }


    override fun initListener() {
        super.initListener()

        // The popup is bounded by selectStartTime and maxEndTime. A null value from the callback
        // keeps the previous field value, and the list then reloads with the resulting window.
        findViewById<TextView>(R.id.tv_transfer).clickWithTrigger {
            trackEvent("无订单车辆","无订单车辆-时间筛选","点击")
            chooseTimePop.showAt(findViewById(R.id.tv_title), selectStartTime, maxEndTime)
            chooseTimePop.setRange(pickerStartHour, pickerEndHour, queryStartTime, queryEndTime) { startHour: Int?, endHour: Int?, queryStartTime: Int?, queryEndTime: Int? ->
                pickerStartHour = startHour ?: pickerStartHour
                pickerEndHour = endHour ?: pickerEndHour
                this@NoOrderActivity.queryStartTime = queryStartTime ?: this@NoOrderActivity.queryStartTime
                this@NoOrderActivity.queryEndTime = queryEndTime ?: this@NoOrderActivity.queryEndTime
                logInfo("时间==${this@NoOrderActivity.queryStartTime}//${this@NoOrderActivity.queryEndTime}--$startHour//$endHour")
                autoRefresh()
            }
        }

        noOrderAdapter.setOnItemClickListener { adapter, _, position ->
            if (position >= adapter.data.size){
                return@setOnItemClickListener
            }
            val item = adapter.data[position] as NoOrderCarBean.NoOrderCarInfo
            val context: Context = this@NoOrderActivity
            val pairs = arrayOf<Pair<String, String?>>(
                    Pair("carId", item.carId),
                    Pair("plateNumber", item.plateNum),
                    Pair("taskType", item.showType?.toString() ?: "")
            )
            val intent = Intent(context, CarDetailActivity::class.java)
            for (pair in pairs) {
                intent.putExtra(pair.first, pair.second)
            }
            context.startActivity(intent)

        }

    }

    override fun observeViewModel() {
        super.observeViewModel()
        // A single ViewState stream carries loading, error, time-rule and car-list results; null
        // states are skipped.
        viewModel?.cancelJobs()?.observe(this, Observer<ViewState> { state ->
            if (state == null) {
                return@Observer
            }
            when (state) {
                is LoadingState -> {
                    showLoading(getString(state.resId))
                }
                is NoError -> {
                    hideLoading()
                }
                is ErrorState -> {
                    showToast(this, state.errorMsg)
                    this@NoOrderActivity.findViewById<SmartRefreshLayout>(R.id.refresh_layout).let {
                        it.resetLayout()
                        // Ends the load-more animation as failed without marking that no more data
                        // exists, so the user can retry.
                        it.finishLoadMore(0,false,false)
                    }
                }

                // 无订单时间规则
                is ToolsViewModel.NoOrderTimeRuleState -> {
                    applyTimeRule(state.noOrderTimeRuleBean)
                }

                is ToolsViewModel.NoOrderCarListState -> {
                    showOrderList(state.method,state.noOrderCarBean)
                }
            }
        })
    }

    /**
     * These defaults match applyTimeRule's fallbacks (2, and 72 + 1), so the state before the rule
     * arrives equals that of a null rule.
     */
    private var selectStartTime = 2
    private var maxEndTime = 73

    /**无订单车辆滑动选择开始时间*/
    private var pickerStartHour = 0

    /**无订单车辆滑动选择结束时间*/
    private var pickerEndHour = 100

    /**无订单车辆请求开始时间*/
    private var queryStartTime = 2

    /**无订单车辆请求结束时间*/
    private var queryEndTime = 73

    /**
     * An end equal to maxEndTime is sent as null, which means no upper bound. For example, with a
     * rule end of 72, maxEndTime is 73. Choosing 73 sends null, while choosing 48 sends 48.
     */
    private fun requestOrders(method: String) {
        var endTime :Int? = queryEndTime
        if (queryEndTime == maxEndTime ){
            endTime = null
        }
        viewModel?.getNoOrderCarList(method,gridId,queryStartTime, endTime)
    }

    /**
     * A null rule falls back to 2 and 72. The query window is reset to the full range before the
     * first load starts.
     */
    private fun applyTimeRule(rule: NoOrderTimeRuleBean?) {
        selectStartTime = rule?.selectOrderStartTime ?: 2
        // 最大值需多加上一小时用于判断是否为无最大值
        maxEndTime = (rule?.selectOrderEndTime ?: 72) + 1

        // 初始的开始与结束时间
        queryStartTime = selectStartTime
        queryEndTime = maxEndTime
        autoRefresh()
    }


    private fun showOrderList(
            method: String,
            noOrderCarBean: NoOrderCarBean?
    ) {
        val smartRefreshLayout = findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        // "refresh" replaces the rows and any other method appends them. A null list leaves the
        // adapter unchanged; a running refresh is still finished.
        noOrderCarBean?.list?.let {
            if ("refresh"==method) {
                smartRefreshLayout.finishRefresh()
                noOrderAdapter.replaceData(it)
            } else {
                smartRefreshLayout.finishLoadMore()
                noOrderAdapter.addData(it)
            }
        }
        // A refresh that returns no list still has to stop its spinner, since the block above did
        // not run.
        if (noOrderCarBean?.list == null && "refresh" == method) {
            smartRefreshLayout.finishRefresh()
        }
        smartRefreshLayout.setEnableRefresh(true)
        smartRefreshLayout.setEnableLoadMore(true)
        // Either a last page or an empty list marks no more data. For example, an empty refresh
        // result clears the rows and blocks load-more until the next pull-to-refresh.
        if (noOrderCarBean?.lastPage == true || noOrderCarBean?.list.isNullOrEmpty()) {
            smartRefreshLayout.finishLoadMore(0, true, true)
        }
    }
}
