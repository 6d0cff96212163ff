/*
 * Backs a car-task map screen by turning each user action into one network request and reporting
 * progress through a single LiveData. Each public method builds an ArrayMap of request fields with
 * a private helper, then runs launchOnUITryCatch. Most calls set CodeState in the try block before
 * calling WorkCarRepository or workCarApiService. On success they wrap bean.result in one of the
 * nested ViewModelBase result classes; on failure they post ErrorInfo, and on completion
 * EmptyState. Because every request writes the same state field, observers of overlapping calls
 * must tell the results apart by their class.
 */
package com.dalvivo.work.ui.car.viewmodel

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dalvivo.base.bean.CarOperationStatus
import com.dalvivo.common.base.viewmodel.CodeState
import com.dalvivo.common.base.viewmodel.EmptyState
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.base.viewmodel.ViewModelBase
import com.dalvivo.work.api.WorkCarRepository
import com.dalvivo.work.api.workCarApiService
import com.dalvivo.work.base.BaseWorkViewModel
import com.dalvivo.work.ui.car.model.ChangeParkingsBean
import com.dalvivo.work.ui.car.model.TakeCarDetailBean
import com.dalvivo.work.ui.checkclean.view.CheckCleanActivity
import com.dalvivo.work.ui.finish.model.FinishWorkBean
import com.dalvivo.work.ui.grabwork.bean.CheckDestinationBean

class CarMapViewModel : BaseWorkViewModel() {
    /**
     * Created lazily, so the repository is only built when the first request that uses it runs.
     */
    private val apiRepository: WorkCarRepository by lazy { WorkCarRepository() }
    /**
     * The only mutable channel, written by all requests here and by loadParkingFeeInfo; observers
     * get the read-only stateLiveData view.
     */
    private val state = MutableLiveData<ViewModelBase>()
    val stateLiveData: LiveData<ViewModelBase>
        get() = this.state


    /**
     * Used by cancelReserve; values are typed Any? so the map matches the other request builders.
     */
    private fun workNoParams(workNo: String): ArrayMap<String, Any?> {
        val arrays = ArrayMap<String, Any?>()
        arrays.put("workNo", workNo)
        return arrays
    }

    /**
     * Used only by takeDispatchCar; the map is String-to-String, unlike the other builders.
     */
    private fun taskNoParams(taskNo: String): ArrayMap<String, String> {
        val params = ArrayMap<String, String>()
        params.put("taskNo", taskNo)
        return params
    }

    /**
     * Sends the video URLs as empty strings and dirtyChoice and photos as explicit nulls, so these
     * keys are present in the request even when unused.
     */
    private fun startCheckParams(taskNo: String): ArrayMap<String, Any?> {
        val params = ArrayMap<String, Any?>()
        params.put("taskNo", taskNo)
        // The report type always comes from the first entry of CheckCleanActivity.statusCodes, so
        // reordering that array changes what is sent here.
        params.put("taskReportType", CheckCleanActivity.statusCodes[0])
        params.put("videoUrl", "")
        params.put("videoPhotoUrl", "")
        params.put("dirtyChoice", null)
        params.put("photos", null)
        return params
    }

    /**
     * Builds the same single workNo entry as workNoParams; used by confirmTakeCar.
     */
    private fun startWorkParams(workNo: String): ArrayMap<String, Any?> {
        val params = ArrayMap<String, Any?>()
        params.put("workNo", workNo)
        return params
    }


    /**
     * Fetches the work status; StatusResult carries the nullable Int from bean.result.
     */
    fun queryWorkInfo(workNo: String) {
        launchOnUITryCatch(tryBlock = {
            state.value = CodeState()
            apiRepository.fetchWorkStatus(workNo)
        }, successBlock = { bean ->
            state.value = StatusResult(bean.result)
        }, errorBlock = { errorMsg, requestCode ->
            state.value = ErrorInfo(errorMsg, requestCode)
        }, completeBlock = {
            state.value = EmptyState
        }, handleCancellationExceptionManually = true)
    }

    /**
     * Delegates to the base class and hands it this class's state, so parking fee results arrive
     * on the same stateLiveData as the other requests.
     */
    fun refreshParkingFeeInfo(workNo: String) = loadParkingFeeInfo(state, workNo)

    /**
     * Unlike the other requests, the error block discards requestCode, so the posted ErrorInfo
     * carries only the message.
     */
    fun requestTaskInfo(taskNo: String) {
        val params = startCheckParams(taskNo)
        launchOnUITryCatch(tryBlock = {
            state.value = CodeState()
            apiRepository.submitFinishWorkExtra(params)
        }, successBlock = { bean ->
            state.value = StartCheckSuccess(bean.result)
        }, errorBlock = { errorMsg, _ ->
            state.value = ErrorInfo(errorMsg)
        }, completeBlock = {
            state.value = EmptyState
        }, handleCancellationExceptionManually = true)
    }

    /**
     * Confirms the car has been taken by posting workNo; success posts StartWorkSuccess.
     */
    fun confirmTakeCar(workNo: String) {
        val params = startWorkParams(workNo)
        launchOnUITryCatch(tryBlock = {
            state.value = CodeState()
            apiRepository.submitFinishWorkRecord(params)
        }, successBlock = { bean ->
            state.value = StartWorkSuccess(bean.result)
        }, errorBlock = { errorMsg, requestCode ->
            state.value = ErrorInfo(errorMsg, requestCode)
        }, completeBlock = {
            state.value = EmptyState
        }, handleCancellationExceptionManually = true)
    }

    /**
     * 获取寻车详情
     */
    fun queryCarTask(carId: String, taskNo: String) {
        // Calls the by-task detail endpoint and posts CarTaskResult, so observers can tell it
        // apart from loadCarInfo's CarDetailResult.
        launchOnUITryCatch(tryBlock = {
            state.value = CodeState()
            apiRepository.fetchTakeCarDetailByTask(carId, taskNo)
        }, successBlock = { bean ->
            state.value = CarTaskResult(bean.result)
        }, errorBlock = { errorMsg, requestCode ->
            state.value = ErrorInfo(errorMsg, requestCode)
        }, completeBlock = {
            state.value = EmptyState
        }, handleCancellationExceptionManually = true)
    }

    /*
     * 获取操作车辆详情
     */
    fun loadCarInfo(carId: String, taskNo: String) {
        // Same flow as queryCarTask but calls fetchTakeCarDetail and wraps the result in
        // CarDetailResult.
        launchOnUITryCatch(tryBlock = {
            state.value = CodeState()
            apiRepository.fetchTakeCarDetail(carId, taskNo)
        }, successBlock = { bean ->
            state.value = CarDetailResult(bean.result)
        }, errorBlock = { errorMsg, requestCode ->
            state.value = ErrorInfo(errorMsg, requestCode)
        }, completeBlock = {
            state.value = EmptyState
        }, handleCancellationExceptionManually = true)
    }

    /**
     * 后台更新寻找车辆信息
     */
    fun queryCarDetail(carId: String, taskNo: String) {
        // Posts no CodeState, ignores a successful response and posts no EmptyState, so observers
        // only see anything here when the request fails.
        launchOnUITryCatch(tryBlock = {
            apiRepository.fetchTakeCarDetailByTask(carId, taskNo)
        }, successBlock = {
        },
            errorBlock = { errorMsg, requestCode ->
                state.value = ErrorInfo(errorMsg, requestCode)
            }, handleCancellationExceptionManually = true, completeBlock = {
            })
    }

    /**
     * Calls workCarApiService directly instead of the repository; the response is posted as
     * NavDestinationResult.
     */
    fun takeDispatchCar(taskNo: String) {
        val params = taskNoParams(taskNo)
        launchOnUITryCatch(tryBlock = {
            state.value = CodeState()
            workCarApiService.checkResetTaskToParking(params)
        }, successBlock = { bean ->
            state.value = NavDestinationResult(bean.result)
        }, errorBlock = { errorMsg, requestCode ->
            state.value = ErrorInfo(errorMsg, requestCode)
        }, completeBlock = {
            state.value = EmptyState
        }, handleCancellationExceptionManually = true)
    }

    /**
     * Sends only workNo; success posts CancelResult with the returned FinishWorkBean.
     */
    fun cancelReserve(workNo: String) {
        val params = workNoParams(workNo)
        launchOnUITryCatch(tryBlock = {
            state.value = CodeState()
            apiRepository.submitFinishWorkMap(params)
        }, successBlock = { bean ->
            state.value = CancelResult(bean.result)
        }, errorBlock = { errorMsg, requestCode ->
            state.value = ErrorInfo(errorMsg, requestCode)
        }, completeBlock = {
            state.value = EmptyState
        }, handleCancellationExceptionManually = true)
    }

    /**
     * A null parkingId is sent as an empty string. For example, (true, "T1", null) gives
     * nearlyCheck=true, taskNo="T1", changeParkingId="".
     */
    private fun checkReturnParams(nearlyCheck: Boolean, taskNo: String, parkingId: String?): ArrayMap<String, Any?> {
        val params = ArrayMap<String, Any?>()
        params.put("nearlyCheck", nearlyCheck)
        params.put("taskNo", taskNo)
        params.put("changeParkingId", parkingId ?: "")
        return params
    }

    /**
     * Sends all four identifiers in one map; success posts FinishWorkResult.
     */
    fun confirmReturnParking(workNo: String, taskNo: String, carId: String, toParkingId: String) {
        val params = finishWorkParams(workNo, taskNo, carId, toParkingId)
        launchOnUITryCatch(tryBlock = {
            state.value = CodeState()
            apiRepository.submitFinishWorkCheck(params)
        }, successBlock = { bean ->
            state.value = FinishWorkResult(bean.result)
        }, errorBlock = { errorMsg, requestCode ->
            state.value = ErrorInfo(errorMsg, requestCode)
        }, completeBlock = {
            state.value = EmptyState
        }, handleCancellationExceptionManually = true)
    }

    /**
     * Values are typed Any rather than Any?, since all four arguments are non-null Strings.
     */
    private fun finishWorkParams(workNo: String, taskNo: String, carId: String, toParkingId: String) = ArrayMap<String, Any>().apply {
        put("workNo", workNo)
        put("taskNo", taskNo)
        put("carId", carId)
        put("toParkingId", toParkingId)
    }

    /**
     * Routes by carOperationStatus. Only TAKE_CAR_STATUS uses submitFinishWorkVerify; any other
     * value, including null, goes to finishPhotograph. The status is echoed in
     * SendCarDestinationState so the observer knows which flow finished.
     */
    fun uploadPhotos(workNo: String, images: List<String>, carOperationStatus: Int?) {
        val params = uploadPhotoParams(workNo, images)
        launchOnUITryCatch(tryBlock = {
            state.value = CodeState()
            if (carOperationStatus == CarOperationStatus.TAKE_CAR_STATUS) {
                apiRepository.submitFinishWorkVerify(params)
            } else {
                workCarApiService.finishPhotograph(params)
            }
        }, successBlock = { bean ->
            state.value = SendCarDestinationState(bean.result, carOperationStatus)
        }, errorBlock = { errorMsg, requestCode ->
            state.value = ErrorInfo(errorMsg, requestCode)
        }, completeBlock = {
            state.value = EmptyState
        }, handleCancellationExceptionManually = true)
    }

    /**
     * Success posts PositionIsRight, which echoes the caller's nearlyCheck next to the returned
     * parkings.
     */
    fun checkChangeParkings(nearlyCheck: Boolean, taskNo: String, parkingId: String?) {
        val params = checkReturnParams(nearlyCheck, taskNo, parkingId)
        launchOnUITryCatch(tryBlock = {
            state.value = CodeState()
            workCarApiService.checkReturnTaskToParking(params)
        }, successBlock = { bean ->
            state.value = PositionIsRight(nearlyCheck, bean.result)
        }, errorBlock = { errorMsg, requestCode ->
            state.value = ErrorInfo(errorMsg, requestCode)
        }, completeBlock = {
            state.value = EmptyState
        }, handleCancellationExceptionManually = true)
    }

    /**
     * Photo keys are positional: images[0], [1] and [2] fill pleftfront, prightfront and pbehind.
     * With fewer than three images only workNo is sent. With four, the fourth is dropped.
     */
    private fun uploadPhotoParams(workNo: String, images: List<String>): ArrayMap<String, Any?> {
        val params = ArrayMap<String, Any?>()
        params.put("workNo", workNo)
        if (images.size >= 3) {
            params.put("pleftfront", images[0])
            params.put("prightfront", images[1])
            params.put("pbehind", images[2])
        }

        return params
    }

    /**
     * All result classes hold nullable payloads, so a null bean.result is passed to the observer
     * rather than rejected here.
     */
    class StatusResult(val status: Int?) : ViewModelBase()

    class CarTaskResult(val rData: TakeCarDetailBean?) : ViewModelBase()

    class CarDetailResult(val rData: TakeCarDetailBean?) : ViewModelBase()

    class SendCarDestinationState(val rData: FinishWorkBean?, val carOperationStatus: Int?) : ViewModelBase()

    class StartWorkSuccess(val rData: FinishWorkBean?) : ViewModelBase()

    class CancelResult(val rData: FinishWorkBean?) : ViewModelBase()

    class FinishWorkResult(val rData: FinishWorkBean?) : ViewModelBase()

    class StartCheckSuccess(val rData: FinishWorkBean?) : ViewModelBase()

    /**
     * nearlyCheck is kept with the response so the observer can react to which kind of check
     * produced these parkings.
     */
    class PositionIsRight(val nearlyCheck: Boolean, val parkings: ChangeParkingsBean?) : ViewModelBase()

    /**
     * 确认自己是否在目的地
     */
    class NavDestinationResult(val destination: CheckDestinationBean?) : ViewModelBase()
}
