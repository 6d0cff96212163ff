/*
 * Loads data for a nearby screen: paged lists of nearby cars and parking points, a paged parking
 * search by name, single lookups for a parking point's detail, its order counts and a car, plus a
 * search history kept in an ACache. Every request goes through launchOnUITryCatch and reports only
 * by posting a ViewState into one shared LiveData, so an observer of liveState sees the states of
 * all calls in one stream. Each paged call owns a page counter that "refresh" resets and any other
 * method advances. The history is one "##"-joined string, newest first, written by saveHistory and
 * trimmed by loadHistory.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.near.viewmodel

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.api.exception.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.common.cache.ACache
import com.fenviren.dj.dalvivo_check_control.common.util.AppPreferences2
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.api.mMainAPiService
import com.fenviren.dj.dalvivo_check_control.ui.main.map.api.getMapApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.map.model.SearchCarInfo
import com.fenviren.dj.dalvivo_check_control.ui.main.near.model.NearCarListBean
import com.fenviren.dj.dalvivo_check_control.ui.main.near.model.NearParkingInfo
import com.fenviren.dj.dalvivo_check_control.ui.main.near.model.NearParkingListBean
import com.fenviren.dj.dalvivo_check_control.ui.main.near.model.NearParkingOrderBean

class NearViewModel : BaseViewModel() {

    /**
     * Page counters start at 1 and are kept apart per list, so paging the car list never moves the
     * parking list or the search.
     */
    private var carPageNum = 1
    private var parkingPageNum = 1
    private var searchPageNum = 1

    /**
     * The one key under which loadHistory and saveHistory share the "##"-joined history string.
     */
    private val cacheKey = "dalvivo_near_parking"

    /**
     * Only the read-only view below leaves this class, so only these methods post states, and each
     * new state replaces the previous one whichever call posted it.
     */
    private val stateLiveData = MutableLiveData<ViewState>()

    val liveState: LiveData<ViewState>
        get() = stateLiveData

    /**
     * 获取附近的停车点
     * @params method refresh(下拉刷新) 其它就是上拉加载
     */
    fun searchNearParking(method: String, parkingName: String) {
        // Any method other than "refresh" loads the next page. The counter moves before the
        // request and moves back when it fails.
        if (method == "refresh") {
            searchPageNum = 1
        } else {
            searchPageNum++
        }
        // Built after the counter moves, so the request carries the page being asked for; e.g. the
        // second load after a refresh sends pageNum 2.
        val params = buildSearchParams(parkingName)
        launchOnUITryCatch(
                {
                    // The loading state is set inside the first block, just before the call whose
                    // result that block returns.
                    stateLiveData.value = LoadingState(R.string.dialog_loading)
                    mMainAPiService.getParkingList(params)
                },
                {
                    // Only the success code yields a list; any other code becomes an ErrorState
                    // with the server's message and code.
                    if (it.code == ApiErrorCode.successCode) {
                        stateLiveData.value = NearParkingListState(method, it.result)
                    } else {
                        if (method != "refresh") searchPageNum--
                        stateLiveData.value = ErrorState(it.message, it.code)
                    }
                },
                {
                    if (method != "refresh") searchPageNum--
                    stateLiveData.value = ErrorState(ExceptionHandler.ErrorMessages.handleException(it))
                },
                {
                    // The fourth block posts NoError.instance; the car and parking list calls pass
                    // an empty block here and never post it.
                    stateLiveData.value = NoError.instance
                }, handleCancellationExceptionManually = true)
    }

    private fun buildSearchParams(parkingName: String): ArrayMap<String, Any> {
        val params = ArrayMap<String, Any>()
        params["locLat"] = AppPreferences2.aMapLocLat
        params["locLon"] = AppPreferences2.aMapLocLng
        params["pageNum"] = searchPageNum
        // The search sends a name and no taskTypes, while getNearParkingList calls the same
        // getParkingList with an optional taskTypes filter and no name; both answer with
        // NearParkingListState.
        params["parkingName"] = parkingName
        return params
    }

    /**
     * 获取停车点详情信息
     */
    fun getNearParkingDetail(parkingId: String) {
        // No paging here; each call fetches one parking point by id and posts its own loading
        // text.
        launchOnUITryCatch(
                {
                    stateLiveData.value = LoadingState(R.string.dialog_loading_parking_detail)
                    mMainAPiService.getParkingDetail(parkingId)
                },
                { it ->
                    if (it.code == ApiErrorCode.successCode) {
                        stateLiveData.value = NearParkingInfoState(it.result)
                    } else {
                        stateLiveData.value = ErrorState(it.message, it.code)
                    }
                },
                {
                    stateLiveData.value = ErrorState(ExceptionHandler.ErrorMessages.handleException(it))
                },
                {
                    stateLiveData.value = NoError.instance
                }, handleCancellationExceptionManually = true)
    }

    fun getSearchCarInfo(carId: String) {
        launchOnUITryCatch(
                {
                    stateLiveData.value = LoadingState(R.string.dialog_loading)
                    // Unlike the other calls, the car lookup goes through the map module's service
                    // from getMapApiService().
                    getMapApiService().queryCarInfo(carId)
                },
                {
                    if (it.code == ApiErrorCode.successCode) {
                        stateLiveData.value = SearchCarInfoState(it.result)
                    } else {
                        stateLiveData.value = ErrorState(it.message, it.code)
                    }
                },
                {
                    stateLiveData.value = ErrorState(ExceptionHandler.ErrorMessages.handleException(it))
                },
                {
                    stateLiveData.value = NoError.instance
                }, handleCancellationExceptionManually = true)
    }


    fun getNearParkingOrder(parkingId: String) {
        // The trailing true is passed by position, where the other calls name
        // handleCancellationExceptionManually.
        launchOnUITryCatch(
                {
                    stateLiveData.value = LoadingState(R.string.dialog_loading)
                    mMainAPiService.getParkingOrderCountInfo(parkingId)
                },
                {
                    if (it.code == ApiErrorCode.successCode) {
                        stateLiveData.value = NearParkingOrderState(it.result)
                    } else {
                        // This error state carries the message only, without the server's code.
                        stateLiveData.value = ErrorState(it.message)
                    }
                },
                {
                    stateLiveData.value = ErrorState(ExceptionHandler.ErrorMessages.handleException(it))
                },
                {
                    stateLiveData.value = NoError.instance
                }, true)

    }


    /**
     * 1、获取附近车辆列表
     * @params energy 能源类型
     */
    fun getNearCarList(method: String, energy: String) {
        if (method == "refresh") {
            carPageNum = 1
        } else {
            carPageNum++
        }
        val params = buildCarParams(carPageNum, energy)

        // Neither list call posts a LoadingState, so paging the car or parking list shows no
        // loading state from this class.
        launchOnUITryCatch(
                {
                    mMainAPiService.getNearestCars(params)
                },
                {
                    if (it.code == ApiErrorCode.successCode) {
                        // The server's pageNum replaces the local counter, so the next page
                        // follows the one the server reports; e.g. if it answers pageNum 3 to a
                        // request for 2, the next load asks for 4.
                        carPageNum = it.result.pageNum
                        stateLiveData.value = NearCarListState(method, it.result)
                    } else {
                        // Both list calls report errors with code -1 in place of the server's
                        // code.
                        if (method != "refresh") carPageNum--
                        stateLiveData.value = ErrorState(it.message, -1)
                    }
                },
                {
                    if (method != "refresh") carPageNum--
                    stateLiveData.value = ErrorState(ExceptionHandler.ErrorMessages.handleException(it), -1)
                }, {

        }, handleCancellationExceptionManually = true)
    }

    private fun buildCarParams(pageNum: Int, energy: String): ArrayMap<String, Any> {
        val params = ArrayMap<String, Any>()
        params["locLat"] = AppPreferences2.aMapLocLat
        params["locLon"] = AppPreferences2.aMapLocLng
        params["pageNum"] = pageNum
        params["energy"] = energy
        return params
    }


    /**
     * 2、获取附近停车点
     * @params method refresh(下拉刷新) 其它就是上拉加载
     */
    fun getNearParkingList(method: String, carType: Array<out String>?) {
        if (method == "refresh") {
            parkingPageNum = 1
        } else {
            parkingPageNum++
        }
        val params = buildParkingParams(parkingPageNum, carType)

        launchOnUITryCatch(
                {
                    mMainAPiService.getParkingList(params)
                },
                {
                    if (it.code == ApiErrorCode.successCode) {
                        // Unlike the car list, this counter is not synced to a page number from
                        // the response.
                        stateLiveData.value = NearParkingListState(method, it.result)
                    } else {
                        if (method != "refresh") parkingPageNum--
                        stateLiveData.value = ErrorState(it.message, -1)
                    }
                },
                {
                    if (method != "refresh") parkingPageNum--
                    stateLiveData.value = ErrorState(ExceptionHandler.ErrorMessages.handleException(it), -1)
                }, {

        }, handleCancellationExceptionManually = true)
    }

    /**
     * Location and page, plus the work-type filter when one is chosen.
     */
    private fun buildParkingParams(pageNum: Int, carType: Array<out String>?): ArrayMap<String, Any> {
        val params = ArrayMap<String, Any>()
        params["locLat"] = AppPreferences2.aMapLocLat
        params["locLon"] = AppPreferences2.aMapLocLng
        params["pageNum"] = pageNum
        // A null or empty array adds no taskTypes key; otherwise the array itself becomes the
        // value, e.g. arrayOf("x") is sent as is.
        if (!carType.isNullOrEmpty()) params["taskTypes"] = carType
        return params
    }

    /**
     * 加载历史记录
     */
    fun loadHistory(aCache: ACache) {
        // A missing cache entry leaves the list empty, and a HistoryState is posted either way.
        val strings = mutableListOf<String>()
        val historyStrList = aCache.getAsString(cacheKey)
        historyStrList?.let {
            if (it.contains("##")) {
                val ss = it.split("##").toTypedArray()
                // saveHistory puts new keys first, so the dropped last entry is the oldest. With
                // 21 entries, 20 are kept; each call removes only one, so 23 entries leave 22.
                if (ss.size > 20) {
                    //超过20条后,移除最后一条
                    val lastPosition = ss.size - 1
                    val realStrs = ss.copyOfRange(0, lastPosition)
                    val sb = StringBuilder()
                    realStrs.forEachIndexed { index, s ->
                        sb.append(s)
                        // lastPosition - 1 is the final index of realStrs, so "##" goes between
                        // entries and not after the last; e.g. a, b, c become "a##b##c".
                        if (index != lastPosition - 1) {
                            sb.append("##")
                        }
                    }
                    //将截断后的历史记录存入
                    aCache.put(cacheKey, sb.toString())
                    strings.addAll(realStrs.toList())
                } else {
                    //未超过20条,正常返回
                    strings.addAll(ss.toList())
                }
            } else {
                // A stored string without "##" is a single entry.
                strings.add(it)
            }
        }
        stateLiveData.value = HistoryState(strings)
    }

    /**
     * 保存历史搜索记录
     */
    fun saveHistory(aCache: ACache, searchKey: String) {
        val historyStrList = aCache.getAsString(cacheKey)
        // saveHistory never trims; the 20-entry limit is applied only when loadHistory runs.
        if (historyStrList == null) {
            aCache.put(cacheKey, searchKey)
        } else {
            if (historyStrList.contains("##")) {
                // Only whole entries equal to the key are removed. For "a##b##c", saving "b"
                // leaves "a##c", and stores "b##a##c".
                val later = historyStrList.split("##").filter { it != searchKey }
                val finalStr = (listOf(searchKey) + later).joinToString("##")
                aCache.put(cacheKey, finalStr)
            } else {
                // A lone entry equal to the key is left unchanged; otherwise the key goes in
                // front, e.g. "a" with key "b" stores "b##a".
                if (searchKey != historyStrList) {
                    aCache.put(cacheKey, "$searchKey##$historyStrList")
                }
            }
        }
    }


    /**
     * Carries the history entries newest first, as loadHistory read or trimmed them.
     */
    data class HistoryState(val strList: MutableList<String>) : ViewState()

    data class NearParkingInfoState(val parkingInfo: NearParkingInfo) : ViewState()

    data class SearchCarInfoState(val searchCarInfo: SearchCarInfo) : ViewState()

    /**
     * method is passed through so the observer can tell a refresh from an appended page.
     */
    data class NearCarListState(val method: String, val carListBean: NearCarListBean) : ViewState()

    /**
     * Also carries method; the parking list itself may be null, as the result is passed on
     * unchecked.
     */
    data class NearParkingListState(val method: String, val parkingList: List<NearParkingListBean>?) : ViewState()

    /**
     * Holds the order counts fetched by getNearParkingOrder for one parking point.
     */
    data class NearParkingOrderState(val parkingOrderList: List<NearParkingOrderBean>) : ViewState()

}
