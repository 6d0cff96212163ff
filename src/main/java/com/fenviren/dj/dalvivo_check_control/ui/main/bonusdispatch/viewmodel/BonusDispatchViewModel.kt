/*
 * Loads the idle parking points and the idle dispatchable cars for a parking point, and reserves a
 * car to move to a target point. Every outcome is published through one LiveData of ViewState.
 * Each of the three requests follows the same pattern inside launchOnUITryCatch. The deferred
 * block posts a LoadingState and calls mBonusDispatchApiService, and the try block maps a SUCCESS
 * code to a typed state and any other code to an ErrorState with the server message and code. The
 * catch block turns an exception into an ErrorState, and the finally block resets to
 * NoError.instance. Because loading, result, error and reset values share one LiveData, which
 * hands an inactive observer only the latest value, observers must handle each value as it
 * arrives.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.bonusdispatch.viewmodel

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
import com.fenviren.dj.dalvivo_check_control.ui.main.bonusdispatch.api.mBonusDispatchApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.bonusdispatch.model.IdleCarBean
import com.fenviren.dj.dalvivo_check_control.ui.main.bonusdispatch.model.IdleParkingBean

/**
 * 红包调度 — 数据层
 *
 * 提供：
 *  - getIdleParkingList：空闲网点列表 → IdleParkingListState
 *  - getIdleCarList：静止可调度车 → IdleCarListState
 *  - reserveCar：车辆预约调度 → ReserveCarState
 */
class BonusDispatchViewModel : BaseViewModel() {

    /**
     * Written through value, which LiveData allows only on the main thread, so every block that
     * assigns it must run there; other classes get only the read-only view returned below.
     */
    private val state = MutableLiveData<ViewState>()
    fun getLiveState(): LiveData<ViewState> = state

    // ─── ViewState 定义 ────────────────────────────────────────────────────

    data class IdleParkingListState(val parkingList: List<IdleParkingBean>?) : ViewState()
    /**
     * The list is nullable because it takes the response result unchanged, so a successful reply
     * with no result still produces this state holding null.
     */
    data class IdleCarListState(val carList: List<IdleCarBean>?) : ViewState()
    /**
     * carId is copied from the reserveCar argument, not from the response, so the observer can
     * tell which car the result belongs to.
     */
    data class ReserveCarState(val carId: String, val result: Any?) : ViewState()

    // ─── 网络请求 ──────────────────────────────────────────────────────────

    /**
     * 加载空闲网点列表
     * @param parkingId 网点 ID
     */
    fun getIdleParkingList(parkingId: String) {
        launchOnUITryCatch(
            deferredBlock = {
                state.value = LoadingState(R.string.dialog_loading)
                mBonusDispatchApiService.getIdleParkingList(parkingId)
            },
            tryBlock = { bean ->
                if (bean.code == ApiErrorCode.SUCCESS) {
                    // Only ApiErrorCode.SUCCESS counts as success; every other code, whatever its
                    // value, goes to the ErrorState branch below.
                    state.value = IdleParkingListState(bean.result)
                } else {
                    state.value = ErrorState(bean.message, bean.code)
                }
            },
            catchBlock = { e ->
                state.value = ErrorState(ExceptionHandler.ErrorMessages.messageOf(e))
            },
            finallyBlock = { state.value = NoError.instance }
        )
    }

    /**
     * 加载某网点静止可调度车辆列表
     * @param parkingId 网点 ID
     */
    fun getIdleCarList(parkingId: String) {
        launchOnUITryCatch(
            deferredBlock = {
                state.value = LoadingState(R.string.dialog_loading)
                mBonusDispatchApiService.getIdleCarList(parkingId)
            },
            tryBlock = { bean ->
                if (bean.code == ApiErrorCode.SUCCESS) {
                    state.value = IdleCarListState(bean.result)
                } else {
                    state.value = ErrorState(bean.message, bean.code)
                }
            },
            catchBlock = { e ->
                state.value = ErrorState(ExceptionHandler.ErrorMessages.messageOf(e))
            },
            finallyBlock = { state.value = NoError.instance }
        )
    }

    /**
     * 车辆预约调度
     * @param carId 车辆 ID（要移动的车）
     * @param parkingId 目标网点 ID
     */
    fun reserveCar(carId: String, parkingId: String) {
        // Built before launching so the lambda captures a ready map; for reserveCar("C1", "P9") it
        // holds carId=C1 and toParkingId=P9.
        val params = buildParams(carId, parkingId)
        launchOnUITryCatch(
            deferredBlock = {
                state.value = LoadingState(R.string.dialog_loading)
                mBonusDispatchApiService.destine(params)
            },
            tryBlock = { bean ->
                if (bean.code == ApiErrorCode.SUCCESS) {
                    state.value = ReserveCarState(carId, bean.result)
                } else {
                    state.value = ErrorState(bean.message, bean.code)
                }
            },
            catchBlock = { e ->
                state.value = ErrorState(ExceptionHandler.ErrorMessages.messageOf(e))
            },
            finallyBlock = { state.value = NoError.instance }
        )
    }

    // ─── 私有工具 ─────────────────────────────────────────────────────────

    /**
     * 构建预约调度参数（carId + toParkingId）
     */
    private fun buildParams(carId: String, targetParkingId: String): ArrayMap<String, Any> {
        // The key strings are the field names destine receives, so renaming either one changes
        // what that call gets.
        return ArrayMap<String, Any>().apply {
            put("carId", carId)
            put("toParkingId", targetParkingId)
        }
    }
}
