/*
 * Loads paged vehicle notes and records, fetches a car's command device list, sends terminal
 * commands, binds a camera number, and builds the tab pager for the "more" screen. Each request
 * goes through launchOnUITryCatch and reports its outcome by posting one ViewState subclass to a
 * single MutableLiveData, which observers read through cancelJobs(). A success code maps to a
 * typed state, and anything else maps to ErrorState. Paging relies on two counters. recordPage is
 * shared by the status, command and return-car record queries, so loading more from one list moves
 * the page number for the others.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.more.viewmodel

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.adapter.MoreFragmentAdapter
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.dalvivo.network.error.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.bean.TabItemInfo
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.getCarCommandApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.getCarMapApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.model.CarDevBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.more.model.CarNoteBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.more.model.ReturnCarRecordBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.more.view.CarMachineFragment
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.more.view.CarNoteFragment
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.more.view.CarRecordFragment
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.more.view.MoreActivity

class MoreViewModel : BaseViewModel() {

    /**
     * Single channel for every result, loading and error state. Observers tell results apart by
     * the ViewState subclass.
     */
    private val state = MutableLiveData<ViewState>()
    /**
     * Page of the note list last requested. It is reset to 1 on "refresh" and otherwise
     * incremented before each request.
     */
    private var notePage = 1
    /**
     * Shared by getCarStatusRecord, getCarCommandRecord and getReturnCarRecord. A refresh in any
     * one of them resets it for all three.
     */
    private var recordPage = 1
    /**
     * Exposes the same state object as read-only LiveData. This is the only public accessor for
     * results.
     */
    fun cancelJobs(): LiveData<ViewState> = state

    fun postCarInfo(carInfo: String?) {
        // Posts the given text straight to observers without any network call.
        state.value = CarInfoState(carInfo)
    }


    fun getCarNoteList(method: String, carId: String?) {
        // Any method string other than "refresh" counts as load-more. For example, a refresh
        // followed by two load-more calls requests pages 1, 2 and 3.
        notePage = if (method == "refresh") {
            1
        } else {
            notePage + 1
        }
        launchOnUITryCatch({
            getCarMapApiService().getCarNoteList(notePage, carId = carId)
        }, {
            // The method string is carried into NoteInfoState so the observer can decide whether
            // to replace or append the list.
            if (it.code == ApiErrorCode.successCode) {
                state.value =
                    NoteInfoState(method, it.result)
            } else {
                state.value = ErrorState(it.message, it.code)
            }

        }, {
            // Thrown failures are turned into a message by ExceptionHandler, and no server code is
            // attached.
            state.value = ErrorState(ExceptionHandler.handleException(it))
        }, {

        }, true)
    }

    fun getCarStatusRecord(method: String, carId: String?) {
        recordPage = if (method == "refresh") {
            1
        } else {
            recordPage + 1
        }
        // Requests pages of 20 entries for the given car.
        val params = buildPageParams(carId, recordPage)
        launchOnUITryCatch({
            getCarMapApiService().queryCarStateLog(params)
        }, {
            if (it.code == ApiErrorCode.successCode) {
                // The status log result is posted as CarRecordState with a ReturnCarRecordBean,
                // the same type the other two record queries use.
                state.value =
                    CarRecordState(method, it.result)
            } else {
                state.value = ErrorState(it.message, it.code)
            }

        }, {
            state.value = ErrorState(ExceptionHandler.handleException(it))
        }, {

        }, true)
    }

    /**
     * Shared paging body for the status and command logs. carId may be null and is put in the map
     * as null.
     */
    private fun buildPageParams(carId: String?, page: Int): ArrayMap<String, Any?> {
        return ArrayMap<String, Any?>().also {
            it["carId"] = carId
            it["page"] = page
            it["pageSize"] = 20
        }
    }


    fun setupTabs(activity: MoreActivity, tabLayout: TabLayout, viewPager: ViewPager, carId: String?) {

        val tabs: ArrayList<TabItemInfo> = arrayListOf<TabItemInfo>().also {
            // The machine tab is added only when no car id is given, so the pager has three tabs
            // without a car and two with one.
            if (carId.isNullOrEmpty()) {
                it.add(TabItemInfo(CarMachineFragment::class.java, R.string.more_car_machine, R.drawable.sel_more_car_machine_bg))
            }
            it.add(TabItemInfo(CarNoteFragment::class.java, R.string.more_car_note, R.drawable.sel_more_car_note_bg))
            it.add(TabItemInfo(CarRecordFragment::class.java, R.string.more_car_record, R.drawable.sel_more_car_record_bg))
        }
        val adapter =
            MoreFragmentAdapter(activity, activity.supportFragmentManager, tabs)

        // Keeps up to two pages on each side of the current one, which is enough to keep all three
        // tabs alive.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = adapter
        // Tabs are generated from the adapter here, so the adapter must be set first. The loop
        // below then replaces each tab's content with the adapter's custom view.
        tabLayout.setupWithViewPager(viewPager)


        for (index in 0 until tabLayout.tabCount) {
            val tab: TabLayout.Tab? = tabLayout.getTabAt(index)
            tab?.customView = adapter.createTabView(index)
        }
        viewPager.setCurrentItem(0, true)
    }

    /**
     * 获取车辆指令记录
     */
    fun getCarCommandRecord(method: String, carId: String?) {
        // Advances the same recordPage counter that the status and return-car queries use.
        recordPage = if (method == "refresh") {
            1
        } else {
            recordPage + 1
        }
        val params = buildPageParams(carId, recordPage)
        launchOnUITryCatch({
            getCarMapApiService().queryCarControlLog(params)
        }, {
            if (it.code == ApiErrorCode.successCode) {
                state.value =
                    CarRecordState(method, it.result)
            } else {
                state.value = ErrorState(it.message, it.code)
            }

        }, {
            state.value = ErrorState(ExceptionHandler.handleException(it))
        }, {

        }, true)
    }

    /**
     * 获取车辆指令设备列表
     */
    fun getCarCommandList(carId: String?) {
        launchOnUITryCatch({
            // The loading state is posted inside the request block, just before the API call.
            state.value = LoadingState(R.string.dialog_loading_car_order)
            getCarMapApiService().getCarCommandList(carId)
        }, {
            if (it.code == ApiErrorCode.successCode) {
                state.value =
                    CarCommandState(it.result)
            } else {
                state.value = ErrorState(it.message, it.code)
            }

        }, {
            state.value = ErrorState(ExceptionHandler.handleException(it))
        }, {
            // The fourth block clears the loading state by posting NoError.
            state.value = NoError
        }, true)
    }

    /**
     * 发送指令
     */
    fun sendCarCommand(command:String,carId: String?,deviceId:String) {
        // Which device key is sent depends on the command value, as set in buildCommandParams.
        val params = buildCommandParams(command, carId, deviceId)
        launchOnUITryCatch({
            state.value = LoadingState(R.string.dialog_loading_command)
            getCarCommandApiService().sendTerminalCommand(params)
        }, {
            if (it.code == ApiErrorCode.successCode) {
                state.value =
                    SendCarCommandState(it.result)
            } else {
                // Unlike the other requests, a failed command reports the fixed code -1 instead of
                // the server's code, and the thrown-exception path below does the same.
                state.value = ErrorState(it.message, -1)
            }

        }, {
            state.value = ErrorState(ExceptionHandler.handleException(it),-1)
        }, {
            state.value = NoError
        }, true)
    }

    /**
     * 车辆绑定云台id
     */
    fun bindCarCameraNo(carId: String,cameraNo:String) {
        launchOnUITryCatch({
            state.value = LoadingState(R.string.dialog_loading)
            // carId is non-null here, while the other requests accept a nullable id.
            getCarCommandApiService().bindCameraNo(carId, cameraNo)
        }, {
            if (it.code == ApiErrorCode.successCode) {
                state.value =
                    BindCarCameraNoState(it.result)
            } else {
                state.value = ErrorState(it.message, it.code)
            }

        }, {
            state.value = ErrorState(ExceptionHandler.handleException(it))
        }, {
            state.value = NoError
        }, true)
    }

    private fun buildCommandParams(command: String,
                                   carId: String?,
                                   deviceId: String?): ArrayMap<String, Any?> {
        return ArrayMap<String, Any?>().also {
            it["command"] = command
            it["carId"] = carId
            // Only the first two entries of CarMachineFragment.optTypes attach deviceId, under
            // different keys. Any other command sends only command and carId.
            when {
                command == CarMachineFragment.optTypes.get(0) -> it["terminalID"] = deviceId
                command == CarMachineFragment.optTypes[1] -> it["IDCardAuthID"] = deviceId
            }
        }
    }

    /**
     * 获取还车记录
     */
    fun getReturnCarRecord(method: String, carId: String?, extra: Long) {
        // Same counter rule as the other record queries: "refresh" gives page 1, and anything else
        // gives the next page.
        recordPage = if (method == "refresh") {
            1
        } else {
            recordPage + 1
        }
        // The extra argument is sent as endTime.
        val params = buildRecordParams(carId, extra, recordPage)
        launchOnUITryCatch({
            getCarMapApiService().queryReturnCarLog(params)
        }, {
            if (it.code == ApiErrorCode.successCode) {
                state.value =
                    CarRecordState(method, it.result)
            } else {
                state.value = ErrorState(it.message, it.code)
            }

        }, {
            state.value = ErrorState(ExceptionHandler.handleException(it))
        }, {

        }, true)
    }

    /**
     * Builds the same keys as buildPageParams plus endTime, with a page size of 20.
     */
    private fun buildRecordParams(carId: String?,
                                  endTime: Long, page: Int): ArrayMap<String, Any?> {
        return ArrayMap<String, Any?>().also {
            it["carId"] = carId
            it["endTime"] = endTime
            it["page"] = page
            it["pageSize"] = 20
        }
    }

    data class CarInfoState(val carInfo: String?) : ViewState()

    /**
     * Posted by all three record queries. The method field tells the observer whether the page is
     * a refresh or a continuation.
     */
    data class CarRecordState(val method: String,
                              val returnCarRecordBean: ReturnCarRecordBean) : ViewState()

    data class NoteInfoState(val method: String,
                             val noteBean: CarNoteBean) : ViewState()

    data class CarCommandState(val carCommand: CarDevBean) : ViewState()
    /**
     * The raw command result is passed through untyped.
     */
    data class SendCarCommandState(val result:Any?) : ViewState()
    data class BindCarCameraNoState(val result:Any?) : ViewState()
}
