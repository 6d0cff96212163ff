/*
 * Loads a list of child grids and a paged schedule list for one grid, and publishes every outcome
 * as a ViewState through a single LiveData. Both loads go through launchOnUITryCatch with four
 * blocks: a request, a success handler, an error handler and one that posts NoError. The page
 * number is shared state. The schedule load moves it before building the request and moves it back
 * when a next-page load fails.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.routingtable.viewmodel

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
import com.fenviren.dj.dalvivo_check_control.ui.main.limitcar.model.GridBean
import com.fenviren.dj.dalvivo_check_control.ui.main.routingtable.model.RoutingTableBean

class RoutingTableViewModel : BaseViewModel() {

    /**
     * Page last requested. It is reset to 1 on refresh, raised by each other call, and lowered
     * again when a next-page load fails.
     */
    private var pageNum = 1

    private val stateLiveData = MutableLiveData<ViewState>()
    fun getStateLiveData(): LiveData<ViewState> {
        return stateLiveData
    }

    //初始化数据
    fun getGridList() {
        launchOnUITryCatch(
            {
                // Only the grid request posts a loading state; the schedule request does not.
                stateLiveData.value = LoadingState(R.string.dialog_loading)
                mMainAPiService.getChildGrids()
            },
            { bean: BaseBean<List<GridBean>> ->
                if (bean.code == ApiErrorCode.SUCCESS) {
                    stateLiveData.value = GridListState(bean.result)
                } else {
                    // A non-success code still arrives here, so it is turned into an ErrorState
                    // with the server's message and code.
                    stateLiveData.value = ErrorState(bean.message, bean.code)
                }
            },
            { e: Throwable ->
                stateLiveData.value = ErrorState(
                    ExceptionHandler.ErrorMessages.getErrorMessage(
                        e
                    )
                )
            },
            { stateLiveData.value = NoError.instance },
            true
        )
    }

    // "refresh" restarts at the first page, any other method loads the next page
    fun getRoutingTableList(method: String, gridId: String) {
        // Any method string other than exactly "refresh" counts as loading the next page.
        if (method == "refresh") {
            pageNum = 1
        } else {
            pageNum += 1
        }
        // Params are built after pageNum moves, so from page 2 a next-page call requests page 3.
        val params = buildParams(gridId)
        // Remembers the page this call asked for, so a rollback only undoes this call's own
        // increment.
        val requestedPage = pageNum
        launchOnUITryCatch(
            { mMainAPiService.getParkingCarScheduleInfo(params) },
            { bean: BaseBean<RoutingTableBean> ->
                if (bean.code == ApiErrorCode.SUCCESS) {
                    stateLiveData.value = RoutingTableListState(method, bean.result)
                } else {
                    stateLiveData.value = ErrorState(bean.message, -1)
                    // Rolls back only if no later call has moved pageNum. A failed load of page 3
                    // returns it to 2, so the next call retries page 3.
                    if (method != "refresh" && pageNum == requestedPage) pageNum -= 1
                }
            },
            { e: Throwable ->
                stateLiveData.value = ErrorState(
                    ExceptionHandler.ErrorMessages.getErrorMessage(
                        e
                    ), -1
                )
                if (method != "refresh" && pageNum == requestedPage) pageNum -= 1
            },
            { stateLiveData.value = NoError.instance },
            true
        )
    }

    private fun buildParams(gridId: String): ArrayMap<String, Any> {
        val params = ArrayMap<String, Any>()
        params["pageNum"] = pageNum
        params["secondGridId"] = gridId
        return params
    }

    /**
     * Carries the method so observers can tell a refresh result from a next-page result.
     */
    data class RoutingTableListState(val method: String, val routingTableBean: RoutingTableBean?) :
        ViewState()

    data class GridListState(val gridList: List<GridBean>?) : ViewState()

}
