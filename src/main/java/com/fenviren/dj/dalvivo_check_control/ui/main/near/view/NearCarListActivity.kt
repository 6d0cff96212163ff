/*
 * Shows a paged list of nearby cars with pull-to-refresh and load-more, filtered by a keyword
 * picked in a filter dialog, and routes a tapped car to a follow-up screen. Each resume calls
 * refreshList, whose autoRefresh fires onRefresh, which asks the view model for cars with the
 * method "refresh"; load-more asks with "more". Results come back as states on liveState and are
 * handled in observeViewModel, which hands car pages to showCarList and car lookups to
 * handleSearchResult. searchKeyword is shared between the dialog callback and every request, so
 * changing it and refreshing always restarts from the first page.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.near.view

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo.bus.StringBusState
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.NearCarListAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.releaseDialog
import com.fenviren.dj.dalvivo_check_control.common.extra.resetRefreshState
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.common.util.ActivityStack
import com.fenviren.dj.dalvivo_check_control.common.util.JsonUtils
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.detail.view.CarDetailActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.rescuing.view.RescuingCarActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.taking.view.TakingCarActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.SearchCarInfo
import com.fenviren.dj.dalvivo_check_control.ui.main.near.model.NearCarListBean
import com.fenviren.dj.dalvivo_check_control.ui.main.near.viewmodel.NearViewModel
import com.fenviren.dj.dalvivo_check_control.ui.main.search.view.SearchActivity
import com.fenviren.dj.dalvivo_check_control.widget.dialog.NearCarFilterDialog
import kotlinx.android.synthetic.main.activity_near_car_list.*
import kotlin.LazyThreadSafetyMode

class NearCarListActivity : BaseMVVMActivity<NearViewModel>() {

    /**
     * Built with null data and attached to recycler_view in initView, so it must exist before any
     * state arrives.
     */
    private val mNearCarListAdapter by lazy { NearCarListAdapter(this, null) }
    /**
     * Created without locking, so it should only be touched from the main thread, as the click
     * listener and onDestroy do.
     */
    private val mNearCarFilterDialog by lazy(LazyThreadSafetyMode.NONE) {
        NearCarFilterDialog(this, ::nearCarFilterDialogCallback)
    }

    /**
     * Holds only the rows of the latest refresh; pages loaded afterwards go straight into the
     * adapter through addData.
     */
    private val nearCarDetails = mutableListOf<NearCarListBean.NearCarDetail>()

    /**
     * Set by the filter dialog callback, sent with each request, and passed back to the dialog so
     * it can show the current choice.
     */
    private var searchKeyword = ""

    override fun getViewModelClass() = NearViewModel::class.java

    override fun getLayoutId() = R.layout.activity_near_car_list

    override fun observeViewModel() {
        super.observeViewModel()

        viewModel?.run {
            liveState.observe(this@NearCarListActivity, Observer<ViewState> {
                when (it) {
                    is LoadingState -> showLoading(getString(it.resId))
                    is NoError -> hideLoading()
                    is NearViewModel.NearCarListState -> {
                        showCarList(it.method, it.carListBean)
                    }

                    is NearViewModel.SearchCarInfoState -> {
                        handleSearchResult(it.searchCarInfo)
                    }

                    is ErrorState -> {
                        showToast(it.errorMsg)

                        // Only this error code stops the refresh and load-more animations; other
                        // errors just show the toast and leave the layout state unchanged.
                        if (it.errorCode == -1) {
                            val refreshLayout = refresh_layout
                            refreshLayout.resetRefreshState()
                            // Ends load-more with no delay, marked unsuccessful and without the
                            // no-more-data flag, so the user can try again.
                            refreshLayout.finishLoadMore(0, false, false)
                        }
                    }

                    else -> {}
                }
            })
        }
    }

    override fun initListener() {
        super.initListener()

        mNearCarListAdapter.setOnItemClickListener { adapter, view, position ->
            val list = adapter?.data

            // Ignores taps on positions past the end of the adapter data.
            if (list?.size == 0 || position >= list!!.size) {
                return@setOnItemClickListener
            }

            (list[position] as NearCarListBean.NearCarDetail?)?.let {
                // Rows without a carId do nothing; otherwise the lookup result arrives later as a
                // SearchCarInfoState.
                it.carId?.let { carId -> selectCar(carId) }
            }
        }

        tv_transfer.clickWithTrigger {
            mNearCarFilterDialog.show()
            // Called after show so the dialog marks the keyword that is currently applied.
            mNearCarFilterDialog.selectEnergyType(searchKeyword)
        }

    }

    override fun initData() {
        super.initData()
    }

    override fun initView() {
        super.initView()

        setStatusBar(android.R.color.white)

        tv_title.text = getString(R.string.near_car_list)

        tv_transfer.text = "筛选"

        // The layout manager and adapter are set first, then bindAdapter attaches the adapter to
        // the same view.
        setupRecyclerView()

        bindAdapter()

        setupRefreshLayout()
    }

    private fun openTakingCar(carId: String?) {
        val intent = Intent(this, TakingCarActivity::class.java)
        intent.putExtra("carId", carId)
        startActivity(intent)
    }

    private fun openRescuingCar(taskNo: String) {
        val intent = Intent(this, RescuingCarActivity::class.java)
        intent.putExtra("taskNo", taskNo)
        startActivity(intent)
    }

    private fun nearCarFilterDialogCallback(keyword: String) {
        searchKeyword = keyword
        // A new filter restarts paging from the first page with the new keyword.
        refreshList()
    }

    private fun bindAdapter() {
        mNearCarListAdapter.run {
            bindToRecyclerView(recycler_view)
            openLoadAnimation(2)
        }
    }

    private fun setupRecyclerView() {
        recycler_view.run {
            layoutManager = LinearLayoutManager(this@NearCarListActivity)
            adapter = mNearCarListAdapter
        }
    }

    /**
     * Enables both gestures before autoRefresh, which triggers onRefresh and so a "refresh"
     * request.
     */
    fun refreshList() {
        refresh_layout.run {
            setEnableRefresh(true)
            setEnableLoadMore(true)
            autoRefresh()
        }
    }

    private fun setupRefreshLayout() {
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears the no-more-data flag that showCarList may have set on the last page, so
                // load-more works again after a refresh.
                refreshLayout.setNoMoreData(false)
                requestCars("refresh")
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                requestCars("more")
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        mNearCarFilterDialog.releaseDialog()
    }

    override fun onPause() {
        super.onPause()

        // The cached rows are dropped here and rebuilt by the refresh that onResume starts.
        nearCarDetails.clear()
    }

    override fun onResume() {
        super.onResume()

        refreshList()
    }

    private fun requestCars(requestMethod: String) {
        viewModel?.getNearCarList(requestMethod, searchKeyword)
    }

    private fun selectCar(carId: String) {
        viewModel?.run {
            getSearchCarInfo(carId)
        }
    }

    private fun showCarList(method: String, carListBean: NearCarListBean) {
        val refreshLayout = refresh_layout
        val list = carListBean.list

        // A refresh always replaces the list, clearing it when the page is null; a load-more with
        // a null page adds nothing and does not end load-more here. That case is ended by the
        // last-page check below.
        if (list != null || "refresh" == method) {
            if ("refresh" == method) {
                refreshLayout.finishRefresh()
                nearCarDetails.clear()
                nearCarDetails.addAll(list.orEmpty())
                mNearCarListAdapter.replaceData(nearCarDetails)
            } else {
                refreshLayout.finishLoadMore()
                mNearCarListAdapter.addData(list.orEmpty())
            }
        }

        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(true)

        // Ends load-more as successful with no more data. For example, a load-more returning 0
        // rows, or any page with lastPage true, hides further loading until the next refresh.
        if (carListBean.lastPage || list == null || list.size == 0) {
            refreshLayout.finishLoadMore(0, true, true)
        }
    }

    private fun handleSearchResult(searchCarInfo: SearchCarInfo) {

        searchCarInfo.run {
            // "3" sends the car info on the bus and closes both this screen and SearchActivity;
            // "4" opens the detail screen; any other value opens the taking or rescuing screen.
            when (jumpPage) {
                "3" -> {
                    try {
                        // A null JSON result is sent as an empty string; if sending throws, the
                        // trace is printed and both screens still close.
                        sendBusMsg(StringBusState("cartask_nearRescueCar", JsonUtils.toJson(this) ?: ""))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    ActivityStack.getInstance().finishActivity(SearchActivity::class.java)
                    finish()
                }

                "4" -> {
                    val intent = Intent(this@NearCarListActivity, CarDetailActivity::class.java)
                    intent.putExtra("carId", carId)
                    intent.putExtra("plateNumber", plateNum)
                    // showType is passed as text, or as an empty string when it is null.
                    intent.putExtra("taskType", showType?.toString() ?: "")
                    startActivity(intent)
                }

                else -> {
                    // A null or empty taskNo opens the taking screen with the car id; otherwise
                    // the rescuing screen gets the task number.
                    if (taskNo.isNullOrEmpty()) {
                        openTakingCar(carId)
                    } else {
                        openRescuingCar(taskNo!!)
                    }
                }
            }
        }
    }

}
