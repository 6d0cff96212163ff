/*
 * Lists the user's grabbed work items in a pull-to-refresh list and opens the matching task screen
 * when an item's button is tapped. Refresh and load-more both call getGrabbedList on a
 * TransferWorkViewModel scoped to the host activity. The result returns as a GrabbedListState on
 * that model's state LiveData, and observeViewModel puts it into the adapter. Task events on the
 * "busKey" bus channel schedule a reload one second later through a Handler, and onDestroyView
 * clears those pending reloads. observeViewModel depends on initData having already set viewModel;
 * while viewModel is null, the ?. calls register no observer.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.transfer.view

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.GrabbedAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.buttonText
import com.fenviren.dj.dalvivo_check_control.common.extra.hideRefresh
import com.fenviren.dj.dalvivo_check_control.ui.base.fragment.BaseLazyLoadFragment
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view.TakingCarActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.reserve.view.ReserveCarActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.model.WorkInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.viewmodel.TransferWorkViewModel
import kotlinx.android.synthetic.main.cartask_fragment_grabbed.*
import kotlin.LazyThreadSafetyMode

class GrabbedFragment: BaseLazyLoadFragment() {

    /**
     * Obtained with ViewModelProviders.of(activity), so it is the same instance the host activity
     * and its other fragments use; it is null until initData runs.
     */
    private var viewModel: TransferWorkViewModel? = null
    /**
     * NONE skips lazy-init locking, so the first access must come from the main thread.
     * requireContext throws if that first access happens while the fragment is detached.
     */
    private val mGrabbedAdapter by lazy(LazyThreadSafetyMode.NONE) { GrabbedAdapter(requireContext(), true, null)}
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * delayed reloads run on that thread.
     */
    private val handler = Handler()

    override fun onResume() {
        super.onResume()
        onLazyResume()
    }

    override fun onPause() {
        super.onPause()
        onLazyPause()
    }

    override fun getLayoutId(): Int {
        return R.layout.cartask_fragment_grabbed
    }

    override fun initData() {
        // activity!! throws if the fragment is not attached when initData runs.
        viewModel = ViewModelProviders.of(activity!!).get(TransferWorkViewModel::class.java)
        observeBus()
    }

    override fun initListener() {
        super.initListener()
        // Drops clicks whose position no longer points into the list, for example after
        // replaceData has shrunk it.
        mGrabbedAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (position >= adapter.data.size || position < 0) return@setOnItemChildClickListener
            val grabbedItem = adapter.data[position] as WorkInfoBean
            val gridInfo = grabbedItem.response
            // The action depends on the button's current label. The shunting label leads to
            // reservation or grid parking; any other label opens the taking-car screen. The cast
            // assumes every child view with a click listener is a Button.
            if ((view as Button).buttonText() == getString(R.string.go_shunting)) {
                // An item with no grid response goes to the reservation screen with its order
                // numbers; an item with one goes to the grid parking list.
                if (gridInfo == null) {
                    openReserveCar(
                        grabbedItem.parkingOrderNo,
                        grabbedItem.orderNo,
                        grabbedItem.deliveryOrderNo,
                        grabbedItem.orderType
                    )
                } else {
                    openGridWorkParking(gridInfo.fromChildGridId, gridInfo.gridTaskNo)
                }
            } else {
                // Uses the grid response's carId when it has one, otherwise the item's own carId;
                // if both are null, null is passed on as the extra.
                var carId = gridInfo?.carId
                if (gridInfo == null || carId == null) {
                    carId = grabbedItem.carId
                }
                openTakingCar(carId)
            }
        }
    }

    override fun initView() {
        initRecyclerView()
        initAdapter()
        initRefresh()
    }

    private fun initAdapter() {
        mGrabbedAdapter.run {
            bindToRecyclerView(recycler_view)
            openLoadAnimation(BaseQuickAdapter.SCALEIN)
        }
    }

    private fun observeBus() {
        // Only the five listed keys trigger a reload; every other key on the channel is ignored.
        // The observer is tied to the fragment's own lifecycle.
        LiveDataBus.get().with("busKey", BusState.StringBusState::class.java)
            .observe(this, Observer {
                when (it?.key) {
                    "cartask_workCancel",
                    "cartask_workServiceCancel",
                    "cartask_workStart",
                    "cartask_workEnd",
                    "cartask_refreshGrabList" -> {
                        // Every matching event posts its own delayed reload, so three events
                        // within one second cause three reloads.
                        handler.postDelayed({ loadData() }, 1000)
                    }
                }
            })
    }

    private fun initRecyclerView() {
        recycler_view.layoutManager = LinearLayoutManager(requireContext())
        recycler_view.adapter = mGrabbedAdapter
    }

    private fun initRefresh() {
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {

            // Issues the same request as refresh, and the result replaces the whole list rather
            // than adding to it.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                fetchPage("more")
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Skips the request while the fragment is detached, because the reply handling
                // touches the fragment's views.
                if (!isAdded || context == null) return
                // Marks the list as having no more data, so the load-more footer stays in its
                // finished state after a refresh.
                refreshLayout.setNoMoreData(true)
                fetchPage("refresh")
            }
        })
    }

    private fun fetchPage(page: String) {
        viewModel?.getGrabbedList()
    }

    /**
     * Ends any refresh in progress and re-enables both gestures. autoRefresh then triggers the
     * onRefresh listener, which performs the actual fetch.
     */
    override fun loadData() {
        refresh_layout.run {
            finishRefresh()
            setEnableRefresh(true)
            setEnableLoadMore(true)
            autoRefresh()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        observeViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes any pending delayed reloads, so none of them touches refresh_layout after the
        // view is gone.
        handler.removeCallbacksAndMessages(null)
    }

    private fun observeViewModel() {
        // The LiveData is shared with the host activity, so it can also carry states meant for
        // other screens; only GrabbedListState and ErrorState are handled here. viewLifecycleOwner
        // stops delivery when the view is destroyed.
        viewModel?.getState()?.observe(viewLifecycleOwner, Observer {
            when (it) {
                is TransferWorkViewModel.GrabbedListState -> {
                    showGrabbedList("", it.workList)
                }

                is ErrorState -> {
                    refresh_layout.hideRefresh()
                }
            }
        })
    }

    /**
     * Ends the refresh animation first. A null list then clears the rows instead of leaving the
     * old ones shown.
     */
    private fun showGrabbedList(page: String, list: List<WorkInfoBean>?) {
        refresh_layout.run {
            finishRefresh()
            setEnableRefresh(true)
        }

        if (list != null) {
            // Items that carry a grid work response use view type 1
            list.forEach {
                if (it.response != null) {
                    it.viewItemType = 1
                }
            }
            mGrabbedAdapter.replaceData(list)
        } else {
            mGrabbedAdapter.replaceData(arrayListOf())
        }
    }

    /**
     * The "carId" extra key must match the key TakingCarActivity reads.
     */
    private fun openTakingCar(carId: String?) {
        val context = requireContext()
        val intent = Intent(context, TakingCarActivity::class.java)
        intent.putExtra("carId", carId)
        context.startActivity(intent)
    }

    private fun openReserveCar(parkingOrderNo: String?, orderNo: String?, deliveryOrderNo: String?, orderType: String?) {
        // Sets a static flag on ReserveCarActivity before launching it; this flag is shared by
        // every instance of that activity.
        ReserveCarActivity.reserveMode = true
        val context = requireContext()
        val intent = Intent(context, ReserveCarActivity::class.java)
        intent.putExtra("parkingOrderNo", parkingOrderNo)
        intent.putExtra("orderNo", orderNo)
        intent.putExtra("orderType", orderType)
        intent.putExtra("deliveryOrderNo", deliveryOrderNo)
        context.startActivity(intent)
    }

    /**
     * Passes the grid's child id and task number under the keys "gridId" and "gridTaskNo".
     */
    private fun openGridWorkParking(gridId: String?, gridTaskNo: String?) {
        val context = requireContext()
        val intent = Intent(context, GridWorkParkingListActivity::class.java)
        intent.putExtra("gridId", gridId)
        intent.putExtra("gridTaskNo", gridTaskNo)
        context.startActivity(intent)
    }
}
