/*
 * Shows one parking site's details and its order statistics in a two-column grid. The site arrives
 * as a JSON string in the "parkingName" extra. initData parses it, binds the header, stores
 * parkingId and then asks NearViewModel for the site's order list. The view model's liveState
 * drives the screen: loading and error states show or clear feedback, and a NearParkingOrderState
 * hands its list to bindOrderItems. That method labels each item by its position before the
 * adapter displays it.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.near.view

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.Gson
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.NearParkingOrderAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.showError
import com.fenviren.dj.dalvivo_check_control.ui.base.activity.BaseMVVMActivity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.main.near.model.NearParkingOrderBean
import com.fenviren.dj.dalvivo_check_control.ui.main.near.viewmodel.NearViewModel
import com.fenviren.dj.dalvivo_check_control.widget.SpaceItemDecoration
import kotlinx.android.synthetic.main.activity_near_parking_order.*

class NearParkingOrderActivity : BaseMVVMActivity<NearViewModel>(){
    // Holds the whole site as JSON despite the key name. An empty value, which is the default,
    // skips all loading.
    private val mParkingInfo by extraProperty("parkingName", "")
    // Null until bindParkingData runs, so refreshData does nothing before that.
    private var parkingId: String? = null

    // Starts with no data, and items arrive only through replaceData in bindOrderItems. The lazy
    // has no locking, so it is meant to be touched only on the main thread.
    private val mNearParkingInfoAdapter by lazy(LazyThreadSafetyMode.NONE) { NearParkingOrderAdapter(this, null) }

    override fun getLayoutId(): Int = R.layout.activity_near_parking_order

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)

        tv_title.text = "网点数据"

        tv_transfer.visibility = View.GONE

        initRecyclerView()
    }
    private fun initRecyclerView() {
        recycler_view_info_list.layoutManager = GridLayoutManager(this, 2)
        recycler_view_info_list.addItemDecoration(SpaceItemDecoration())
        recycler_view_info_list.adapter = mNearParkingInfoAdapter
    }

    override fun initData() {
        super.initData()
        if(mParkingInfo.isNotEmpty()) {
            // Parking data is bound first because it sets parkingId, which refreshData needs.
            bindParkingData(Gson().fromJson(mParkingInfo, NearParkingOrderBean.ParkingData::class.java))
            //加载订单数据
            refreshData()
        }
    }

    override fun getViewModelClass(): Class<NearViewModel> = NearViewModel::class.java

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel?.liveState?.observe(this, Observer {
            when (it) {
                is LoadingState -> {
                    // The state carries a string resource id, which is resolved into the loading
                    // dialog's text.
                    showLoading(getString(it.resId))
                }
                is NoError -> {
                    hideLoading()
                }
                is NearViewModel.NearParkingOrderState -> {
                    //网点订单数据
                    bindOrderItems(it.parkingOrderList)
                }
                is ErrorState -> {
                    this.showError(it.errorMsg)
                }
            }
        })
    }


    // Public so the screen can reload on demand. It reuses the parkingId from the last bound site.
    fun refreshData() {
        parkingId?.let{
            requestData(it)
        }
    }

    private fun requestData(parkingId: String) {
        viewModel?.getNearParkingOrder(parkingId)
    }

    /**
     * 绑定网点数据
     */
    private fun bindParkingData(parkingData: NearParkingOrderBean.ParkingData) {
        parkingId = parkingData.parkingId
        tv_parking_type.setTypeText(parkingData.parkingKindName)
        tv_parking_name.text = parkingData.parkingName
        tv_parking_space_info.text = parkingData.parkingSpace
    }

    /**
     * 将接口数据 绑定到固定的 项目上
     */
    private fun bindOrderItems(parkingOrderList: List<NearParkingOrderBean>) {
        // Labels depend only on list position, so the list must arrive in the order the grid
        // expects. Positions 0 to 5 show pickedOrders and returnOrders, 6 shows dayCash and
        // weekCash, 7 shows parkingDayAvgCash alone, and later positions show orderRate.
        parkingOrderList.forEachIndexed { index, parkingOrderBean ->
            when (index) {
                in 0..5 -> {
                    parkingOrderBean.descOne = "取车"
                    // Counts are shown as doubles, so 3 becomes "3.0" and a missing value becomes
                    // "0.0".
                    parkingOrderBean.descOneValue = (parkingOrderBean.pickedOrders?.toDouble() ?: 0.0).toString()
                    parkingOrderBean.descTwo = "还车"
                    parkingOrderBean.descTwoValue = (parkingOrderBean.returnOrders ?: 0.0).toString()
                }
                6 -> {
                    parkingOrderBean.descOne = "每日"
                    parkingOrderBean.descOneValue = (parkingOrderBean.dayCash?.toDouble() ?: 0.0).toString()
                    parkingOrderBean.descTwo = "每周"
                    parkingOrderBean.descTwoValue = (parkingOrderBean.weekCash ?: 0.0).toString()
                }
                7 -> {
                    parkingOrderBean.descOne = "每日"
                    parkingOrderBean.descOneValue = (parkingOrderBean.parkingDayAvgCash ?: 0.0).toString()
                    // Empty strings blank out the second label for this item.
                    parkingOrderBean.descTwo = ""
                    parkingOrderBean.descTwoValue = ""
                }
                else -> {
                    parkingOrderBean.descOne = "占比"
                    parkingOrderBean.descOneValue = parkingOrderBean.orderRate ?: ""
                    // Here the second label is null, and descTwoValue is left as it came from the
                    // list.
                    parkingOrderBean.descTwo = null
                }
            }
        }
        // The beans were changed in place, so the adapter receives the same objects with their
        // labels filled in.
        mNearParkingInfoAdapter.replaceData(parkingOrderList)
    }
}
