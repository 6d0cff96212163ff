/*
 * Loads a grid list and a paged list of limited cars through mMainAPiService, and reports each
 * request's progress and outcome on one shared LiveData. Each request first posts a LoadingState,
 * then a result state or an ErrorState, and its last block posts NoError. The page counter is
 * shared between calls to getLimitCarList. It moves forward before a request and steps back when a
 * non-refresh request fails.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.limitcar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.api.exception.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.api.mMainAPiService
import com.fenviren.dj.dalvivo_check_control.ui.main.limitcar.model.GridBean
import com.fenviren.dj.dalvivo_check_control.ui.main.limitcar.model.LimitCarBean

class LimitCarViewModel : BaseViewModel() {

    /**
     * Both requests post to this single stream, so observers tell results apart by the ViewState
     * subclass. Outside code only sees it through the read-only state property.
     */
    private val mutableState = MutableLiveData<ViewState>()

    val state: LiveData<ViewState> get() = mutableState

    private var page = 1
    fun getGridList() {
        launchOnUITryCatch(
            {
                mutableState.value =
                    LoadingState(R.string.dialog_loading)
                mMainAPiService.getChildGrids()
            },
            {
                // A response can arrive without an exception and still carry a non-success code.
                // That code and its message are passed on in the ErrorState.
                if (it.code == ApiErrorCode.successCode) {
                    mutableState.value =
                        GridListState(it.result)
                } else {
                    mutableState.value = ErrorState(
                        it.message,
                        it.code
                    )
                }
            },
            {
                mutableState.value = ErrorState(
                    ExceptionHandler.ErrorMessages.errorMessage(
                        it
                    )
                )
            },
            {

                mutableState.value =
                    NoError.instance
            },
            true
        )

    }

    /**
     * Paging example: page starts at 1, and a non-refresh call asks for page 2. If that call
     * fails, page drops back to 1, so the next non-refresh call asks for page 2 again. A refresh
     * always sets page to 1, so it needs no rollback.
     */
    fun getLimitCarList(
        method: String,
        limit: Int?,
        gridId: String
    ) {
        // "refresh" restarts paging, anything else loads the next page
        when (method) {
            "refresh" -> page = 1
            else -> page++
        }

        launchOnUITryCatch(
            {
                mutableState.value =
                    LoadingState(R.string.dialog_loading)
                mMainAPiService.queryLimitCar(
                    limit,
                    gridId,
                    page,
                    20
                )
            },
            {
                if (it.code == ApiErrorCode.successCode) {
                    mutableState.value =
                        LimitCarListState(
                            method,
                            it.result
                        )

                } else {
                    // Undoes the page++ from above so that a failed page is not skipped on the
                    // next load.
                    if (method != "refresh") page--
                    mutableState.value = ErrorState(
                        it.message,
                        it.code
                    )
                }
            },
            {
                if (method != "refresh") page--
                mutableState.value = ErrorState(
                    ExceptionHandler.ErrorMessages.errorMessage(
                        it
                    )
                )
            },
            {
                mutableState.value =
                    NoError.instance
            },
            true
        )
    }


    /**
     * A null gridList is passed through unchanged.
     */
    data class GridListState(
        val gridList: List<GridBean>?
    ) : ViewState()

    /**
     * Carries the method string so the observer can choose between replacing the list (refresh)
     * and appending to it.
     */
    data class LimitCarListState(
        val method: String,
        val carBean: LimitCarBean?
    ) : ViewState()

}
