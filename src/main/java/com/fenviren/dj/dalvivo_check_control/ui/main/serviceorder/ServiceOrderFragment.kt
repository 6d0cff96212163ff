/*
 * Shows one page of service orders in a pull-to-refresh list, filtered by the work status taken
 * from the page index argument. Refresh and load-more gestures ask the view model for data, tagged
 * "refresh" or "more". Results come back through one observed ViewState stream and are dispatched
 * by type to the loading UI, error handling, a list update or grab completion. Grabbing an order
 * on page 0 calls grabCar; when that succeeds, TakingCarActivity opens and the host switches to
 * page 1. Every resume triggers a fresh refresh.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.serviceorder

import android.content.Intent
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.ServiceOrderAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.finishLoading
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.ui.base.fragment.BaseMVVMFragment
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view.TakingCarActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.serviceorder.model.ServiceInfo
import com.fenviren.dj.dalvivo_check_control.ui.main.serviceorder.model.ServiceOrderBean

class ServiceOrderFragment : BaseMVVMFragment<ServiceOrderViewModel>() {
    override fun getViewModelClass(): Class<ServiceOrderViewModel> {
        return ServiceOrderViewModel::class.java
    }

    /**
     * Starts with no data. Rows arrive only through replaceData or addData in showOrders.
     */
    private val mServiceOrderAdapter: ServiceOrderAdapter by lazy(LazyThreadSafetyMode.NONE) {
        ServiceOrderAdapter(null)
    }

    /**
     * Resolved on first use rather than at construction. Throws ClassCastException if the fragment
     * is hosted by any other activity.
     */
    private val mServiceOrderActivity: ServiceOrderActivity by lazy(LazyThreadSafetyMode.NONE) {
        activity as ServiceOrderActivity
    }

    override fun getLayoutId(): Int {
        return R.layout.cartask_fragment_service_order
    }

    override fun initData() {
        super.initData()
        // A missing bundle or key falls back to 0, the to-grab page. This must be set before the
        // first request, since requestOrders sends workStatus.
        mServiceOrderAdapter.workStatus = arguments?.getInt("position", 0) ?: 0
    }

    /**
     * Positions index straight into the adapter's data. On page 0 a child-view click grabs the
     * order; on any other page it opens the car-taking screen.
     */
    override fun initListener() {
        // Page 0 lists orders still to grab, page 1 the grabbed ones
        mServiceOrderAdapter.setOnItemChildClickListener { _, _, position: Int ->
            if (0 == mServiceOrderAdapter.workStatus) acceptOrder(position)
            else startTakingCarAt(position)
        }
        // A tap on the row itself does nothing on page 0, so grabbing needs the child view.
        mServiceOrderAdapter.setOnItemClickListener { _, _, position: Int ->
            if (1 == mServiceOrderAdapter.workStatus) startTakingCarAt(position)
        }
    }

    override fun initView() {
        super.initView()
        setupRecyclerView()
        setupRefreshLayout()
    }

    private fun setupRecyclerView() {
        val recyclerView =
            requireView().findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = mServiceOrderAdapter
    }

    private fun setupRefreshLayout() {
        val refreshLayout: SmartRefreshLayout =
            requireView().findViewById(R.id.refresh_layout)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears the no-more-data flag that showOrders sets at the last page, so load-more
                // works again after a refresh.
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                    .setNoMoreData(false)
                requestOrders("refresh")
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                requestOrders("more")
            }
        })
    }

    override fun loadData() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).apply {
            setEnableRefresh(true)
            setEnableLoadMore(true)
            // autoRefresh fires onRefresh, so each call starts over with a "refresh" request.
            autoRefresh()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume shows updated lists after returning from TakingCarActivity.
        loadData()
    }

    override fun observeViewModel() {
        viewModel?.cancelJobs?.observe(this, object : Observer<ViewState> {
            override fun onChanged(viewState: ViewState?) {
                when (viewState) {
                    is LoadingState -> {
                        showLoading(resolveMessage(viewState.resId))
                    }
                    is NoError -> {
                        hideLoading()
                    }
                    is ErrorState -> {
                        val layout = requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)

                        // The header or footer is stopped only if one is active. The error toast
                        // is shown either way.
                        if (layout.isRefreshing || layout.isLoading) {
                            val layout =
                                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                            layout.finishLoading()
                        }
                        activity?.showToast(viewState.errorMsg)
                    }
                    is ServiceOrderViewModel.ServiceOrderState ->{
                        // The method tag is the string given to getServiceOrderData. It decides
                        // between replacing and appending rows.
                        showOrders(viewState.serviceOrderBean,viewState.method)
                    }
                    is ServiceOrderViewModel.GrabCarState ->{
                        finishOperation(viewState.carId,viewState.serviceTaskNo)
                    }
                }
            }
        })
    }

    private fun startTakingCarAt(position: Int) {
        // Assumes every adapter row is a ServiceInfo.
        val delegateTitle = mServiceOrderAdapter.data[position] as ServiceInfo
        startTakingCar(delegateTitle.car.carId, delegateTitle.serviceTaskNo)
    }

    private fun startTakingCar(
            carId: String, serviceTaskNo: String, trafficViolationTips: String? = null
    ) {
        val context = requireContext()
        // Values are nullable: taps on list rows pass no traffic violation tips, so that extra is
        // put as null.
        val pairs = arrayOf<Pair<String, String?>>(
                "carId" to carId,
                "trafficViolationTips" to trafficViolationTips,
                "isServiceOrder" to "isServiceOrder"
        )
        val intent = Intent(context, TakingCarActivity::class.java)
        for (pair in pairs) {
            intent.putExtra(pair.first, pair.second)
        }
        context.startActivity(intent)
    }

    private fun acceptOrder(position: Int) {
        val delegateTitle = mServiceOrderAdapter.data[position] as ServiceInfo
        // The task number goes first and the car id second, the reverse of the order
        // startTakingCar takes.
        viewModel?.grabCar(delegateTitle.serviceTaskNo, delegateTitle.car.carId)
    }

    private fun finishOperation(
            carId: String, serviceTaskNo: String, trafficViolationTips: String? = null
    ) {
        // The grab result calls this without tips, so on that path the toast always shows and
        // TakingCarActivity gets a null tips extra.
        if (trafficViolationTips.isNullOrEmpty()) requireContext().showToast("操作成功")
        startTakingCar(carId, serviceTaskNo, trafficViolationTips)
        mServiceOrderActivity.selectPage(1)
    }

    private fun requestOrders(method: String) {
        viewModel?.getServiceOrderData(method, mServiceOrderAdapter.workStatus)
    }

    private fun showOrders(bean: ServiceOrderBean?, method: String) {
        val layout = requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)

        // With a list, "refresh" replaces the rows and "more" appends them. With no list, the
        // active indicator is stopped, and a refresh also clears the old rows so earlier entries
        // don't stay on screen.
        if (null != bean?.list) {
            if ("refresh" == method) {
                layout.finishRefresh()
                mServiceOrderAdapter.replaceData(bean.list)
            } else {
                layout.finishLoadMore()
                mServiceOrderAdapter.addData(bean.list)
            }
        } else {
            layout.finishLoading()
            if ("refresh" == method) {
                mServiceOrderAdapter.data.clear()
                mServiceOrderAdapter.notifyDataSetChanged()
            }
        }
        layout.apply {
            setEnableRefresh(true)
            setEnableLoadMore(true)
            // A last page, a null list or an empty list all end load-more with no delay, success
            // and the no-more-data flag set. For example, an empty "more" result leaves the footer
            // showing no more data until the next refresh clears the flag.
            if (bean?.lastPage == true || bean?.list == null || bean.list.isEmpty()) finishLoadMore(
                0,
                true,
                true
            )
        }
        // Checked after the update, so both an empty refresh and a cleared list show the
        // placeholder.
        if (mServiceOrderAdapter.data.isEmpty()) mServiceOrderAdapter.showEmptyView(requireContext(), "暂时没有数据")
    }

    // -1 means no message
    private fun resolveMessage(@StringRes resId: Int): String {
        // The -1 case is checked before getString, which would fail trying to look up -1 as a
        // resource.
        return if (resId == -1) "" else getString(resId)
    }
}
