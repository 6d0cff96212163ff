/*
 * Shows a paged list of parking header rows for one grid, lets each header expand to list its
 * cars, and opens a car's detail screen. Pull-to-refresh and load-more call the view model with
 * "refresh" or "more" plus the grid id. The resulting state then replaces or appends header rows
 * in the adapter. Tapping a header either asks the view model for that parking's cars, which come
 * back as a list state and are inserted right below it, or removes the rows inserted earlier,
 * using counts kept in carCountMap. Tapping a car row requests search info, whose state then
 * starts CarDetailActivity.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.outcar.view

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.collection.ArrayMap
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.OutCarListAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.hideRefreshLoading
import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.detail.view.CarDetailActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.outcar.model.Car
import com.fenviren.dj.dalvivo_check_control.ui.main.outcar.model.DetailInfo
import com.fenviren.dj.dalvivo_check_control.ui.main.outcar.model.OutCarInfoDetail
import com.fenviren.dj.dalvivo_check_control.ui.main.outcar.model.OutCarListInfo
import com.fenviren.dj.dalvivo_check_control.ui.main.outcar.viewmodel.OutCarViewModel
import com.fenviren.dj.dalvivo_check_control.ui.main.outcar.viewmodel.OutCarViewModel.OutCarDetailState
import com.fenviren.dj.dalvivo_check_control.ui.main.outcar.viewmodel.OutCarViewModel.OutCarListState
import com.fenviren.dj.dalvivo_check_control.ui.main.outcar.viewmodel.OutCarViewModel.SearchCarInfoState
import kotlinx.android.synthetic.main.activity_out_car_list.*

class OutCarListActivity : BaseMVVMActivity<OutCarViewModel>() {
    // Read from the launching intent's "gridId" extra, empty when absent, and sent with every page
    // request.
    private val mGridId by extraProperty("gridId", "")
    private val mOutCarListAdapter: OutCarListAdapter by lazy {
        OutCarListAdapter(null).apply {
            finishInitialize()
        }
    }

    // Number of car rows inserted under each expanded parking, keyed by parking id. collapseDetail
    // needs it to know how many rows to remove, and a refresh clears it because the list is
    // rebuilt.
    private val carCountMap = ArrayMap<String, Int>()

    override fun getLayoutId() = R.layout.activity_out_car_list

    override fun initData() {
        super.initData()
        // The auto refresh fires onRefresh, so the first page loads the same way a pull-down does.
        startAutoRefresh()
    }

    override fun initListener() {
        super.initListener()

        mOutCarListAdapter.setOnItemClickListener(MyItemClickListener(mOutCarListAdapter, this))
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
        tv_title.text = getString(R.string.tools_only_out_car)
        tv_transfer.visibility = View.GONE
        recycler_view.run {
            layoutManager = LinearLayoutManager(this@OutCarListActivity)
            adapter = this@OutCarListActivity.mOutCarListAdapter
        }
        mOutCarListAdapter.bindToRecyclerView(recycler_view)
        mOutCarListAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN)
        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                viewModel?.getCanReturnCarTimePeriodList("more", mGridId)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A previous last page leaves the layout marked as having no more data; clearing
                // that lets load-more work again after a reload.
                refreshLayout.setNoMoreData(false)
                carCountMap.clear()
                viewModel?.getCanReturnCarTimePeriodList("refresh", mGridId)
            }
        })
    }

    override fun getViewModelClass() = OutCarViewModel::class.java

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel?.getStateLiveData()?.observe(this, Observer<ViewState> { viewState ->
            when (viewState) {
                is LoadingState -> {
                    showMessage(getString(viewState.resId))
                }
                is ErrorState -> {
                    showToast(this, viewState.errorMsg)
                    refresh_layout.run {
                        hideRefreshLoading()
                        // Ends a pending load-more as failed without marking no more data, so
                        // pulling up again retries.
                        finishLoadMore(0, false, false)
                    }
                }
                is NoError -> {
                    hideLoading()
                }
                is OutCarDetailState -> {
                    applyDetail(viewState.outCarInfoDetail, viewState.method)
                }
                is OutCarListState -> {
                    // The state carries the tapped header's position; adding one gives the index
                    // directly below it where its cars go.
                    expandCarList(viewState.outCarListInfo, viewState.ivDetail, viewState.position + 1)
                }
                is SearchCarInfoState -> navigateToCarDetail(viewState.searchCarInfo.carId, viewState.searchCarInfo.plateNum, viewState.searchCarInfo.showType)
            }
        })
    }

    // Enables both gestures first, then autoRefresh plays the refresh animation and triggers
    // onRefresh.
    fun startAutoRefresh() {
        refresh_layout.run {
            setEnableRefresh(true)
            setEnableLoadMore(true)
            autoRefresh()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    // Removes the car rows under the header at position and turns its arrow back. Nothing happens
    // if no count was stored for parkingId.
    private fun collapseDetail(ivDetail: ImageView, parkingId: String, position: Int) {
        val carCount = carCountMap[parkingId] ?: return
        mOutCarListAdapter.run {
            val index = position + 1
            // Each removeAt shifts later rows up, so every pass removes the same index. For
            // example, a header at 2 with 3 cars removes index 3 three times, dropping the old
            // rows 3, 4 and 5.
            for (i in index until index + carCount) {
                data.removeAt(index)
            }
            notifyItemRangeRemoved(index, carCount)
            notifyItemRangeChanged(index, carCount)
            OutCarListAdapter.rotateArrow(180f, 0f, ivDetail)

            // After the removal the header is still at position, so its open flag can be reset.
            val detail = (data[position]) as DetailInfo
            detail.open = false
        }
    }

    // Handles paged header results: "refresh" replaces the adapter data, any other method appends,
    // and a null result acts as an empty page.
    private fun applyDetail(outCarInfoDetail: OutCarInfoDetail?, method: String) {
        val refreshLayout = refresh_layout
        refreshLayout.hideRefreshLoading()
        if (method == "refresh") {
            mOutCarListAdapter.setNewData(outCarInfoDetail?.list ?: ArrayList<DetailInfo>())
        } else {
            mOutCarListAdapter.addData(outCarInfoDetail?.list ?: ArrayList<DetailInfo>())
        }
        // Only a lastPage of true marks the layout as having no more data; null or false leaves
        // load-more available.
        if (outCarInfoDetail?.lastPage == true) {
            refreshLayout.finishLoadMore(0, true, true)
        }
    }


    // position is the insertion index, one past the tapped header, so the header sits at position
    // - 1.
    private fun expandCarList(
        outCarListInfo: OutCarListInfo?,
        ivDetail: ImageView,
        position: Int
    ) {
        val carList = outCarListInfo!!.carList!!
        // An empty list only shows a toast: the header stays closed and no count is stored, so a
        // later tap asks for cars again.
        if (carList.isNotEmpty()) {
            OutCarListAdapter.rotateArrow(0f, 180f, ivDetail)
            //更新详情的箭头
            (mOutCarListAdapter.data[position - 1] as DetailInfo).open = true
            //存入车辆数量
            carCountMap[outCarListInfo.parkingId] = carList.size
            //插入新的车辆
            mOutCarListAdapter.addData(position, carList)
        } else {
            showToast(this, "没有更多数据了")
        }
    }

    // Every value goes in as a string extra; a null taskType becomes an empty string.
    private fun navigateToCarDetail(carId: String, plateNumber: String, taskType: Int?) {
        val extras = arrayOf(
            "carId" to carId,
            "plateNumber" to plateNumber,
            "taskType" to (taskType?.toString() ?: "")
        )
        val intent = Intent(this, CarDetailActivity::class.java)
        for (extra in extras) {
            intent.putExtra(extra.first, extra.second)
        }
        startActivity(intent)
    }

    // Decides by the type of the tapped row. A header collapses or requests its cars, and a car
    // row requests the search info that leads to its detail screen. Rows are read from the stored
    // adapter, not the callback parameter.
    private class MyItemClickListener(
        private val adapter: OutCarListAdapter,
        private val activity: OutCarListActivity
    ) : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(
            adapter: BaseQuickAdapter<*, BaseViewHolder>,
            view: View,
            position: Int
        ) {
            val ivDetail = view.findViewById<ImageView>(R.id.iv_detail)
            val itemModel = this.adapter.data[position]
            when (itemModel) {
                is DetailInfo -> {
                    // A header counts as expanded when the row after it is a Car. The last row has
                    // no next row, so tapping it always requests cars.
                    when {
                        (position < (this.adapter.data.size - 1)) -> {
                            val nextItem = this.adapter.data[position + 1]
                            when (nextItem) {
                                is Car -> {
                                    //收起
                                    activity.collapseDetail(ivDetail, itemModel.parkingId, position)
                                }
                                else -> {
                                    //展开
                                    activity.viewModel?.getParkingCarListForTakeOutCar(
                                        itemModel.parkingId,
                                        ivDetail,
                                        position
                                    )
                                }
                            }
                        }
                        else -> {
                            //展开
                            activity.viewModel?.getParkingCarListForTakeOutCar(
                                itemModel.parkingId,
                                ivDetail,
                                position
                            )
                        }
                    }
                }
                is Car -> {
                    // The answer arrives as SearchCarInfoState, which opens the car detail screen.
                    activity.viewModel?.getSearchCarInfo(itemModel.carId)
                }
            }
        }
    }
}
