/*
 * Drives the transfer-work screen by building its tab pages and by fetching or submitting work
 * data through mMainAPiService. Every public request method goes through launchOnUITryCatch from
 * BaseViewModel. Each posts its outcome to one shared LiveData as a ViewState subclass, so
 * observers tell results apart by the state's type. Two page counters back the paged lists: each
 * is reset on "refresh", raised by one otherwise, and lowered again when a non-refresh load fails.
 * setupTabs must run before addGridWorkTab, because it is what initialises the lateinit adapter.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.transfer.viewmodel

import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.TransferWorkFragmentAdapter
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.api.exception.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.bean.TabItemInfo
import com.fenviren.dj.dalvivo_check_control.common.extra.setTabLayoutStyle
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.api.mMainAPiService
import com.fenviren.dj.dalvivo_check_control.ui.main.limitcar.model.GridBean
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.model.CarDemandStatisticsBean
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.model.GrabWorkInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.model.GridCarBean
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.model.GridParkingBean
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.model.GridWorkBean
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.model.WorkInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.view.GrabFragment
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.view.GrabbedFragment
import com.fenviren.dj.dalvivo_check_control.ui.main.transfer.view.GridWorkFragment
import com.fenviren.dj.dalvivo_check_control.ui.main.view.MainActivity

class TransferWorkViewModel : BaseViewModel() {

    /**
     * One stream shared by every request below, so each new result, error or loading value
     * replaces the previous one.
     */
    private val state = MutableLiveData<ViewState>()
    /**
     * Current page of the grid parking list. It starts at 1, returns to 1 on refresh and rises by
     * one for each load-more.
     */
    private var gridParkingPageNum: Int = 1
    /**
     * Current page of the grab list, kept by the same rules as gridParkingPageNum.
     */
    private var grabPageNum: Int = 1
    /**
     * Assigned only in setupTabs. Calling addGridWorkTab before setupTabs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fragmentAdapter: TransferWorkFragmentAdapter

    data class GridListState(val gridList: List<GridBean>?) : ViewState()

    data class GridGrabListState(val workList: List<GridWorkBean>?) : ViewState()

    data class GridCarListState(val carList: List<GridCarBean?>?) : ViewState()

    /**
     * method echoes the caller's value ("refresh" or another string), so the observer can decide
     * whether to replace the list or append to it.
     */
    data class GridParkingListState(val method: String, val gridParkingBean: GridParkingBean?) : ViewState()

    data class GrabListState(val method: String, val workList: GrabWorkInfoBean?) : ViewState()

    /**
     * carId is carried back so the observer knows which car the reservation result belongs to.
     */
    data class ReserveGridCarState(val carId: String, val result: Any?) : ViewState()

    /**
     * Posted by both grabDestineOrder and grabSendCarOrder, so the state alone does not say which
     * call produced it.
     */
    data class GrabDestineOrderState(val result: Any?) : ViewState()

    data class GrabGridWorkState(val result: Boolean?) : ViewState()

    data class GrabbedListState(val workList: List<WorkInfoBean>?) : ViewState()

    data class CarDemandStatisticsState(val carDemandStatisticsList: List<CarDemandStatisticsBean>?) : ViewState()

    /**
     * Exposes the same object typed as read-only LiveData, so callers cannot post states
     * themselves.
     */
    fun getState() = state as LiveData<ViewState>

    /**
     * 设置TabLayout
     */
    fun setupTabs(fragment: Fragment, tabLayout: TabLayout, viewPager: ViewPager) {

        /**
         * Tab order is grab, then the optional grid tab, then grabbed, so index 0 is always the
         * grab tab.
         */
        val tabItemInfoEntityList = mutableListOf<TabItemInfo>()

        // 抢活
        tabItemInfoEntityList.add(TabItemInfo(GrabFragment()::class.java, R.string.work_ungrab, R.drawable.sel_rank_today_month_bg))
        // 网点活
        if (MainActivity.crossGridDispatchSwitch) {
            // The grid-work tab is included only while MainActivity.crossGridDispatchSwitch is
            // set; otherwise the pager has two pages.
            tabItemInfoEntityList.add(TabItemInfo(GridWorkFragment()::class.java, R.string.work_grid, R.drawable.sel_rank_today_month_bg))
        }
        // 已抢活
        tabItemInfoEntityList.add(TabItemInfo(GrabbedFragment()::class.java, R.string.work_grabbed, R.drawable.sel_rank_today_month_bg))

        fragmentAdapter = TransferWorkFragmentAdapter(fragment.requireContext(), fragment.childFragmentManager, tabItemInfoEntityList)
        fragmentAdapter.setTabItemList(tabItemInfoEntityList)
        /**
         * Keeps every page alive. With three tabs, a limit of 2 covers the two pages beside the
         * current one; with two tabs, a limit of 1 is enough.
         */
        viewPager.offscreenPageLimit = if (MainActivity.crossGridDispatchSwitch) 2 else 1
        viewPager.adapter = fragmentAdapter
        tabLayout.setupWithViewPager(viewPager)
        /**
         * Opens on the first tab, which is always the grab tab.
         */
        viewPager.setCurrentItem(0, true)
        tabLayout.setTabLayoutStyle()
    }

    /**
     * 添加网点活Tab
     */
    fun addGridWorkTab(viewPager: ViewPager) {
        // A count of 2 means setupTabs ran without the grid tab, so it is added at most once. A
        // count of 3 already includes it and is left alone.
        if (fragmentAdapter.count == 2) {
            fragmentAdapter.addTabItem(TabItemInfo(GridWorkFragment()::class.java, R.string.work_grid, R.drawable.sel_rank_today_month_bg))
            // Raised to 2 so all three pages stay alive, matching what setupTabs would have chosen
            // had the switch been on.
            viewPager.offscreenPageLimit = 2
            // Tells the pager and its linked TabLayout that the page list changed, so the new tab
            // appears.
            viewPager.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * 抢活
     */
    fun getGrabList(method: String, type: String, gridIdList: List<String>?) {
        // Example: refresh sets page 1, and two load-mores request pages 2 and 3. If page 3 fails,
        // the counter drops back to 2, so the next load-more asks for page 3 again.
        if (method == "refresh") {
            grabPageNum = 1
        } else {
            grabPageNum++
        }

        // List loads like this one post no LoadingState, and their fourth block is empty, so state
        // ends on the list or the error.
        launchOnUITryCatch(
            {
                // The page size is fixed at 20 per request.
                mMainAPiService.queryEffectiveOrderList(grabPageNum, 20, type, gridIdList)
            },
            { response ->
                if (response.code == ApiErrorCode.successCode) {
                    // method is passed through unchanged so the observer can tell a refresh from
                    // an appended page.
                    state.value = GrabListState(method, response.result)
                } else {
                    // Only load-mores advanced the counter, so only they step it back. A failed
                    // refresh stays at page 1.
                    if (method != "refresh") grabPageNum--
                    state.value = ErrorState(response.message, response.code)
                }
            },
            { error ->
                if (method != "refresh") grabPageNum--
                state.value = ErrorState(ExceptionHandler.ErrorMessages.getErrorMessage(error))
            },
            {

            },
            true
        )
    }

    /**
     * 抢订单
     */
    fun grabDestineOrder(parkingOrderNo: String?, orderNo: String) {
        launchOnUITryCatch(
            {
                // The loading state is posted inside the request block, right before the call.
                state.value = LoadingState(R.string.dialog_loading_grab)
                mMainAPiService.pickOrder(parkingOrderNo, orderNo)
            },
            { response ->
                if (response.code == ApiErrorCode.successCode) {
                    state.value = GrabDestineOrderState(response.result)
                } else {
                    state.value = ErrorState(response.message, response.code)
                }
            },
            { error ->
                state.value = ErrorState(ExceptionHandler.ErrorMessages.getErrorMessage(error))
            },
            {
                // This fourth block writes NoError.instance, which replaces whatever result or
                // error the state held before.
                state.value = NoError.instance
            },
            true
        )
    }

    /**
     * 已抢活
     */
    fun getGrabbedList() {
        launchOnUITryCatch(
            {
                // The grabbed list is fetched whole, with no page number.
                mMainAPiService.getPickedList()
            },
            { respond ->
                if (respond.code == ApiErrorCode.successCode) {
                    // respond.result may be null, and GrabbedListState passes that on to the
                    // observer.
                    state.value = GrabbedListState(respond.result)
                } else {
                    state.value = ErrorState(respond.message, respond.code)
                }
            },
            { error ->
                state.value = ErrorState(ExceptionHandler.ErrorMessages.getErrorMessage(error))
            },
            {

            },
            true
        )
    }

    /**
     * 网点
     */
    fun getGridList() {
        launchOnUITryCatch(
            {
                state.value = LoadingState(R.string.dialog_loading)
                // Fetches the child grids. The result reaches observers as GridListState.
                mMainAPiService.getChildGrids()
            },
            { response ->
                if (response.code == ApiErrorCode.successCode) {
                    state.value = GridListState(response.result)
                } else {
                    state.value = ErrorState(response.message, response.code)
                }
            },
            { error ->
                state.value = ErrorState(ExceptionHandler.ErrorMessages.getErrorMessage(error))
            },
            {
                state.value = NoError.instance
            },
            true
        )
    }

    fun getGridGrabList(searchGridType: String, gridName: String) {
        launchOnUITryCatch(
            {
                // searchGridType and gridName are forwarded unchanged as the filter for the grid
                // task list. The call is not paged.
                mMainAPiService.queryGridTaskList(searchGridType, gridName)
            },
            { response ->
                if (response.code == ApiErrorCode.successCode) {
                    state.value = GridGrabListState(response.result)
                } else {
                    state.value = ErrorState(response.message, response.code)
                }
            },
            { error ->
                state.value = ErrorState(ExceptionHandler.ErrorMessages.getErrorMessage(error))
            },
            {

            },
            true
        )
    }

    fun getGridParkingList(gridId: String, method: String) {
        if (method == "refresh") {
            gridParkingPageNum = 1
        } else {
            gridParkingPageNum++
        }
        // The map is built before launch, so it holds the page number already reset or raised. A
        // later rollback of the counter does not alter the map already sent.
        val gridParkingParamsMap = buildGridParkingParams(gridId)
        launchOnUITryCatch(
            {
                mMainAPiService.getGridParkingList(gridParkingParamsMap)
            },
            { response ->
                if (response.code == ApiErrorCode.successCode) {
                    // method is echoed, as in getGrabList, so the observer can replace or append.
                    state.value = GridParkingListState(method, response.result)
                } else {
                    // Same rollback rule as the grab list: a failed load-more returns the counter
                    // to the last page that loaded.
                    if (method != "refresh") gridParkingPageNum--
                    state.value = ErrorState(response.message, response.code)
                }
            },
            { error ->
                if (method != "refresh") gridParkingPageNum--
                state.value = ErrorState(ExceptionHandler.ErrorMessages.getErrorMessage(error))
            },
            {

            },
            true
        )
    }

    /**
     * Reads gridParkingPageNum when called, so it must run after the counter has been updated for
     * this request.
     */
    private fun buildGridParkingParams(gridId: String): ArrayMap<String, Any> {
        val paramsMap = ArrayMap<String, Any>()
        paramsMap["pageNum"] = gridParkingPageNum
        paramsMap["pageSize"] = 20
        paramsMap["gridId"] = gridId
        return paramsMap
    }

    /**
     * 抢送车
     */
    fun grabSendCarOrder(deliveryOrderNo: String?) {
        // The value type is Any? so a null deliveryOrderNo can be put in the map and sent as is.
        val paramsMap = ArrayMap<String, Any?>()
        paramsMap["deliveryOrderNo"] = deliveryOrderNo
        launchOnUITryCatch(
            {
                state.value = LoadingState(R.string.dialog_loading_grab)
                mMainAPiService.pickDeliveryOrder(paramsMap)
            },
            { response ->
                if (response.code == ApiErrorCode.successCode) {
                    // Reuses GrabDestineOrderState, so observers handle a car-delivery grab and an
                    // order grab the same way.
                    state.value = GrabDestineOrderState(response.result)
                } else {
                    state.value = ErrorState(response.message, response.code)
                }
            },
            { error ->
                state.value = ErrorState(ExceptionHandler.ErrorMessages.getErrorMessage(error))
            },
            {
                state.value = NoError.instance
            },
            true
        )
    }

    fun getGridCarList(parkingId: String) {
        launchOnUITryCatch(
            {
                state.value = LoadingState(R.string.dialog_loading)
                // Loads the cars for one parking ID. The result arrives as GridCarListState, whose
                // entries may themselves be null.
                mMainAPiService.getGridCarList(parkingId)
            },
            { response ->
                if (response.code == ApiErrorCode.successCode) {
                    state.value = GridCarListState(response.result)
                } else {
                    state.value = ErrorState(response.message, response.code)
                }
            },
            { error ->
                state.value = ErrorState(ExceptionHandler.ErrorMessages.getErrorMessage(error))
            },
            {
                state.value = NoError.instance
            },
            true
        )
    }

    /**
     * 预约车辆
     */
    fun reserveGridCar(carId: String, gridTaskNo: String) {
        launchOnUITryCatch(
            {
                state.value = LoadingState(R.string.dialog_loading)
                // carId and gridTaskNo together identify the cross-grid task being booked.
                mMainAPiService.destineCrossGridTask(carId, gridTaskNo)
            },
            { response ->
                if (response.code == ApiErrorCode.successCode) {
                    // Pairs the server result with the carId sent, so the view can mark which car
                    // was reserved.
                    state.value = ReserveGridCarState(carId, response.result)
                } else {
                    state.value = ErrorState(response.message, response.code)
                }
            },
            { error ->
                state.value = ErrorState(ExceptionHandler.ErrorMessages.getErrorMessage(error))
            },
            {
                state.value = NoError.instance
            },
            true
        )
    }

    /**
     * 抢网点活
     */
    fun grabGridWork(gridTaskNo: String) {
        launchOnUITryCatch(
            {
                state.value = LoadingState(R.string.dialog_loading)
                // The server's answer is read as a nullable Boolean and handed on inside
                // GrabGridWorkState.
                mMainAPiService.grabGridTask(gridTaskNo)
            },
            { response ->
                if (response.code == ApiErrorCode.successCode) {
                    state.value = GrabGridWorkState(response.result)
                } else {
                    state.value = ErrorState(response.message, response.code)
                }
            },
            { error ->
                state.value = ErrorState(ExceptionHandler.ErrorMessages.getErrorMessage(error))
            },
            {
                state.value = NoError.instance
            },
            true
        )
    }

    /**
     * 车辆需求统计
     */
    fun getCarDemandStatistics() {
        launchOnUITryCatch(
            {
                state.value = LoadingState(R.string.dialog_loading)
                // Takes no parameters. The statistics come back as a list, which may be null.
                mMainAPiService.countParkingOrderData()
            },
            { response ->
                if (response.code == ApiErrorCode.successCode) {
                    state.value = CarDemandStatisticsState(response.result)
                } else {
                    state.value = ErrorState(response.message, response.code)
                }
            },
            { error ->
                state.value = ErrorState(ExceptionHandler.ErrorMessages.getErrorMessage(error))
            },
            {
                // Ends like the other loading requests, by writing NoError.instance after the
                // outcome block.
                state.value = NoError.instance
            },
            true
        )
    }
}
