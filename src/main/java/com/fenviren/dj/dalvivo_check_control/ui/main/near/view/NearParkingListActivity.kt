/*
 * Shows a paged, pull-to-refresh list of nearby parking sites, filtered by the work types in
 * workTypeBeans. From a row the user can open its detail page, edit its car meter, collect it or
 * navigate to it. Each onResume calls autoRefresh, whose refresh listener calls loadParkingData,
 * and NearViewModel answers through liveState, where applyParkingList replaces or appends rows in
 * both parkingList and the adapter. A collect tap only records clickedPosition, and the result
 * comes back later as a LiveDataBus event that sets that row's collected flag. The screen is
 * pushed onto ActivityStack in initData and removed in onDestroy, which also releases the
 * navigation dialog.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.near.view

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.NearParkingListAdapter
import com.fenviren.dj.dalvivo_check_control.bean.WorkTypeEnum
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.nearDistance
import com.fenviren.dj.dalvivo_check_control.common.extra.isForeground
import com.fenviren.dj.dalvivo_check_control.common.extra.markCollectView
import com.fenviren.dj.dalvivo_check_control.common.extra.releaseDialog
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.extra.stopRefreshing
import com.fenviren.dj.dalvivo_check_control.common.util.ActivityStack
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.main.editcarmeter.EditCarMeterActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.near.model.NearParkingListBean
import com.fenviren.dj.dalvivo_check_control.ui.main.near.viewmodel.NearViewModel
import com.fenviren.dj.dalvivo_check_control.widget.dialog.NavigationDialog
import kotlinx.android.synthetic.main.activity_near_parking_list.*

class NearParkingListActivity : BaseMVVMActivity<NearViewModel>() {

    val workTypes = mutableListOf<WorkTypeEnum>()
    val selectedKeys = hashSetOf<String>()
    // Work-type filter sent with every list request; when it is null or empty the search label
    // uses the neutral colour, otherwise the highlight colour.
    var workTypeBeans: Array<String>? = null
    val selectedPositions = hashSetOf<Int>()
    // Adapter position of the last collect tap; loadParkingData sets it back to null, so a collect
    // result that arrives after a reload marks no row.
    private var clickedPosition: Int? = null//收藏
    // Copy of the rows on screen. onPause empties it, and the refresh started in onResume fills it
    // again; a collect result changes a row only while it is non-empty.
    private val parkingList = mutableListOf<NearParkingListBean>()
    private val mNearParkingListAdapter by lazy { NearParkingListAdapter(this, null) }
    // Built on first use without lazy locking; because onDestroy reads it to call releaseDialog,
    // the dialog is built there even if it was never shown.
    private val mNavigationDialog by lazy(LazyThreadSafetyMode.NONE) { NavigationDialog(this) }

    override fun initData() {
        super.initData()
        // Pushed here and removed in onDestroy, so the stack holds this screen for its whole
        // lifetime.
        ActivityStack.getInstance().push(this)
        initWorkFilterAdapter()
        observeBusEvents()
    }

    override fun initListener() {
        super.initListener()
        initWorkFilterListener()
        // The drawer is locked closed in initView; each time it does open, initWorkFilterData
        // reloads the filter entries.
        drawer_layout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerOpened(drawerView: View) {
                initWorkFilterData()
            }

            override fun onDrawerClosed(drawerView: View) {}

            override fun onDrawerStateChanged(newState: Int) {}

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

        })
        tv_transfer.clickWithTrigger {
            //跳转到附近网点搜索页面
            this@NearParkingListActivity.startActivity(
                Intent(this@NearParkingListActivity, SearchNearParkingActivity::class.java)
            )
        }
        // Opens the tapped row's detail page. A position past the end, a null bean or a null
        // parkingId does nothing.
        mNearParkingListAdapter.setOnItemClickListener { adapter, _, position ->
            val list = adapter.data as MutableList<NearParkingListBean?>
            if (position >= list.size) return@setOnItemClickListener
            val parkingId = list[position]?.parkingId
            parkingId?.run {
                val intent = Intent(this@NearParkingListActivity, NearParkingDetailActivity::class.java)
                intent.putExtra("parkingId", this)
                startActivity(intent)
            }
        }
        mNearParkingListAdapter.setOnItemChildClickListener { adapter, view, position ->
            val list = adapter.data as MutableList<NearParkingListBean?>
            if (position >= list.size) return@setOnItemChildClickListener
            when (view.id) {
                R.id.tv_collect -> {
                    // Only the position is stored here; the collected flag changes when the
                    // collect result arrives on the bus in observeBusEvents.
                    clickedPosition = position
                    (view as TextView).markCollectView()
                    trackEvent("附近网点", "附近网点收藏", "点击")
                }
                R.id.tv_edit_car_meter -> {
                    //根据传递的网点id和网点名称打开计费方式页面
                    val parkingId = list[position]?.parkingId
                    val parkingName = list[position]?.parkingName
                    // parkingId and parkingName are null when the bean is null; they are put into
                    // the intent as they are.
                    val intent = Intent(this, EditCarMeterActivity::class.java)
                    intent.putExtra("parkingId", parkingId)
                    intent.putExtra("parkingName", parkingName)
                    startActivity(intent)
                }
                else -> {
                    //点击导航图标
                    val parkingName = list[position]?.parkingName
                    // A null bean gives a 0.0, 0.0 destination, which startNavigation still
                    // measures against the stored position.
                    val latLng =
                        LatLng(list[position]?.eLat ?: 0.0, list[position]?.eLon ?: 0.0)
                    //调用起点终点进行规划路线
                    startNavigation(parkingName, latLng)
                    // The dialog is shown even when startNavigation set no destination, as happens
                    // with no stored latitude or a null name.
                    mNavigationDialog.show()
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.transparent, view_bar_header)
        tv_title.text = getString(R.string.near_parking_list)
        tv_transfer.text = "搜索"
        // Locked closed, so the filter drawer cannot be swiped open from the edge.
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        setupRecyclerView()
        setupAdapter()
        setupRefreshLayout()
    }

    override fun getViewModelClass(): Class<NearViewModel> = NearViewModel::class.java

    override fun observeViewModel() {
        super.observeViewModel()
        // Each of the four state kinds is handled on its own; any other state matches no branch
        // and is ignored.
        viewModel?.liveState?.observe(this) { state ->
            when (state) {
                is LoadingState -> {
                    showMessage(getString(state.resId))
                }
                is NoError -> {
                    hideLoading()
                }
                is NearViewModel.NearParkingListState -> {
                    applyParkingList(state.method, state.parkingList)
                }
                is ErrorState -> {
                    showToast(state.errorMsg)
                    // Only errorCode -1 calls stopRefreshing on the refresh layout; with other
                    // codes the layout is left as it is.
                    if (state.errorCode == -1) {
                        refresh_layout.stopRefreshing()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mNavigationDialog.releaseDialog()
        ActivityStack.getInstance().remove(this)
    }

    override fun onPause() {
        super.onPause()
        // Emptied so that a collect result arriving before the next refresh returns finds
        // parkingList empty and changes no row.
        parkingList.clear()
        trackPageEnd("附近网点")
    }

    override fun onResume() {
        super.onResume()
        trackPageStart("附近网点")
        // Reloads the first page with the current filter every time the screen comes back to the
        // front.
        refreshFilterAndList()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_near_parking_list
    }

    fun loadParkingData(method: String) {
        clickedPosition = null
        viewModel?.getNearParkingList(
            method, workTypeBeans
        )
    }

    // Sets the search label colour for the current filter, enables both gestures, then calls
    // autoRefresh, which fires onRefresh and so loadParkingData("refresh").
    fun refreshFilterAndList() {
        if (workTypeBeans.isNullOrEmpty()) {
            tv_transfer.setTextColor(ContextCompat.getColor(this, R.color.c272828))
        } else {
            tv_transfer.setTextColor(ContextCompat.getColor(this, R.color.c6034FF))
        }
        refresh_layout.apply {
            setEnableRefresh(true)
            setEnableLoadMore(true)
            autoRefresh()
        }
    }

    private fun setupRecyclerView() {
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = mNearParkingListAdapter
    }

    private fun setupAdapter() {
        mNearParkingListAdapter.apply {
            bindToRecyclerView(recycler_view)
            openLoadAnimation(BaseQuickAdapter.SCALEIN)
        }
    }

    private fun setupRefreshLayout() {
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clearing the no-more-data flag lets paging start again after an earlier empty
                // page set it in applyParkingList.
                refreshLayout.setNoMoreData(false)
                loadParkingData("refresh")
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadParkingData("more")
            }
        })
    }

    private fun observeBusEvents() {
        LiveDataBus.get().with("busKey", BusState.StringBusState::class.java)
            .observe(this) { bus ->
                bus?.run {
                    // Events that arrive while this screen is not in the foreground are dropped,
                    // so they leave these rows alone.
                    if (!isForeground()) return@observe
                    when (key) {
                        "cartask_collect" -> {
                            // The value must be a Pair: the first element names the operation, and
                            // the second, turned into a string, is the message shown to the user.
                            val pair = value as Pair<String, Any>
                            val tips = pair.second.toString()
                            when (pair.first) {
                                "cartask_collectParking" -> {
                                    hideLoading()
                                    showToast(tips)
                                    // Success is found by the message containing the
                                    // collect_success text. Example: a tap on row 3 followed by a
                                    // success message sets data[3].collected = true and redraws
                                    // row 3.
                                    if (tips.contains(getString(R.string.collect_success))) {
                                        // A null clickedPosition, as after any reload, ends
                                        // handling here.
                                        val collectPosition = clickedPosition ?: return@observe
                                        if (parkingList.size > 0) {
                                            // The tapped adapter position indexes the adapter's
                                            // own data, which is the list the row is drawn from.
                                            mNearParkingListAdapter.data[collectPosition]?.collected = true
                                            mNearParkingListAdapter.notifyItemChanged(collectPosition)
                                        }
                                    }
                                }
                                "cartask_cancelCollectParking" -> {
                                    hideLoading()
                                    showToast(tips)
                                    // Same flow as collecting, but it matches the
                                    // cancel_collected_success text and clears the flag.
                                    if (tips.contains(getString(R.string.cancel_collected_success))) {
                                        val collectPosition = clickedPosition ?: return@observe
                                        if (parkingList.size > 0) {
                                            mNearParkingListAdapter.data[collectPosition]?.collected = false
                                            mNearParkingListAdapter.notifyItemChanged(collectPosition)
                                        }
                                    }
                                }
                                else -> {
                                    // Any other operation only shows its message; loading is not
                                    // hidden.
                                    showMessage(tips)
                                }
                            }
                        }
                    }
                }
            }
    }

    // Example: a refresh that returns 10 items replaces both lists with those 10, and a following
    // "more" with 5 items appends them, giving 15. A "more" with an empty list keeps 15 and marks
    // no more data.
    private fun applyParkingList(method: String?, mList: List<NearParkingListBean>?) {
        refresh_layout.apply {
            if (mList != null) {
                when (method) {
                    "refresh" -> {
                        finishRefresh()
                        parkingList.clear()
                        parkingList.addAll(mList)
                        mNearParkingListAdapter.replaceData(parkingList)
                    }
                    else -> {
                        finishLoadMore()
                        parkingList.addAll(mList)
                        mNearParkingListAdapter.addData(mList)
                    }
                }
            } else {
                // A null list on refresh empties the screen; on load-more it only ends the
                // footer's loading state.
                when (method) {
                    "refresh" -> {
                        parkingList.clear()
                        mNearParkingListAdapter.replaceData(parkingList)
                        finishRefresh()
                    }
                    else -> {
                        finishLoadMore()
                    }
                }
            }
            setEnableRefresh(true)
            setEnableLoadMore(true)
            // finishLoadMore(0, true, true) ends loading at once, as a success with no more data.
            // Paging stays off until the next onRefresh clears the flag.
            if (mList == null || mList.size == 0) {
                finishLoadMore(0, true, true)
            }
        }
    }

    private fun startNavigation(parkingName: String?, endLatLng: LatLng) {
        // No destination is set without a stored latitude or a name; the stored strings are parsed
        // as degrees for the line-distance check.
        if (AppPreferences2.lat.isNotEmpty() && parkingName != null) {
            val myLat = AppPreferences2.lat.toDouble()
            val myLon = AppPreferences2.lng.toDouble()
            //计算距离
            val distance = AMapUtils.calculateLineDistance(
                endLatLng, LatLng(myLat, myLon)
            )
            // calculateLineDistance returns metres. When the distance is beyond
            // nearDistance(), the destination is flagged as external (1); otherwise it is 0.
            val isExternal = if (distance > nearDistance()) 1 else 0
            mNavigationDialog.setDestination(endLatLng, isExternal, parkingName)
        }
    }

}
