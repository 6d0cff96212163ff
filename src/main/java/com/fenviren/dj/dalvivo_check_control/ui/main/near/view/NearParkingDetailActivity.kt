/*
 * Shows the details of one parking spot, named by the "parkingId" extra, and the cars parked
 * there, reloading them from NearViewModel on every resume. ViewModel results arrive as ViewState
 * values on liveState, and observeViewModel routes them to loading, error, bindParkingInfo or
 * handleSearchCarInfo. Tapping a car requests its search info, and the reply's jumpPage picks the
 * next screen, or broadcasts the car on the bus and closes a set of screens. Collect and uncollect
 * outcomes come back over LiveDataBus and update the collect button. carInfoList is shared by
 * bindParkingInfo, the item click listener and onPause.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.near.view

import com.fenviren.dj.dalvivo_check_control.common.extra.showToast
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenviren.dj.dalvivo.bus.BusState
import com.fenviren.dj.dalvivo.bus.LiveDataBus
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.NearParkingCarListAdapter
import com.fenviren.dj.dalvivo_check_control.common.extra.calcSpaceCount
import com.fenviren.dj.dalvivo_check_control.common.extra.clickWithTrigger
import com.fenviren.dj.dalvivo_check_control.common.extra.extraProperty
import com.fenviren.dj.dalvivo_check_control.common.extra.isForeground
import com.fenviren.dj.dalvivo_check_control.common.extra.setCanReturnTime
import com.fenviren.dj.dalvivo_check_control.common.extra.setCollected
import com.fenviren.dj.dalvivo_check_control.common.extra.showMsg
import com.fenviren.dj.dalvivo_check_control.common.extra.toggleCollected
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
import com.fenviren.dj.dalvivo_check_control.ui.main.collect.view.CollectListActivity
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.SearchCarInfo
import com.fenviren.dj.dalvivo_check_control.ui.main.near.model.NearParkingInfo
import com.fenviren.dj.dalvivo_check_control.ui.main.near.model.NearParkingOrderBean
import com.fenviren.dj.dalvivo_check_control.ui.main.near.viewmodel.NearViewModel
import com.fenviren.dj.dalvivo_check_control.ui.main.near.viewmodel.NearViewModel.NearParkingInfoState
import com.fenviren.dj.dalvivo_check_control.ui.main.near.viewmodel.NearViewModel.SearchCarInfoState
import com.fenviren.dj.dalvivo_check_control.ui.main.search.view.SearchActivity
import kotlinx.android.synthetic.main.activity_near_parking_detail.*

/**
 * Desc  附近网点详情
 *
 */
class NearParkingDetailActivity : BaseMVVMActivity<NearViewModel>() {

    // Read from the intent extra "parkingId", falling back to "" when it is absent; the value is
    // passed unchanged to getNearParkingDetail.
    private val mParkingId by extraProperty("parkingId", "")

    // Backing list for the adapter; the item click listener indexes it by adapter position, so it
    // must always be refilled together with replaceData.
    private val carInfoList = mutableListOf<NearParkingInfo.CarInfo>()

    // Created on first use without a lock, so it must only be touched on the main thread; it
    // starts with no data.
    private val mCarListAdapter: NearParkingCarListAdapter by lazy(LazyThreadSafetyMode.NONE) {
        NearParkingCarListAdapter(this, null)
    }

    private fun startTakingCar(carId: String) {
        val intent = Intent(this, TakingCarActivity::class.java)
        intent.putExtra("carId", carId)
        startActivity(intent)
    }

    private fun startRescuingCar(taskNo: String) {
        val intent = Intent(this, RescuingCarActivity::class.java)
        intent.putExtra("taskNo", taskNo)
        startActivity(intent)
    }

    // The reply arrives later on liveState as SearchCarInfoState and is handled by
    // handleSearchCarInfo.
    private fun loadCarInfo(carId: String) {
        viewModel?.getSearchCarInfo(carId)
    }

    // The reply arrives later on liveState as NearParkingInfoState and is handled by
    // bindParkingInfo.
    private fun loadParkingInfo() {
        viewModel?.getNearParkingDetail(mParkingId)
    }

    // Stays null until the first bindParkingInfo, and while it is null a click on tv_transfer does
    // nothing.
    private var parkingData:NearParkingOrderBean.ParkingData? = null

    // The observer is tied to this activity's lifecycle, and events are acted on only while
    // isForeground() is true, so replies that arrive in the background are dropped.
    private fun observeBusEvents() {
        //监听收藏网点返回结果
        LiveDataBus.get().with("busKey", BusState.StringBusState::class.java).observeEvent(this, Observer { event ->
            event?.let {
                if (isForeground()) when (it.key) {
                    "cartask_collect" -> {
                        // The event value is taken as a Pair whose first is the action name and
                        // whose second is the message shown to the user.
                        val payload = event.value as Pair<String, Any>
                        val tips = payload.second.toString()
                        when (payload.first) {
                            "cartask_collectParking" -> {
                                hideLoading()
                                showMsg(tips)
                                // The button turns to collected only when the message contains the
                                // success text; any other message is shown without changing the
                                // button.
                                if (tips.contains(getString(R.string.collect_success))) {
                                    tv_collect.setCollected(true)
                                }
                            }
                            "cartask_cancelCollectParking" -> {
                                hideLoading()
                                showMsg(tips)
                                if (tips.contains(getString(R.string.cancel_collected_success))) {
                                    tv_collect.setCollected(false)
                                }
                            }
                            else -> showToast(tips)
                        }
                    }
                    else -> {
                    }
                }
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.activity_near_parking_detail

    override fun initData() {
        super.initData()
        tv_title.text = getString(R.string.near_parking_detail)
        tv_transfer.text = "网点数据"
        // Kept hidden until bindParkingInfo sees parkingDataButton set to true.
        tv_transfer.visibility = View.GONE
        observeBusEvents()
    }

    override fun initListener() {
        super.initListener()
        tv_transfer.clickWithTrigger {
            trackEvent("网点详情","网点数据","点击")
            parkingData?.let {
                val intent = Intent(this, NearParkingOrderNewActivity::class.java)
                intent.putExtra("parkingId", it.parkingId)
                startActivity(intent)
            }
        }
        tv_collect.clickWithTrigger {
            trackEvent("网点详情","附近网点详情收藏","点击")
            tv_collect.toggleCollected()
        }
        mCarListAdapter.setOnItemClickListener { _, _, position ->
            trackEvent("网点详情","附近网点详情车辆列表","点击")
            // After onPause empties the list, a late click would index an empty list, so it
            // returns early.
            if (carInfoList.size == 0) return@setOnItemClickListener
            val carId = carInfoList[position].carId
            loadCarInfo(carId)
        }
    }

    override fun initView() {
        super.initView()
        setStatusBarColor(android.R.color.white)
        initRecyclerView()
    }

    private fun initRecyclerView() {
        recycler_view_car_list.layoutManager = LinearLayoutManager(this)
        recycler_view_car_list.adapter = mCarListAdapter
    }

    override fun getViewModelClass() = NearViewModel::class.java

    override fun observeViewModel() {
        super.observeViewModel()
        // Each state type maps to one action; a state type not listed here is ignored.
        viewModel?.liveState?.observe(this, Observer<ViewState> { state ->
            state?.run {
                when (state) {
                    is LoadingState -> showLoading(getString(state.resId))
                    is NoError -> hideLoading()
                    is NearParkingInfoState -> bindParkingInfo(state.parkingInfo)
                    is SearchCarInfoState -> handleSearchCarInfo(state.searchCarInfo)
                    is ErrorState -> showMsg(state.errorMsg)
                }
            }
        })
    }

    fun refreshData() {
        loadParkingInfo()
    }

    override fun onPause() {
        super.onPause()
        // The list and the adapter are emptied on pause and refilled by the reload in onResume,
        // so no car is shown that the item click listener cannot find.
        carInfoList.clear()
        mCarListAdapter.replaceData(carInfoList)
        onPageEnd("网点详情")
    }

    override fun onResume() {
        super.onResume()
        onPageStart("网点详情")
        // Runs on every resume, including the first start, so this is where the parking data is
        // first loaded.
        refreshData()
    }

    /**
     * 绑定网点信息
     */
    private fun bindParkingInfo(parkingInfo: NearParkingInfo) {
        // parkingDataButton may be null, and null hides the button just as false does.
        tv_transfer.visibility = if (parkingInfo.parkingDataButton == true) View.VISIBLE else View.GONE
        tv_parking_type.setTypeText(parkingInfo.parkingKindName)
        tv_parking_name.text = parkingInfo.parkingName
        val timePeriod = parkingInfo.canReturnCarTimePeriod
        setCanReturnTime(timePeriod, tv_outcar_time)
        // The first value of the pair fills the used spaces figure and the second the over-stop
        // figure. Null counts print as 0, so lowPower=2, lowOil=null and distanceDesc=null give
        // "低电2 · 低油0 · … · " with an empty tail.
        val spaceCountPair = (parkingInfo.useParkPlaceCount to parkingInfo.parkPlaceCount).calcSpaceCount()
        tv_parking_space_info.text =   "低电${parkingInfo.lowPower ?: 0} · 低油${parkingInfo.lowOil ?: 0} · 车位${spaceCountPair.first}/${parkingInfo.parkPlaceCount} · 超停${spaceCountPair.second}/${parkingInfo.superStopTop} · ${parkingInfo.distanceDesc ?: ""}"
        // The parking id is stored on the collect view itself.
        tv_collect.tag = parkingInfo.parkingId
        tv_collect.setCollected(parkingInfo.collected ?: false)
        // Clearing before adding keeps repeated loads from stacking duplicate cars; a null carList
        // leaves the adapter empty.
        carInfoList.clear()
        if (parkingInfo.carList == null) {
            mCarListAdapter.replaceData(carInfoList)
        } else {
            carInfoList.addAll(parkingInfo.carList!!)
            mCarListAdapter.replaceData(carInfoList)
        }
        // Snapshot of this parking, including the same space summary as the label, which the
        // tv_transfer click uses to open the order screen.
        parkingData  = NearParkingOrderBean.ParkingData(
            parkingInfo.parkingId, parkingInfo.parkingKindName, parkingInfo.parkingName,
            "车位${spaceCountPair.first}/${parkingInfo.parkPlaceCount} · 超停${spaceCountPair.second}/${parkingInfo.superStopTop}"
        )
    }

    /**
     * 车辆搜索参数
     */
    private fun handleSearchCarInfo(searchCarInfo: SearchCarInfo) {
        // "4" opens the car detail, "3" hands the car to another screen over the bus, and any
        // other value opens taking or rescuing.
        when (searchCarInfo.jumpPage) {
            "4" -> {
                val intent = Intent(this, CarDetailActivity::class.java)
                intent.putExtra("carId", searchCarInfo.carId)
                intent.putExtra("plateNumber", searchCarInfo.plateNum)
                // A null showType is sent as an empty string.
                intent.putExtra("taskType", searchCarInfo.showType?.toString().orEmpty())
                startActivity(intent)
            }
            "3" -> {
                //通过总线发送车辆信息
                try {
                    // A serialization or send failure is swallowed, and the screens below are
                    // closed anyway.
                    val json = JsonUtils.toJson(searchCarInfo).orEmpty()
                    sendBusMsg(BusState.StringBusState("cartask_nearRescueCar", json))
                } catch (ignore: Exception) {
                }
                //关闭相关页面
                ActivityStack.getInstance().finishActivity(NearParkingListActivity::class.java)
                // Each listed screen is closed through ActivityStack before this activity finishes
                // itself.
                ActivityStack.getInstance().finishActivity(SearchNearParkingActivity::class.java)
                ActivityStack.getInstance().finishActivity(SearchActivity::class.java)
                ActivityStack.getInstance().finishActivity(TakingCarActivity::class.java)
                ActivityStack.getInstance().finishActivity(CarDetailActivity::class.java)
                ActivityStack.getInstance().finishActivity(CollectListActivity::class.java)
                finish()
            }
            else -> if (searchCarInfo.taskNo.isNullOrEmpty()) startTakingCar(searchCarInfo.carId)
            else startRescuingCar(searchCarInfo.taskNo!!)
        }
    }
}
