/*
 * Loads the points rules, paged points details and point totals from the main API service, and
 * publishes each outcome as a ViewState through one LiveData that the view observes. Each loader
 * passes four blocks to launchOnUITryCatch: the request, a result handler, an exception handler
 * and a fourth block. Only a code equal to ApiErrorCode.successCode yields a data state; anything
 * else becomes an ErrorState. Two page counters track the points listing and the month listing
 * separately.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.point.viewmodel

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
import com.fenviren.dj.dalvivo_check_control.ui.main.point.model.PointInfoBean
import com.fenviren.dj.dalvivo_check_control.ui.main.point.model.PointRuleBean
import com.fenviren.dj.dalvivo_check_control.ui.main.point.model.TotalPointBean

class PointViewModel : BaseViewModel(){
    /**
     * Page counter for the points listing (isPoint true), starting at 1 and reset to 1 by a
     * "refresh" load; monthPage plays the same role for the month listing.
     */
    private var pointPage = 1
    private var monthPage = 1

    /**
     * All three loaders write to this one LiveData, so a later value replaces an earlier one and
     * the observer tells results apart by state type.
     */
    private val stateLiveData = MutableLiveData<ViewState>()

    fun loadPointRule(){
        launchOnUITryCatch(
            {
                // The loading state is set inside the request block, just before the call;
                // loadPointDetail sets no loading state.
                stateLiveData.value = LoadingState(R.string.dialog_loading)
                mMainAPiService.getPointRules()
            },
            { result: BaseBean<List<PointRuleBean>> ->
                if (result.code == ApiErrorCode.successCode) {
                    stateLiveData.value = PointRuleState(result.result)
                } else {
                    stateLiveData.value = ErrorState(result.message)
                }
            },
            {
                stateLiveData.value = ErrorState(ExceptionHandler.ErrorMessages.getErrorMessage(it))
            },
            {
                stateLiveData.value = NoError.instance
            },
            true
        )
    }

    val stateData: LiveData<ViewState>
        get() = stateLiveData

    //获取积分明细
    fun loadPointDetail(isPoint:Boolean,operateType:Int?, method:String) {
        val page:Int
        // Any method other than "refresh" counts as the next page. Example: pointPage 3 with
        // "more" becomes 4 and page 4 is requested; on failure rollbackPage brings it back to 3.
        if(isPoint){
            if(method == "refresh"){
                pointPage = 1
            }else{
                // The counter moves before the request is sent and is moved back if the
                // request fails.
                pointPage ++
            }
            page = pointPage
        }else{
            if(method == "refresh"){
                monthPage = 1
            }else{
                monthPage ++
            }
            page = monthPage
        }
        // Built after the counter moves, so the request carries the new page number.
        val params = buildPointParams(isPoint,operateType,page)
        launchOnUITryCatch(
            {
                mMainAPiService.queryPointPageInfo(params)
            },
            { result: BaseBean<PointInfoBean> ->
                if (result.code == ApiErrorCode.successCode) {
                    // The method is carried in the state so the observer can tell which kind of
                    // load produced the page.
                    stateLiveData.value = PointState(method, result.result)
                } else {
                    rollbackPage(isPoint, method)
                    // The server's own code goes into the ErrorState here, while loadTotalPoint
                    // passes -1.
                    stateLiveData.value = ErrorState(result.message,result.code)
                }
            },
            {
                rollbackPage(isPoint, method)
                stateLiveData.value = ErrorState(ExceptionHandler.ErrorMessages.getErrorMessage(it))
            },
            {
            },
            true
        )
    }

    /**
     * A refresh has already set the counter to 1, so there is no step to undo.
     */
    private fun rollbackPage(isPoint: Boolean, method: String) {
        if (method == "refresh") return
        if (isPoint) pointPage-- else monthPage--
    }

    /**
     * Example: isPoint true, operateType null and page 2 give currentPage=2, pageSize=20 and
     * month=false, with no operateType key.
     */
    private fun buildPointParams(isPoint:Boolean,operateType:Int?, page: Int): ArrayMap<String, Any?> {
        val params = ArrayMap<String, Any?>()
        params["currentPage"] = page
        params["pageSize"] = 20
        operateType?.let {
            params["operateType"] = it
        }
        // The month flag is always the inverse of isPoint.
        params["month"] = !isPoint
        return params
    }

    /**
     * Carries only the month flag, with no paging.
     */
    private fun buildMonthParams(isPoint: Boolean): ArrayMap<String, Any?> {
        val params = ArrayMap<String, Any?>()
        params["month"] = !isPoint
        return params
    }

    fun loadTotalPoint(isPoint:Boolean){
        val params = buildMonthParams(isPoint)
        launchOnUITryCatch(
            {
                stateLiveData.value = LoadingState(R.string.dialog_loading)
                mMainAPiService.getUserPoint(params)
            },
            { result: BaseBean<TotalPointBean> ->
                if (result.code == ApiErrorCode.successCode) {
                    stateLiveData.value = TotalPointState(result.result)
                } else {
                    // -1 is passed as the code for both server and exception failures of this
                    // call.
                    stateLiveData.value = ErrorState(result.message, -1)
                }
            },
            {
                stateLiveData.value = ErrorState(ExceptionHandler.ErrorMessages.getErrorMessage(it), -1)
            },
            {
                stateLiveData.value = NoError.instance
            },
            true
        )
    }


    /**
     * method repeats the string given to loadPointDetail.
     */
    data class PointState(val method:String, val pointInfoBean: PointInfoBean) : ViewState()

    data class TotalPointState(val pointBean: TotalPointBean) : ViewState()

    /**
     * The list is nullable because result.result is passed through unchecked.
     */
    data class PointRuleState(val pointRuleList: List<PointRuleBean>?) : ViewState()
}
