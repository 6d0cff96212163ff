/*
 * Extension functions on ChangeCarViewModel that call the reserve-car API service through
 * launchOnUITryCatch and publish each outcome on mutableStateLiveData as a view-model event or an
 * ErrorState. The list loader shares the view model's currentPage with the private parameter
 * builder. It advances the page before the request and rolls it back when a load-more fails. The
 * three write actions post LoadingState inside the request block and clear it with NoError in
 * finallyBlock.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.reserve.viewmodel

import androidx.collection.ArrayMap
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.api.exception.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.changecar.viewmodel.ChangeCarViewModel
import com.fenviren.dj.dalvivo_check_control.ui.main.reserve.api.mReserveCarApiService

/**
 * 拼接请求用的参数
 *
 * @param parkingOrderNo 停车单号
 * @param deliveryOrderNo 配送单号
 * @return 请求用的参数
 */
private fun ChangeCarViewModel.buildReserveCarParams(
        parkingOrderNo: String, deliveryOrderNo: String?): ArrayMap<String, Any> {
    val map: ArrayMap<String, Any> = ArrayMap<String, Any>()
    map.put("currentPage", currentPage)
    // The page size is fixed at 20 rows per request.
    map.put("size", 20)
    map.put("parkingOrderNo", parkingOrderNo)
    // The deliveryOrderNo key is left out entirely when the value is null or empty, rather than
    // sent as a blank.
    if (!deliveryOrderNo.isNullOrEmpty()) {
        map.put("deliveryOrderNo", deliveryOrderNo)
    }
    return map
}

/**
 * 加载调车列表数据
 *
 * @param parkingOrderNo 停车单号
 * @param deliveryOrderNo 配送单号
 * @param method "refresh" 为刷新，其他为加载更多
 */
fun ChangeCarViewModel.getReserveCarList(
        parkingOrderNo: String, deliveryOrderNo: String?, method: String) {

    // Any method other than "refresh" counts as load-more. For example, currentPage 3 becomes 4.
    // This must happen before buildReserveCarParams, which reads currentPage.
    if (method == "refresh") {
        currentPage = 1
    } else {
        currentPage = currentPage + 1
    }

    // The map is built before launching, so the request carries the page number that was just set.
    val reserveCarParams: ArrayMap<String, Any> = buildReserveCarParams(
            parkingOrderNo, deliveryOrderNo)

    launchOnUITryCatch({
        mReserveCarApiService.listReserveCars(reserveCarParams)
    }, tryBlock = {
        if (it.code == ApiErrorCode.successCode) {
            // The method is passed through so the observer can tell a refresh, which replaces the
            // list, from a load-more, which appends to it.
            mutableStateLiveData.value = ChangeCarViewModel.CarListEvent(method, it.result)
        } else {
            // This undoes the earlier increment so a failed load-more retries the same page. For
            // example, 4 goes back to 3. A refresh stays at 1.
            if (method != "refresh") currentPage = currentPage - 1
            mutableStateLiveData.value = ErrorState(it.message, -1)
        }
    }, catchBlock = {
        if (method != "refresh") currentPage = currentPage - 1
        mutableStateLiveData.value = ErrorState(ExceptionHandler.getErrorMessage(it), -1)
    }, finallyBlock = {
    }
    )
}

/**
 * 预约送车
 *
 * @param carId 车辆ID
 * @param deliveryNo 配送单号
 * @param deliveryOrderSource 配送单来源
 */
fun ChangeCarViewModel.reserveSendCar(carId: String, deliveryNo: String,
                                      deliveryOrderSource: String) {
    val map = ArrayMap<String, Any>().apply {
        put("carId", carId)
        put("deliveryId", deliveryNo)
        // Any non-empty source string sends true. An empty string sends false.
        put("crowdSourceFlag", deliveryOrderSource.isNotEmpty())
    }

    launchOnUITryCatch({
        // The loading state is posted inside the request block, and finallyBlock then clears it with
        // NoError.
        mutableStateLiveData.value = LoadingState(R.string.dialog_loading)
        mReserveCarApiService.postDestineDelivery(map)
    }, tryBlock = {
        if (it.code == ApiErrorCode.successCode) {
            // On success the event carries the carId that was passed in, not data from the
            // response.
            mutableStateLiveData.value = ChangeCarViewModel.TakeCarEvent(carId)
        } else {
            mutableStateLiveData.value = ErrorState(it.message)
        }
    }, catchBlock = {
        mutableStateLiveData.value = ErrorState(ExceptionHandler.getErrorMessage(it))
    }, finallyBlock = {
        mutableStateLiveData.value = NoError
    })
}

/**
 * 预约车辆
 *
 * @param carId 车辆ID
 * @param orderNo 订单号
 */
fun ChangeCarViewModel.reserveCar(carId: String, orderNo: String) {
    launchOnUITryCatch({
        // This follows the same loading and NoError pattern as reserveSendCar.
        mutableStateLiveData.value = LoadingState(R.string.dialog_loading)
        mReserveCarApiService.postDestineOrder(carId, orderNo)
    }, tryBlock = {
        if (it.code == ApiErrorCode.successCode) {
            mutableStateLiveData.value = ChangeCarViewModel.TakeCarEvent(carId)
        } else {
            mutableStateLiveData.value = ErrorState(it.message)
        }
    }, catchBlock = {
        mutableStateLiveData.value = ErrorState(ExceptionHandler.getErrorMessage(it))
    }, finallyBlock = {
        mutableStateLiveData.value = NoError
    })
}

/**
 * 取消预约任务
 *
 * @param orderNo 订单号
 * @param parkingOrderNo 停车单号
 * @param reason 取消原因
 */
fun ChangeCarViewModel.cancelReserveWork(orderNo: String, parkingOrderNo: String,
                                         reason: String) {
    launchOnUITryCatch({
        mutableStateLiveData.value = LoadingState(R.string.dialog_loading)
        // The service takes parkingOrderNo first and orderNo second, which is the reverse of this
        // function's parameter order.
        mReserveCarApiService.cancelPickOrder(parkingOrderNo, orderNo, reason)
    }, tryBlock = {
        if (it.code == ApiErrorCode.successCode) {
            // Unlike the reserve calls, this forwards the response result to the observer.
            mutableStateLiveData.value = ChangeCarViewModel.CancelGrabEvent(it.result)
        } else {
            mutableStateLiveData.value = ErrorState(it.message)
        }
    }, catchBlock = {
        mutableStateLiveData.value = ErrorState(ExceptionHandler.getErrorMessage(it))
    }, finallyBlock = {
        mutableStateLiveData.value = NoError
    })
}
