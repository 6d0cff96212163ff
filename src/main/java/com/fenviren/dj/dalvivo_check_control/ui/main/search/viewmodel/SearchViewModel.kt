/*
 * Holds the search screen's state: a history list kept in ACache as one '##'-joined string, and
 * the result of a car and parking search from the remote service. Every outcome is pushed as a
 * ViewState subclass through one LiveData, so observers tell history, results, loading and errors
 * apart by type. saveSearchKey writes entries newest first without duplicates. loadHistory reads
 * them back and trims the stored string when it grows past twenty entries.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.search.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.api.exception.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.common.cache.ACache
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.api.mMainAPiService
import com.fenviren.dj.dalvivo_check_control.ui.main.search.model.CarAndParkingBean

class SearchViewModel: BaseViewModel(){
    /**
     * A single cache entry holds all history entries joined by '##'.
     */
    private val searchCacheKey = "dalvivo_car_parking"
    /**
     * History entries are kept in stored order, newest first.
     */
    data class HistoryState(val strList: List<String>): ViewState()
    data class CarAndParkingState(val carAndParkingBean: CarAndParkingBean):ViewState()

    private val stateLiveData = MutableLiveData<ViewState>()
    /**
     * Read-only view of the state for observers; only this class sets its value.
     */
    val liveState: LiveData<ViewState>
        get() = stateLiveData

    /**
     * 获取搜索历史记录
     */
    fun loadHistory(aCache: ACache) {
        var strArray: Array<String>
        val strList = mutableListOf<String>()
        var str = aCache.getAsString(searchCacheKey)
        // When there is no cached string, an empty list is still emitted as HistoryState.
        if (str != null) {
            if (str.contains("##")) {
                val rules = arrayOf("##")
                strArray = str.split(*rules).toTypedArray()
                // Only the last, oldest entry is dropped per call, so 21 stored entries become 20,
                // and that shorter string is written back.
                if (strArray.size > 20) {
                    strArray = strArray.copyOfRange(0,strArray.size-1)
                    str = ""
                    for (i in 0 until strArray.size) {
                        str += strArray[i]
                        if (i != strArray.size-1) {
                            str += "##"
                        }
                    }
                    aCache.put(searchCacheKey, str)
                    strList.addAll(strArray.asList())
                } else {
                    strList.addAll(strArray.asList())
                }
            } else {
                // Without a separator, the whole string is one entry.
                strList.add(str)
            }
        }

        stateLiveData.value = HistoryState(strList)

    }

    /**
     * 保存搜索关键字
     */
    fun saveSearchKey(aCache: ACache, searchKey: String) {
        val searchKeyCache = aCache.getAsString(searchCacheKey)
        // The first key ever saved is stored alone, without a separator.
        if (searchKeyCache == null) {
            aCache.put(searchCacheKey, searchKey)
            return
        }
        fun join() {
            if (searchKeyCache.contains("##")) {
                // Puts the new key first and removes older copies of it, so key 'a' with cache
                // 'b##a' gives 'a##b'.
                var str: String = (listOf(searchKey) + searchKeyCache.split("##").filter { it != searchKey }).joinToString("##")
                aCache.put(searchCacheKey, str)

            } else {
                // With one stored entry, saving the same key again leaves the cache unchanged.
                if (searchKey != searchKeyCache) {
                    var str = searchKey + "##" + searchKeyCache
                    aCache.put(searchCacheKey, str)
                }
            }
        }
        join()
    }

    /**
     * 车辆与电子围栏搜索
     */
    fun search(searchKey:String) {
        // finallyBlock sets NoError after the result or error state, so liveState ends on NoError
        // and observers must act on CarAndParkingState or ErrorState as it arrives.
        launchOnUITryCatch({
            // The loading state is set before the request, so a progress indicator can show while
            // getListCarAndParking runs.
            stateLiveData.value = LoadingState(R.string.dialog_loading_search)
            mMainAPiService.getListCarAndParking(searchKey)
        },tryBlock = {
            if (it.code == ApiErrorCode.successCode) {
                stateLiveData.value = CarAndParkingState(it.result)
            } else {
                stateLiveData.value = ErrorState(it.message,it.code)
            }
        },catchBlock = {
            stateLiveData.value = ErrorState(ExceptionHandler.ErrorMessages.handlerException(it))
        },finallyBlock = {
            stateLiveData.value = NoError
        })
    }
}
