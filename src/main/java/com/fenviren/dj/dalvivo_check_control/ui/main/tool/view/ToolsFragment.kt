/*
 * Shows a four-column grid of tool entries taken from the view model, where section header rows
 * span a whole row, and opens a screen for whichever tool is tapped. initView sets up the title
 * bar and attaches the shared lazy adapter, initData subscribes to the event bus and fills the
 * grid, and initListener wires the taps. The grid is rebuilt whenever the bus delivers the
 * "cartask_CleanSupplierUser" key. Taps are routed by the label string resource of each item, not
 * by its position.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.tool.view

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.ToolsAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.startWebViewActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.fragment.BaseMVVMFragment
import com.fenviren.dj.dalvivo_check_control.ui.main.h5.ExternalH5Activity
import com.fenviren.dj.dalvivo_check_control.ui.main.h5.WorkH5Activity
import com.fenviren.dj.dalvivo_check_control.ui.main.limitcar.view.GridListActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.serviceorder.ServiceOrderActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.tool.datareport.view.DataReportActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.tool.model.NewToolsBean
import com.fenviren.dj.dalvivo_check_control.ui.main.tool.viewmodel.ToolsViewModel
import kotlinx.android.synthetic.main.fragment_tools.*

class ToolsFragment : BaseMVVMFragment<ToolsViewModel>() {

    // NONE mode skips locking, so the adapter is built on first use and expects to be touched from
    // one thread only.
    private val toolsAdapter by lazy(LazyThreadSafetyMode.NONE) { ToolsAdapter(null) }

    override fun getLayoutId(): Int = R.layout.fragment_tools

    override fun initView() {
        super.initView()
        tv_title.text = getString(R.string.tools_center)
        tv_transfer.visibility = View.GONE
        iv_back.visibility = View.GONE
        // Attaches the four-span layout manager and the adapter before initData fills in any
        // items.
        recyclerView()
    }

    override fun initData() {
        super.initData()
        // The subscription is registered before the first bind, so the grid is rebuilt every time
        // the key arrives afterwards.
        observeTaskChanges()
        bindTools()
    }

    private fun bindTools() {
        // With no view model the grid is simply left empty rather than failing.
        val list = viewModel?.getSortBeans() ?: mutableListOf()
        toolsAdapter.replaceData(list)
        // The lookup reads the same list given to replaceData, and each rebind installs a new
        // lookup. For example, a header at position 0 takes all 4 spans and the tools after it
        // take 1 each, so four tools fit on a row.
        toolsAdapter.setSpanSizeLookup { _, position ->
            if (list[position].showSortName) {
                4 //标题占4格
            } else {
                1
            }
        }
    }

    private fun observeTaskChanges() {
        // Bound to this fragment as lifecycle owner, so events only arrive while the fragment is
        // active.
        LiveDataBus.get().with("busKey", BusState.StringBusState::class.java)
            .observeEvent(this, Observer<BusState.StringBusState> { busState ->
                if (busState != null && busState.key == "cartask_CleanSupplierUser") {
                    bindTools()
                }
            })
    }

    override fun initListener() {
        super.initListener()

        toolsAdapter.setOnItemClickListener { adapter,view,position ->
            if (position >= adapter.data.size) return@setOnItemClickListener
            val item = adapter.getItem(position) as NewToolsBean.SortBean

            // Header rows only label a section and have no action.
            if (item.showSortName)
                return@setOnItemClickListener

            // Any label not listed here makes the tap do nothing.
            when (item.iconNameResId) {
                R.string.tools_limited_vehicle -> {
                    trackEvent("首页-搜索", "查看限行车辆", "点击")
                    // GridListActivity is reused for several lists, and the gridListType extra
                    // picks which one it shows.
                    activity?.let { it.startActivity(Intent(it, GridListActivity::class.java).putExtra("gridListType", "limitCar")) }
                }
                R.string.tools_cancel_repeatedly -> {
                    trackEvent("工具箱", "工具箱-多次取消", "点击")
                    activity?.let { it.startActivity(Intent(it, GridListActivity::class.java).putExtra("gridListType", "cancelRepeatedly")) }
                }
                R.string.tools_no_order -> {
                    trackEvent("工具箱", "工具箱-无订单车辆", "点击")
                    activity?.let { it.startActivity(Intent(it, GridListActivity::class.java).putExtra("gridListType", "noOrder")) }
                }
                R.string.tools_no_return -> {
                    // ExternalH5Activity picks its page from the h5Source extra.
                    activity?.let { it.startActivity(Intent(it, ExternalH5Activity::class.java).putExtra("h5Source", "tenancyNoReturn")) }
                }
                R.string.tools_only_out_car -> {
                    trackEvent("首页-搜索", "查看限行车辆", "点击")
                    activity?.let { it.startActivity(Intent(it, GridListActivity::class.java).putExtra("gridListType", "onlyOutCar")) }
                }
                R.string.tools_fenshi_tip -> {
                    activity?.let { it.startActivity(Intent(it, ExternalH5Activity::class.java).putExtra("h5Source", "fenshiTip")) }
                }
                R.string.tools_repair -> {
                    activity?.let { it.startActivity(Intent(it, ExternalH5Activity::class.java).putExtra("h5Source", "repair")) }
                }
                R.string.tools_repair_factory -> {
                    // Uses the startWebViewActivity extension with a key instead of an explicit
                    // Intent.
                    activity?.startWebViewActivity("repair")
                }
                R.string.tools_approval -> {
                    activity?.let { it.startActivity(Intent(it, ExternalH5Activity::class.java).putExtra("h5Source", "approval")) }
                }
                R.string.tools_repair_car -> {
                    activity?.let { it.startActivity(Intent(it, ExternalH5Activity::class.java).putExtra("h5Source", "repairCar")) }
                }
                R.string.tools_repair_new -> {
                    activity?.startWebViewActivity("repairNew")
                }
                R.string.tools_work_center -> {
                    // The token refresh is only requested here and is not awaited, so the work
                    // center may open before it finishes.
                    refreshAfterWork()
                    activity?.let { it.startActivity(Intent(it, WorkH5Activity::class.java)) }
                }
                R.string.tools_data_table -> {
                    activity?.let { it.startActivity(Intent(it, DataReportActivity::class.java)) }
                }
                R.string.tools_accident_risk -> {
                    activity?.startWebViewActivity("accidentRisk")
                }
                R.string.tools_service_order -> {
                    activity?.let { it.startActivity(Intent(it, ServiceOrderActivity::class.java)) }
                }
                R.string.tools_car_damage -> {
                    activity?.startWebViewActivity("carDamage")
                }
            }
        }

    }

    private fun refreshAfterWork() {
        viewModel?.refreshToken()
    }

    override fun getViewModelClass(): Class<ToolsViewModel> {
        return ToolsViewModel::class.java
    }

    // Left empty because the list is local and is bound in initData.
    override fun loadData() {}

    private fun recyclerView() {
        // The span count of 4 has to match the 4 returned for header rows, or headers would not
        // fill a full row.
        recycler_view_tools.layoutManager = GridLayoutManager(requireContext(), 4)
        recycler_view_tools.adapter = toolsAdapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
