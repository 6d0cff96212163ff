/*
 * Shows the user's collected parking lots in a pull-to-refresh list, and lets them open a lot's
 * details, cancel a collection, or start navigation to a lot. Loading starts in onResume:
 * refreshFilterState calls autoRefresh, which fires onRefresh, then reloadData, then the view
 * model's getCollectParkingList with parkingIds. The result comes back as a CollectParkingState in
 * observeViewModel, and updateParkingList refills parkingList and the adapter. A cancel is started
 * by a child click that records clickedPosition. Its outcome arrives later on LiveDataBus, and the
 * row is removed locally, so parkingList and the adapter must keep the same indices.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.collect.view

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.CollectListAdapter
import com.fenviren.dj.dalvivo_check_control.bean.WorkTypeEnum
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.finishRefreshLayout
import com.fenviren.dj.dalvivo_check_control.common.extra.dismissDialog
import com.fenviren.dj.dalvivo_check_control.common.extra.nearDistance
import com.fenviren.dj.dalvivo_check_control.common.extra.isForeground
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.extra.toggleCollect
import com.fenviren.dj.dalvivo_check_control.common.util.ActivityStack
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.collect.viewmodel.CollectListViewModel
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.MapParkingBean
import com.fenviren.dj.dalvivo_check_control.ui.main.near.view.NearParkingDetailActivity
import com.fenviren.dj.dalvivo_check_control.widget.dialog.NavigationDialog
import kotlinx.android.synthetic.main.activity_collect_list.*

/**
 * 类描述: 我的收藏列表
 */
@Route(path = "/cartask/CollectListActivity")
class CollectListActivity : BaseMVVMActivity<CollectListViewModel>() {


    // Local copy of the rows shown by the adapter. It is refilled by updateParkingList and shrunk
    // by the cancel handler, which removes the same index from the adapter so both stay aligned.
    private val parkingList: MutableList<MapParkingBean> = mutableListOf()

    // Created with null data on first use; rows arrive only through replaceData and remove.
    private val collectListAdapter by lazy { CollectListAdapter(this, null) }

    // Created on first access without synchronisation; it is touched only from UI callbacks and
    // onDestroy.
    private val navigationDialog by lazy(LazyThreadSafetyMode.NONE) { NavigationDialog(this) }


    // Row whose collect button was tapped last. The bus handler reads and clears it when the
    // cancel result arrives; null means no removal is pending.
    private var clickedPosition: Int? = null

    // Filter sent to the view model on every reload. When it is null or empty, refreshFilterState
    // shows the filter text in the unfiltered colour.
    var parkingIds: Array<String>? = null

    val workTypes = mutableListOf<WorkTypeEnum>()

    val collectedIds = hashSetOf<String>()
    val collectedPositions = hashSetOf<Int>()


    override fun getViewModelClass() = CollectListViewModel::class.java

    override fun getLayoutId() = R.layout.activity_collect_list

    //重新获取数据
    private fun reloadData() {
        // Cleared before a new list is requested, so a late cancel result can't remove a row by an
        // index taken from the previous list.
        clickedPosition = null
        getViewModel()?.getCollectParkingList(parkingIds)
    }

    private fun initAdapter() {
        collectListAdapter.apply {
            setForceCollected()
            bindToRecyclerView(recycler_view)
            openLoadAnimation(2)
        }
    }

    /**
     *接受自定义collect消息
     */
    private fun registerBusListener() {
        // Events are handled only while the activity is in the foreground, and only under key
        // "cartask_collect". The value's first element names the action and the second is a
        // message. A collect hides loading. A cancel hides loading, shows a toast, and removes the
        // row if the message contains the success text. Any other action shows loading with the
        // message as its text.
        LiveDataBus.get().with("busKey", BusState.StringBusState::class.java)
            .observeEvent(this, Observer {
            //更新页面数据
            it?.let { data ->
                if (isForeground()) {
                    when (data.key) {
                        "cartask_collect" -> {
                            // The message is turned into text once here and reused as toast text
                            // and as loading text.
                            val payload = data.value as Pair<String, Any>
                            val toastMsg = payload.second.toString()
                            when (payload.first) {
                                "cartask_collectParking" -> {
                                    hideLoading()
                                    return@Observer
                                }
                                "cartask_cancelCollectParking" -> {
                                    hideLoading()
                                    showToast(this@CollectListActivity,toastMsg)
                                    //取消收藏成功后本地删除一条数据
                                    if (toastMsg.contains(getString(R.string.cancel_collected_success))) clickedPosition?.let {position ->
                                        clickedPosition = null
                                        if (position < parkingList.size) {
                                            // Removes the row at clickedPosition from parkingList
                                            // and from the adapter, so both lists keep the same
                                            // indices without a reload. The position is checked
                                            // against the list size before removing.
                                            parkingList.removeAt(position)
                                            collectListAdapter.remove(position)
                                        }
                                    }
                                    return@Observer
                                }
                            }
                            // Reached only when the action matched neither branch above, since
                            // both of those return early.
                            showLoading(toastMsg)
                        }

                    }
                }
            }
        })
    }

    private fun initRecyclerView() {
        recycler_view.run {
            // Set up in initView before initAdapter binds the same adapter to this view.
            layoutManager = LinearLayoutManager(this@CollectListActivity)
            adapter = collectListAdapter
        }
    }

    override fun initData() {
        super.initData()
        // Paired with the remove in onDestroy, so the stack holds this activity only while it
        // exists.
        ActivityStack.getInstance().push(this)
        //刷新工单筛选数据
        initWorkFilterAdapter()
        // Registered once in initData; the observer is tied to this activity's lifecycle.
        registerBusListener()
    }

    override fun initListener() {
        super.initListener()
        //刷新工单筛选监听
        initWorkFilterListener()

        drawer_layout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            override fun onDrawerOpened(drawerView: View) {
                // Filter data is reloaded each time the drawer finishes opening, not once at
                // start.
                initWorkFilterData()
            }

            override fun onDrawerClosed(drawerView: View) {
            }

        })

        tv_transfer.clickWithTrigger {
            //收藏_按工单筛选 点击事件
            trackEvent("我的收藏",
                "我的收藏按工单筛选", "点击")
            // Opens the filter drawer from the end side of the layout.
            drawer_layout.openDrawer(GravityCompat.END)
        }

        // Ignores taps on an empty list or a stale position, and beans without a parkingId open
        // nothing.
        collectListAdapter.setOnItemClickListener { adapter, _, position ->
            val list = adapter.data as MutableList<MapParkingBean?>
            if (list.size == 0 || position >= list.size) {
                return@setOnItemClickListener
            }
            list[position]?.let {
                it.parkingId?.let { id ->
                    val intent = Intent(this, NearParkingDetailActivity::class.java)
                    // The detail screen receives the lot id under the key "parkingId".
                    intent.putExtra("parkingId", id)
                    startActivity(intent)
                }
            }
        }

        collectListAdapter.setOnItemChildClickListener { adapter, view, position ->
            val list = adapter.data as MutableList<MapParkingBean?>
            if (list.size == 0 || position >= list.size) {
                return@setOnItemChildClickListener
            }
            when (view.id) {
                R.id.tv_collect -> {//收藏/取消收藏车场
                    // Stored before toggling, because the cancel result arrives later on the bus
                    // and needs this index to drop the row.
                    clickedPosition = position
                    (view as TextView).toggleCollect()
                    //我的收藏_车场列表 取消收藏 点击事件
                    trackEvent("我的收藏",
                        "我的收藏取消收藏", "点击")
                }
                else -> {//导航
                    val destinationName = list[position]?.parkingName
                    // A missing bean or coordinate falls back to 0.0 for that axis.
                    val destinationPoint = LatLng(list[position]?.lat ?: 0.0, list[position]?.lon ?: 0.0)
                    // Sets the destination first so the dialog shown next has it. If the user
                    // location or name is missing, no destination is set and the dialog still
                    // opens.
                    navigateToParking(destinationName,destinationPoint)
                    navigationDialog.show()
                    //我的收藏_车场列表 导航 点击事件
                    trackEvent("我的收藏",
                        "我的收藏导航", "点击")
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.transparent, view_bar_header)
        tv_title.text = getString(R.string.user_collect)
        tv_transfer.text = getString(R.string.work_filter)
        initRecyclerView()
        // Runs after initRecyclerView so the adapter is already attached when bound; refresh
        // listeners come last.
        initAdapter()
        initRefreshLayout()
    }

    private fun initRefreshLayout() {
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {

            // Load more is finished at once with no delay, success true and noMoreData true,
            // because the whole list comes back in one request.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                //没有加载更多
                refreshLayout.finishLoadMore(0, true, true)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resets the no-more-data flag left by an earlier load more, so the footer works
                // again after a refresh.
                refresh_layout.setNoMoreData(false)
                reloadData()
            }
        })
    }

    override fun observeViewModel() {
        super.observeViewModel()
        getViewModel()?.viewState?.observe(this, Observer<ViewState> {
            it?.let {
                // Loading and NoError states drive the loading view, CollectParkingState carries
                // the list, and an error shows a toast.
                when (it) {
                    is LoadingState -> showLoading(getString(it.resId))
                    is NoError -> hideLoading()
                    is CollectListViewModel.CollectParkingState -> {
                        updateParkingList(it.parkingList)
                    }
                    is ErrorState -> {
                        showToast(this@CollectListActivity,it.errorMsg)
                        // On error only the refresh animation ends; the rows already shown stay.
                        finishRefreshLayout(refresh_layout)
                    }
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the navigation dialog before the window goes away.
        dismissDialog(navigationDialog)
        ActivityStack.getInstance().remove(this)
    }

    override fun onPause() {
        super.onPause()
        //我的收藏 页面结束
        onPageEnd("我的收藏")
    }

    override fun onResume() {
        super.onResume()
        //我的收藏 页面统计
        onPageStart("我的收藏")
        // Called on every resume, so the list reloads and the filter colour updates each time the
        // screen returns.
        refreshFilterState()
    }

    //更新刷新组件状态
    fun refreshFilterState() {
        // One colour marks an active non-empty filter, the other no filter.
        if (parkingIds != null && parkingIds?.size!=0) tv_transfer.setTextColor(ContextCompat.getColor(this, R.color.c6034FF))
        else tv_transfer.setTextColor(ContextCompat.getColor(this,R.color.c272828))
        refresh_layout.run {
            setEnableRefresh(true)
            setEnableLoadMore(true)
            // Triggers onRefresh, which leads to reloadData and a new request.
            autoRefresh()
        }
    }

    private fun updateParkingList(list: List<MapParkingBean>?) {
        // Stops the refresh animation first. A null list leaves parkingList empty, so the adapter
        // shows no rows.
        refresh_layout.finishRefresh()
        parkingList.clear()
        list?.let {
            parkingList.addAll(list)
        }
        collectListAdapter.replaceData(parkingList)
    }

    private fun navigateToParking(parkingName: String?, lng: LatLng) {
        // The user's position comes from the stored lat and lng. If lat is empty, or there is no
        // lot name, no destination is set.
        if(AppPreferences2.lat.isNotEmpty()){
            parkingName?.let {
                val location = LatLng(AppPreferences2.lat.toDouble(), AppPreferences2.lng.toDouble())
                var type: Int
                 // calculateLineDistance returns metres. At or under nearDistance() the type
                 // is 0, otherwise 1.
                 type = if (AMapUtils.calculateLineDistance(lng, location) <= nearDistance()) {
                     0
                 } else {
                     1
                 }
                 // Passes the lot coordinates, the near/far type computed above and the lot name
                 // to the dialog.
                 navigationDialog.setDestination(lng,type,parkingName)
            }
        }
    }
}
