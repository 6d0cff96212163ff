/*
 * Shows a paged, pull-to-refresh list of charging stations for one operator, and lets the user
 * pick a brand and start scan-code charging. Start-up sets up the RecyclerView and the refresh
 * listener, then starts an automatic refresh and a brand request. Both results come back through
 * the view model's single state LiveData, and the observer dispatches them by state type. Station
 * pages either replace or append adapter data, depending on the method string carried in the
 * state. The brand list is cached so the filter dialog can show it, and its names are joined for
 * the capture screen.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.view

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.ChargingStationAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.finishLoading
import com.fenviren.dj.dalvivo_check_control.common.extra.safeDismiss
import com.fenviren.dj.dalvivo_check_control.common.extra.showErrorToast
import com.fenviren.dj.dalvivo_check_control.common.util.ActivityStack
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.main.capture.view.CaptureImplActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.model.ChargingBrandBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.model.ChargingStationBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.charging.viewmodel.ChargingViewModel
import com.fenviren.dj.dalvivo_check_control.widget.dialog.ChargeBrandFilterDialog
import kotlinx.android.synthetic.main.cartask_activity_charing_station.*
import kotlin.LazyThreadSafetyMode

class ChargingStationActivity : BaseMVVMActivity<ChargingViewModel>() {

    private val carId by extraProperty("carId", "")
    private val plateNum by extraProperty("plateNumber", "")
    private val operatorId by extraProperty("operatorId", "")
    /**
     * Kept as a string, not a Boolean, and forwarded unchanged as an extra to the capture screen.
     */
    private val openChargingRemind by extraProperty("openChargingRemind", "false")
    private val workNo by extraProperty("workNo", "")

    /**
     * Set by the latest ChargingBrandState and null until the brand request answers, so a dialog
     * opened early receives null.
     */
    private var brandList: List<ChargingBrandBean>? = null
    /**
     * All brand company names joined with 、 and sent to the capture screen as supportBrandName.
     */
    private var brandNames: String? = null

    /**
     * Holds only the most recent refreshed page, because load-more pages are appended to the
     * adapter alone.
     */
    private val stationList: MutableList<ChargingStationBean.ChargingStationInfo> = mutableListOf()
    private val adapter by lazy(LazyThreadSafetyMode.NONE) { ChargingStationAdapter(this, null) }
    /**
     * Built on first use. Its callback receives the chosen item and opens the capture screen with
     * this screen's extras, plus that item's cooperationOperatorId as companyCode.
     */
    private val brandFilterDialog by lazy {
        ChargeBrandFilterDialog(this) {
            val pairs = arrayOf(
                    "carId" to carId,
                    "plateNumber" to plateNum,
                    "openChargingRemind" to openChargingRemind,
                    "workNo" to workNo,
                    "companyCode" to it.cooperationOperatorId,
                    "supportBrandName" to brandNames
            )
            val intent = Intent(this, CaptureImplActivity::class.java)
            // Copies each name/value pair into the intent as an extra.
            pairs.forEach {
                intent.putExtra(it.first, it.second)
            }
            startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.cartask_activity_charing_station

    override fun initData() {
        super.initData()
        // Pushed onto the shared activity stack here and removed again in onDestroy.
        ActivityStack.getInstance().push(this)
        tv_title.text = getString(R.string.charging_station)
        tv_transfer.visibility = View.GONE
        setupRecyclerView()
        bindRecyclerAdapter()
        // The listener must be installed before startAutoRefresh, because autoRefresh fires
        // onRefresh, which issues the first station request.
        setupRefreshListener()
        startAutoRefresh()
    }

    override fun initListener() {
        super.initListener()
        btn_scan_code_charging.clickWithTrigger {
            brandFilterDialog.apply {
                show()
                // Passes the cached brand list, which is still null if the brand request has not
                // answered yet.
                setBrands(brandList)
            }
        }
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
    }


    private fun setupRecyclerView() {
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
    }

    private fun setupRefreshListener() {
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears an earlier no-more-data mark so load-more works again after a refresh.
                refreshLayout.setNoMoreData(false)
                // The method tag travels with the request, and showStations reads it back from the
                // state to choose between replacing and appending.
                requestStations("refresh")
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                requestStations("more")

            }
        })
    }


    override fun getViewModelClass(): Class<ChargingViewModel> = ChargingViewModel::class.java


    /**
     * Enables both gestures and starts the refresh animation that leads to the first page request.
     * It also fetches brands alongside.
     */
    fun startAutoRefresh() {
        refresh_layout.setEnableRefresh(true)
        refresh_layout.setEnableLoadMore(true)
        refresh_layout.autoRefresh()
        requestBrands()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel?.stateLiveData?.observe(this, Observer {
            when (it) {
                is LoadingState -> showLoading(getString(it.resId))
                is NoError -> hideLoading()
                is ChargingViewModel.ChargingStationState -> {
                    showStations(it.chargingStationBean, it.method)
                }

                is ChargingViewModel.ChargingBrandState -> {
                    brandList = it.chargingBrandList
                    // Example: brands A, B and C give A、B、C. No separator follows the last name,
                    // because there index + 1 equals size.
                    brandNames = buildString {
                        brandList?.forEachIndexed { index, bean ->
                            append(bean.companyName)
                            if (index + 1 < brandList?.size ?: 0) {
                                append("、")
                            }
                        }
                    }
                }

                is ErrorState -> {
                    showErrorToast(it.errorMsg)
                    // Stops any running refresh or load-more animation so the list does not keep
                    // spinning after a failure.
                    refresh_layout.finishLoading()
                }
            }
        })
    }

    private fun bindRecyclerAdapter() {
        adapter.bindToRecyclerView(recycler_view)
        adapter.openLoadAnimation(2)
    }


    private fun requestStations(method: String) {
        viewModel?.getChargingStationList(operatorId, method)
    }

    private fun requestBrands() {
        viewModel?.getBrandList()
    }

    /**
     * A null list is treated as empty. On refresh it ends the refresh animation and replaces both
     * stationList and the adapter data; otherwise it ends load-more and appends to the adapter.
     */
    private fun showStations(chargingStationBean: ChargingStationBean, method: String) {
        (chargingStationBean.list ?: emptyList()).let {
            if ("refresh" == method) {
                refresh_layout.finishRefresh()
                //数据清空
                stationList.clear();
                stationList.addAll(it);
                adapter.replaceData(it);
            } else {
                //加载完数据
                refresh_layout.finishLoadMore()
                adapter.addData(it)
            }
            // Re-enabled after every page so both gestures stay available.
            refresh_layout.setEnableRefresh(true)
            refresh_layout.setEnableLoadMore(true)
            // A last page or an empty page ends paging: finishLoadMore with noMoreData true blocks
            // further load-more until the next onRefresh clears the mark.
            if (chargingStationBean.lastPage || it.size == 0) {
                //没有更多数据
                refresh_layout.finishLoadMore(0, true, true)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissed here so the dialog does not outlive the activity window.
        brandFilterDialog.safeDismiss()
        ActivityStack.getInstance().remove(this)
    }
}
