/*
 * Shows a paged list of charging stations in a pull-to-refresh layout and lets the user navigate
 * to a station or start charging by scanning or offline. initData reads carId, workNo and
 * parkingId from the intent extras, requests brand data with the task number, starts an automatic
 * refresh and calls underChargeBtnShow on the view model. The view model answers through a single
 * state LiveData, which startObserve routes by state type to the list, the brand list, the button
 * visibility or an error toast. Refresh and load-more both go through requestStations with a
 * "refresh" or "more" method string, and showStations uses that string to either replace or append
 * rows. The activity adds itself to ActivityStack in initData and removes itself in onDestroy, so
 * the offline-charging page can find and finish it.
 */
package com.dalvivo.work.ui.chargingstation.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.maps.model.LatLng
import com.dalvivo.base.ext.dismissSafely
import com.dalvivo.base.ext.initRefreshLayoutStatus
import com.dalvivo.base.ext.setOnClickWithTrigger
import com.dalvivo.base.ext.toast
import com.dalvivo.base.net.ErrorCodes
import com.dalvivo.base.router.RouterHelper
import com.dalvivo.base.util.ActivityStack
import com.dalvivo.base.util.AppPreferences
import com.dalvivo.common.amap.MapHelper
import com.dalvivo.common.base.activity.BaseMVVMActivity
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.work.R
import com.dalvivo.work.adapter.ChargingStationAdapter
import com.dalvivo.work.ui.chargingstation.model.ChargingBrandBean
import com.dalvivo.work.ui.chargingstation.model.ChargingStationBean
import com.dalvivo.work.ui.chargingstation.viewmodel.ChargingStationViewModel
import com.dalvivo.work.widget.dialog.ChooseChargingBrandDialog
import com.dalvivo.work.widget.dialog.navi.NavigationDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_charging_station.*

/**
 * 充电站列表页
 */
@Route(path = "/work/ChargingStationActivity")
class ChargingStationActivity : BaseMVVMActivity<ChargingStationViewModel>() {
    // Created lazily with no initial data; rows arrive only through replaceData and addData in
    // showStations.
    private val stationAdapter: ChargingStationAdapter by lazy { ChargingStationAdapter(this, null) }
    private val navigationDialog by lazy { NavigationDialog(this) }
    // Stays null until a BrandsState arrives, and is handed to the dialog on every scanner tap so
    // the dialog always shows the latest list.
    private var brandList: List<ChargingBrandBean>? = null
    // When a brand is picked, routes to the scanner page with carId, workNo and that brand's
    // cooperationOperatorId; mCarId and mWorks are read when the callback runs, so the values set
    // in initData are used.
    private val brandDialog: ChooseChargingBrandDialog by lazy {
        ChooseChargingBrandDialog(this) {
            val bundle = Bundle()
            bundle.putString("carId", mCarId)
            bundle.putString("workNo", mWorks)
            bundle.putString("chargingOperatorId", it.cooperationOperatorId)
            RouterHelper.navigateWithContext("/work/ScannerActivity", bundle)
        }
    }
    private var mCarId: String? = null
    private var mParkingId: String? = null
    private var mWorks: String? = null
    override fun getLayoutId(): Int = R.layout.activity_charging_station

    private fun loadChargeTypes() {
        mViewModel?.underChargeBtnShow()
    }


    // autoRefresh fires the onRefresh callback registered in initRefreshListener, which loads the
    // first page.
    private fun setupRefreshLayout() {
        getRefreshLayout().apply {
            setEnableRefresh(true)
            setEnableLoadMore(true)
            autoRefresh()
        }
    }

    // Gives the adapter an empty view with the no-station text, shown while the adapter holds no
    // rows.
    private fun setupEmptyView() {
        stationAdapter.apply {
            bindToRecyclerView(getRecyclerView())
            showEmptyView(this@ChargingStationActivity, emptyRes = R.string.work_no_station)
        }
    }

    private fun initRecyclerView() {
        getRecyclerView()
            .let { onView ->
                onView.layoutManager = LinearLayoutManager(this)
                onView.adapter = stationAdapter
            }
    }

    private fun initRefreshListener() {
        getRefreshLayout().setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout){
                requestStations("more")
            }

            override fun onRefresh(refreshLayout: RefreshLayout){
                // Clears any no-more-data mark left by an earlier last page, so load-more works
                // again after a refresh.
                refreshLayout.setNoMoreData(false)
                requestStations("refresh")
            }
        })
    }

    override fun initData() {
        super.initData()
        ActivityStack.getInstance().addActivity(this)
        mCarId = intent?.extras?.getString("carId")
        mWorks = intent?.extras?.getString("workNo")
        mParkingId = intent?.extras?.getString("parkingId")
        // A missing taskNo is sent as an empty string rather than null.
        requestTaskNo(intent?.extras?.getString("taskNo") ?: "")
        setupRefreshLayout()
        loadChargeTypes()
    }

    // Reads the last stored coordinates from AppPreferences; used only to decide whether a
    // destination is in range.
    private fun getCurrentLatLng(): LatLng {
        val lat = AppPreferences.instance.lat.toDouble()
        val lng = AppPreferences.instance.lng.toDouble()
        return LatLng(lat, lng)
    }

    override fun initListener() {
        super.initListener()
        stationAdapter.setOnItemClickListener { _, _, position ->
            if (position >= stationAdapter.data.size) {
                return@setOnItemClickListener
            }
            // The cast assumes every adapter row is a ChargingStationInfo.
            val item = stationAdapter.data[position] as ChargingStationBean.ChargingStationInfo
            navigateTo(LatLng(item.lat, item.lon), item.parkingName)
        }
        btn_scanner.setOnClickWithTrigger {
            brandDialog.setBrands(brandList)
            brandDialog.show()
        }
        btn_under_charge.setOnClickWithTrigger {
            val intent = Intent(this@ChargingStationActivity, ChargingUnderStationActivity::class.java)
            intent.putExtra("carId", mCarId)
            intent.putExtra("workNo", mWorks)
            intent.putExtra("parkingId", mParkingId)
            startActivity(intent)
        }
    }

    override fun initView() {
        super.initView()
        initStatusBar(android.R.color.white)
        setTitleText(getString(R.string.work_charging_station))
        initRecyclerView()
        setupEmptyView()
        initRefreshListener()
    }

    override fun getViewModelClass() = ChargingStationViewModel::class.java

    override fun startObserve() {
        super.startObserve()
        observeState(mViewModel?.getStateLiveData(), this) { state ->
            when (state) {
                is CodeState -> {
                    showCodeState(state.value)
                }
                is EmptyState -> {
                    showEmptyState()
                }
                is ErrorInfo -> {
                    toast(msg = state.message)
                    // For this error code the layout status is reset and load-more ends as failed,
                    // without marking that there is no more data.
                    if (state.code == ErrorCodes.notSetValue) {
                        getRefreshLayout().initRefreshLayoutStatus()
                        getRefreshLayout().finishLoadMore(0, false, false)
                    }
                }
                is ChargingStationViewModel.BrandsState -> {
                    setBrandList(state.brands)
                }
                is ChargingStationViewModel.ChargingStationsState -> {
                    showStations(state.method, state.station)
                }
                is ChargingStationViewModel.ChargeTypeState -> {
                    updateChargeTypeViews(state.chargeType)
                }
            }
        }
    }

    // A null type leaves both buttons' visibility as it was.
    private fun updateChargeTypeViews(type: ChargingStationBean.ChargeType?) {
        type?.let {
            fl_scanner.visibility = if (it.scanCodeSwitch) View.VISIBLE else View.GONE
            fl_under_charge.visibility = if (it.offlineSwitch) View.VISIBLE else View.GONE
        }
    }

    private fun requestStations(method: String) = mViewModel?.getChargingStations(method)

    private fun requestTaskNo(taskNo: String) = mViewModel?.getBrandData(taskNo)

    private fun setBrandList(list: List<ChargingBrandBean>?) {
        this.brandList = list
    }

    // With method "refresh" and 10 rows, the list is replaced by those 10 rows; with "more" and 10
    // rows, they are appended. If lastPage is true, finishLoadMore(0, true, true) marks that there
    // is no more data, so load-more stays off until the next refresh clears the mark.
    private fun showStations(method: String?, station: ChargingStationBean?) {
        val stations = station?.list ?: arrayListOf<ChargingStationBean.ChargingStationInfo>()
        // An empty first page resets the layout status and clears the rows already shown. An
        // empty "more" page falls through and appends nothing.
        if (stations.isEmpty() && method == "refresh") {
            getRefreshLayout().initRefreshLayoutStatus()
            stationAdapter.replaceData(stations)
            return
        }
        getRefreshLayout().apply {
            if (method == "refresh") {
                finishRefresh()
                stationAdapter.replaceData(stations)
            } else {
                finishLoadMore()
                stationAdapter.addData(stations)
            }
            // Both gestures are enabled again after each page.
            setEnableRefresh(true)
            setEnableLoadMore(true)
            if (station?.lastPage == true) {
                finishLoadMore(0, true, true)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes both dialogs so that neither outlives the activity's window.
        brandDialog.dismissSafely()
        navigationDialog.dismissSafely()
        ActivityStack.getInstance().removeActivity(this)
    }

    private fun navigateTo(lng: LatLng, address: String) {
        // 1 when the destination is outside the range of the current location
        val outOfRange = if (!MapHelper.api.isWithinRange(getCurrentLatLng(), lng)) 1 else 0
        // The dialog receives the flag as 0 or 1, together with the station's name as the address.
        navigationDialog.setDestination(lng, outOfRange, address)
        navigationDialog.show()
    }
}
