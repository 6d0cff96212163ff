/*
 * Loads pages of service tasks and reserves a task for a car, publishing every outcome as a
 * ViewState through one LiveData. Paging keeps a page counter that refresh resets and other loads
 * advance before each request. The task list comes from one of two endpoints picked by type.
 * Grabbing posts a loading state, then either the grabbed car and task or an error.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.serviceorder

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.api.exception.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.bean.base.BaseBean
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.api.mMainAPiService
import com.fenviren.dj.dalvivo_check_control.ui.main.map.api.getMapApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.serviceorder.model.ServiceOrderBean

/**
 * @Description: 服务订单数据
 */
class ServiceOrderViewModel : BaseViewModel() {
    /**
     * List pages, errors, loading and grab results all share this one LiveData, so observers must
     * tell them apart by subtype.
     */
    private val state = MutableLiveData<ViewState>()
    private var pageNum = 1
    /**
     * Read-only view of state; despite its name it carries every state this model emits, not only
     * cancellations.
     */
    val cancelJobs: LiveData<ViewState>
        get() = state

    /**
     * The method string is echoed back so the observer knows whether the page came from a refresh
     * or a later load.
     */
    data class ServiceOrderState(val serviceOrderBean: ServiceOrderBean?, val method: String) : ViewState()

    /**
     * 加载数据
     */
    fun getServiceOrderData(method: String, type: Int) {
        /**
         * Any method other than "refresh" advances to the next page; pageNum changes before the
         * request and is stepped back if it fails, so a retry asks for the same page.
         */
        if (method == "refresh") {
            pageNum = 1
        } else {
            pageNum++
        }
        launchOnUITryCatch({
            // Type 0 asks for clean tasks; any other value asks for picked tasks.
            if (type == 0) {
                mMainAPiService.getCleanServiceTasks(buildQueryParams())
            } else {
                mMainAPiService.getPickedServiceTasks(buildQueryParams())
            }
        }, {
            if (it.code == ApiErrorCode.successCode) {
                state.value = ServiceOrderState(it.result, method)
            } else {
                if (method != "refresh") pageNum--
                state.value = ErrorState(it.message, it.code)
            }
        }, {
            if (method != "refresh") pageNum--
            state.value = ErrorState(ExceptionHandler.handleException(it))
        }, {

        }, true)
    }

    /**
     * 抢取车辆
     */
    fun grabCar(serviceTaskNo: String, carId: String) {
        launchOnUITryCatch({
            // Set inside the request block, so the loading state is posted before
            // destineServiceTask is called.
            state.value = LoadingState(R.string.dialog_loading_grab)
            getMapApiService().destineServiceTask(serviceTaskNo)
        }, {
            if (it.code == ApiErrorCode.successCode) {
                // carId is not sent with the request; it is carried here so the view can match the
                // result to the car.
                state.value = GrabCarState(carId, serviceTaskNo)
            } else {
                state.value = ErrorState(it.message, it.code)
            }
        }, {
            state.value = ErrorState(ExceptionHandler.handleException(it))
        }, {
            state.value = NoError
        }, true)
    }

    data class GrabCarState(val carId: String, val serviceTaskNo: String) : ViewState()

    /**
     * The map is read from pageNum at call time, e.g. a refresh followed by one load-more gives
     * pageNum 2 and pageSize 20.
     */
    fun buildQueryParams(vararg arg: String): ArrayMap<String, Any> {
        val map = ArrayMap<String, Any>()
        map["pageNum"] = pageNum
        map["pageSize"] = 20
        return map
    }
}
