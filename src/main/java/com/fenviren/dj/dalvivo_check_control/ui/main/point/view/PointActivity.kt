/*
 * Shows a point summary plus a paged list of point records for either today or another range,
 * chosen by the "pointType" extra. initData fixes pointType and calls startRefresh, which requests
 * the totals and triggers the refresh layout's auto refresh. The refresh and load-more callbacks
 * then call requestPoints with "refresh" or "more". Results arrive through stateData:
 * TotalPointState redraws the two summary labels, PointState is merged into the list by
 * onPointInfoLoaded, and ErrorState ends any running load. The two summary labels also act as
 * mutually exclusive filters kept in pointFilter, and each toggle restarts the whole load.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.point.view

import android.content.Intent
import android.text.Html
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.PointAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.enableLoadMore
import com.fenviren.dj.dalvivo_check_control.common.extra.formatHtml
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.point.model.PointInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.point.model.TotalPointBean
import com.fenviren.dj.dalvivo_check_control.ui.main.point.viewmodel.PointViewModel
import kotlinx.android.synthetic.main.activity_point.*

@Route(path = "/cartask/PointActivity")
class PointActivity : BaseMVVMActivity<PointViewModel>() {
    // Created on first use without locking, so it must only be touched from the main thread.
    private val mPointAdapter by lazy(LazyThreadSafetyMode.NONE) {
        PointAdapter(this, null)
    }

    // requestTotalPoint and requestPoints compare this against R.string.point_today, so any other
    // value selects the non-today queries.
    private var pointType: String? = null
    // null means no filter, 1 means the added label is selected, 2 means the deducted label is
    // selected. It is passed unchanged to loadPointDetail and picks the highlight colour in
    // updatePointSummary.
    private var pointFilter: Int? = null

    // Stays null until the first TotalPointState arrives; while null, updatePointSummary shows
    // zeros.
    private var totalPoint: TotalPointBean? = null
    // Holds only the rows from the latest refresh, because load-more pages go straight into the
    // adapter.
    private val pointList = arrayListOf<PointInfoBean.PointInfo>()

    override fun getLayoutId() = R.layout.activity_point

    override fun initData() {
        super.initData()

        // When the extra is absent, the today label is used, so the today queries are the default.
        pointType =
                intent?.getStringExtra("pointType") ?: getString(R.string.point_today)
        tv_title.text = pointType
        tv_transfer.visibility = View.GONE

        // totalPoint is still null here, so both labels start at 0.
        updatePointSummary()

        // 初始加载
        startRefresh()
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)

        initRecyclerView()

        bindAdapterToRecycler()

        initRefreshListener()
    }

    override fun initListener() {
        super.initListener()

        tv_added_point.clickWithTrigger {
            // Tapping an unselected label deselects the other, so at most one filter is active.
            // Tapping a selected label clears it and resets pointFilter to null. Example: with
            // added selected (filter 1), tapping deducted deselects added, selects deducted and
            // sets filter 2.
            if (!tv_added_point.isSelected) {
                tv_minused_point.isSelected = false
            }
            tv_added_point.isSelected = !tv_added_point.isSelected
            pointFilter = if (tv_added_point.isSelected) 1 else null

            // The new highlight colour shows only once the reloaded TotalPointState calls
            // updatePointSummary.
            startRefresh()
        }

        tv_minused_point.clickWithTrigger {
            if (!tv_minused_point.isSelected) {
                tv_added_point.isSelected = false
            }
            tv_minused_point.isSelected = !tv_minused_point.isSelected
            pointFilter = if (tv_minused_point.isSelected) 2 else null

            startRefresh()
        }

        btn_view_point_rule.clickWithTrigger {
            startActivity(Intent(this, PointRuleActivity::class.java))
        }

        mPointAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (position >= adapter.data.size) {
                return@setOnItemChildClickListener
            }

            startActivity(Intent(this, DeduceReasonActivity::class.java))
        }
    }

    override fun getViewModelClass() = PointViewModel::class.java

    override fun observeViewModel() {
        super.observeViewModel()

        viewModel?.stateData?.observe(this, Observer<ViewState> { state ->
            state?.let {
                when (it) {
                    is PointViewModel.TotalPointState -> { // 积分概况
                        totalPoint = it.pointBean
                        updatePointSummary()
                    }
                    is PointViewModel.PointState -> { // 积分详情
                        onPointInfoLoaded(it.method, it.pointInfoBean)
                    }
                    // 错误信息
                    is ErrorState -> {
                        showToast(this, it.errorMsg)

                        // 结束正在加载的
                        if (it.errorCode != -1) {
                            refresh_layout.enableLoadMore()
                            refresh_layout.finishRefresh(false)
                            refresh_layout.finishLoadMore(0, false, false)
                        }
                    }
                    else -> {
                    }
                }
            }
        })
    }

    private fun initRecyclerView() {
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = mPointAdapter
    }

    private fun bindAdapterToRecycler() {
        mPointAdapter.apply {
            bindToRecyclerView(recycler_view)
            openLoadAnimation(BaseQuickAdapter.SCALEIN)
        }
    }

    private fun initRefreshListener() {
        refresh_layout.apply {
            // Both callbacks pass their kind through requestPoints. The method string comes back
            // in PointState and decides whether onPointInfoLoaded replaces the list or appends to
            // it.
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    requestPoints("more")
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Clears the no-more-data flag set after a last page, so paging works again
                    // after a refresh.
                    refresh_layout.setNoMoreData(false)

                    requestPoints("refresh")
                }
            })
        }
    }

    fun startRefresh() {
        requestTotalPoint()

        refresh_layout.apply {
            setEnableRefresh(true)
            setEnableLoadMore(true)
            // Fires onRefresh, which issues the first detail request; the totals were requested
            // separately just above.
            autoRefresh()
        }
    }

    // "refresh" replaces the rows and any other method appends them; a null list on refresh
    // empties the view.
    private fun onPointInfoLoaded(method: String?, pointInfoBean: PointInfoBean) {
        // 正在加载的
        refresh_layout.apply {
            // 数据
            if (pointInfoBean.list != null) {
                if ("refresh" == method) {
                    finishRefresh()

                    pointList.clear()
                    pointList.addAll(pointInfoBean.list!!)
                    mPointAdapter.replaceData(pointList)

                } else {
                    finishLoadMore()
                    mPointAdapter.addData(pointInfoBean.list!!)
                }

            } else { // null
                if ("refresh" == method) {
                    finishRefresh()

                    pointList.clear()
                    mPointAdapter.replaceData(pointList)
                } else {
                    finishLoadMore()
                }
            }

            // Refresh and load more are re-enabled after every result; the no-more check below may
            // then close paging.
            setEnableRefresh(true)
            setEnableLoadMore(true)

            // A last page, a null list or an empty list marks no more data. For example, a refresh
            // returning 0 rows shows an empty list with load more closed.
            if (pointInfoBean.lastPage || (pointInfoBean.list == null || pointInfoBean.list!!.size == 0)) {
                finishLoadMore(0, true, true)
            }
        }
    }

    private fun requestTotalPoint() {
        if (pointType == getString(R.string.point_today)) { // 今日总积分
            // true selects today's totals, false the other range.
            viewModel?.loadTotalPoint(true)
        } else {
            viewModel?.loadTotalPoint(false)
        }
    }

    private fun requestPoints(method: String) {
        if (pointType == getString(R.string.point_today)) { // 今日积分详情
            viewModel?.loadPointDetail(true, pointFilter, method)
        } else {
            viewModel?.loadPointDetail(false, pointFilter, method)
        }
    }

    // Draws each label as HTML with its number in large bold text. The label matching pointFilter
    // gets its accent colour and the other stays dark. With no summary yet, both show 0. Example:
    // pointFilter 2 and subtractionPoint 5 give a dark added label and a highlighted deducted
    // label showing 5.
    private fun updatePointSummary() {
        totalPoint?.let {
            val addedPointResult = if (pointFilter != 1)
                "获得 <font color='#272828'><big><strong>${it.addPoint}</strong></big></font> ".formatHtml()
            else
                "获得 <font color='#14DB4D'><big><strong>${it.addPoint}</strong></big></font> ".formatHtml()

            tv_added_point.text = Html.fromHtml(addedPointResult)

            val minusedPointResult = if (pointFilter != 2)
                "扣除 <font color='#272828'><big><strong>${it.subtractionPoint}</strong></big></font> ".formatHtml()
            else
                "扣除 <font color='#FF8A34'><big><strong>${it.subtractionPoint}</strong></big></font> ".formatHtml()

            tv_minused_point.text = Html.fromHtml(minusedPointResult)
        } ?: run {
            val addedPointResult = if (pointFilter != 1)
                "获得 <font color='#272828'><big><strong>0</strong></big></font> ".formatHtml()
            else
                "获得 <font color='#14DB4D'><big><strong>0</strong></big></font> ".formatHtml()
            tv_added_point.text = Html.fromHtml(addedPointResult)

            val minusedPointResult = if (pointFilter != 2)
                "扣除 <font color='#272828'><big><strong>0</strong></big></font> ".formatHtml()
            else
                "扣除 <font color='#FF8A34'><big><strong>0</strong></big></font> ".formatHtml()
            tv_minused_point.text = Html.fromHtml(minusedPointResult)
        }
    }
}
