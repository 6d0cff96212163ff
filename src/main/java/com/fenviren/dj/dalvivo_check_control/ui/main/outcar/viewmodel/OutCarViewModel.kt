/*
 * Gives the UI one LiveData of ViewState and posts the results of three backend calls into it
 * through launchOnUITryCatch. The paged list call keeps a page counter: "refresh" sets it back to
 * 1, any other method string moves it forward, and a failed load-more rolls it back. The detail
 * and search calls post a LoadingState before their request and NoError in their last block, while
 * the paged call posts neither. A successful response becomes one of the nested state classes, and
 * a failure becomes an ErrorState built from the server message or from the exception.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.outcar.viewmodel

import android.widget.ImageView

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
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.SearchCarInfo
import com.fenviren.dj.dalvivo_check_control.ui.main.outcar.model.OutCarInfoDetail
import com.fenviren.dj.dalvivo_check_control.ui.main.outcar.model.OutCarListInfo

class OutCarViewModel : BaseViewModel()  {

    /**
     * All three requests post to this one channel, so an observer can tell their results apart
     * only by the ViewState subclass it gets.
     */
    private val state: MutableLiveData<ViewState> = MutableLiveData()
    //需要记录页码
    private var pageNumber = 1

    fun getStateLiveData(): LiveData<ViewState> {
        return state
    }

    /**
     *
     *获取可还车时间段列表数据
     */
    fun getCanReturnCarTimePeriodList(method: String, gridId:String) {

        // Any method value other than "refresh" counts as load-more, so after page 3 has loaded,
        // the next call asks for page 4.
        if (method == "refresh") {
            pageNumber = 1
        } else {
            pageNumber++
        }
        val map = buildParams(gridId, pageNumber)
        launchOnUITryCatch(
            {
                mMainAPiService.getTakeOutCarList(map)
            },
            {
                // On success the method string is passed back with the result, so the observer can
                // tell a refresh from an appended page.
                if (it.code == ApiErrorCode.successCode) {
                    state.value = OutCarDetailState(it.result,method)
                } else {
                    // The increment is undone so that a failed load-more asks for the same page
                    // again: if page 4 fails, the counter goes back to 3. A refresh has no
                    // increment to undo.
                    if (method != "refresh") pageNumber--
                    state.value = ErrorState(it.message, it.code)
                }
            },
            {
                // This has the same rollback as the non-success branch, here for a thrown
                // exception.
                if (method != "refresh") pageNumber--
                state.value = ErrorState(ExceptionHandler.ErrorMessages.toMessage(it))
            },
            {
            },
            handleCancellationExceptionManually = true
        )
    }

    /**
     * 获取停车中车辆列表
     */
    fun getParkingCarListForTakeOutCar(parkId: String,  ivDetail: ImageView, position:Int) {
        launchOnUITryCatch(
            {
                // The loading state is posted inside the request block, just before the detail
                // call.
                state.value = LoadingState(R.string.dialog_loading)
                mMainAPiService.getCarDetail(parkId)

            }, {
                if (it.code == ApiErrorCode.successCode) {
                    // The ImageView and position are handed back with the result exactly as the
                    // caller passed them in.
                    state.value = OutCarListState(it.result, ivDetail, position)
                } else {
                    state.value = ErrorState(it.message, it.code)
                }
            }, {
                state.value = ErrorState(ExceptionHandler.ErrorMessages.toMessage(it))
            }, {
                state.value = NoError
            }, true
        )
    }


    /**
     * 获取搜索车辆
     */
    fun getSearchCarInfo(carId: String) {
        launchOnUITryCatch(
            {
                state.value = LoadingState(R.string.dialog_loading)
                getMapApiService().queryCarInfo(carId)

            }, {
                if (it.code == ApiErrorCode.successCode) {
                    state.value = SearchCarInfoState(it.result)
                } else {
                    state.value = ErrorState(it.message, it.code)
                }
            }, {
                state.value = ErrorState(ExceptionHandler.ErrorMessages.toMessage(it))
            }, {
                state.value = NoError

            }, true
        )
    }

    /**
     * 构建分页查询的入参
     *
     */
    private fun buildParams(gridId: String, pageNumber: Int): ArrayMap<String, Any> {
        val map = ArrayMap<String, Any>()
        map["gridId"] = gridId
        map["pageNum"] = pageNumber
        // The page size is fixed at 20, and pageNum is the page counter, which starts at 1.
        map["pageSize"] = 20
        return map
    }


    /**
     * 查看详情获取的出车列表
     */
    data class OutCarDetailState(
        val outCarInfoDetail: OutCarInfoDetail?,
        val method: String,
        ) : ViewState()


    /**
     * 出车的列表
     */
    data class OutCarListState(
        val outCarListInfo: OutCarListInfo?,
        val ivDetail: ImageView ,
        val position: Int
    ) : ViewState()


    /**
     * 搜索车辆
     */
    data class SearchCarInfoState(val searchCarInfo: SearchCarInfo) : ViewState()


}
