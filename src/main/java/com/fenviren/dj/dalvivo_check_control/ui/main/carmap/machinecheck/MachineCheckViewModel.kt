/*
 * Drives the machine check screens by sending each request through launchOnUITryCatch from
 * BaseViewModel, passing a request lambda plus result, exception and completion handlers. Every
 * outcome goes to the one private state LiveData, which the UI reads through stateLiveData. Most
 * requests first emit a LoadingState. Each then emits a typed success state or an ErrorState, and
 * its completion handler sets NoError. Because all calls share this single LiveData and it holds
 * only its latest value, a later emission replaces an earlier one for observers. The page field
 * keeps the record-list paging position from one call to the next.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.machinecheck

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.dalvivo.network.error.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.bean.base.BaseBean
import com.fenviren.dj.dalvivo_check_control.common.extra.addFormFile
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.getCarMapApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.machinecheck.model.MachineCheckDetailBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.machinecheck.model.MachineCheckRecordBean
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.machinecheck.model.MachineFixBean
import okhttp3.MultipartBody

class MachineCheckViewModel : BaseViewModel() {

    /**
     * One-based page index for record queries. It is moved forward before each non-refresh request
     * and moved back on failure, so a retry asks for the same page again.
     */
    private var page = 1
    /**
     * Every assignment to value below is a direct set, which LiveData allows only on the main
     * thread. An observer that attaches late sees just the last state, for example NoError after a
     * request has completed.
     */
    private val state: MutableLiveData<ViewState> = MutableLiveData()

    /**
     * Sends one local file as a multipart form part named photos. On success, UploadPhotosState
     * pairs the local path with the server's result so the UI can match the upload to its image.
     */
    fun uploadPhotos(photoPath: String) {
        val builder = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
        builder.addFormFile("photos", photoPath)
        val fileList = builder.build().parts as MutableList<MultipartBody.Part>
        launchOnUITryCatch(
                {
                    // Loading is set inside the request lambda, so it is emitted just before the
                    // network call rather than when this method is entered.
                    state.value = LoadingState(R.string.dialog_loading_upload)
                    getCarMapApiService().uploadOptionPhotos(fileList)
                },
                handleResult@{ baseBean ->
                    if (baseBean.code == ApiErrorCode.successCode) {
                        state.value = UploadPhotosState(photoPath, baseBean.result)

                    } else {
                        state.value = ErrorState(baseBean.message, baseBean.code)
                    }
                },
                handleException@{ e ->
                    val errorMsg = ExceptionHandler.handleException(e)
                    state.value = ErrorState(errorMsg)
                },
                handleCompletion@{
                    state.value = NoError
                },
                true

        )
    }

    /**
     * Success state of uploadPhotos. photoList is null when the response carries no result.
     */
    data class UploadPhotosState(
            val localPath: String,
            val photoList: List<String>?
    ) : ViewState()

    /**
     * Read-only view of state, so only this class can emit new states.
     */
    val stateLiveData: LiveData<ViewState>
        get() = state

    /**
     * Loads the check items configured for a task and emits them as MachineFixState.
     */
    fun getMachineFixList(taskNo: String) {
        launchOnUITryCatch(
                {
                    state.value = LoadingState(R.string.dialog_loading)
                    getCarMapApiService().getMachineCheckConfigItems(taskNo)
                },
                handleResult@{ baseBean ->
                    if (baseBean.code == ApiErrorCode.successCode) {
                        state.value = MachineFixState(baseBean.result)

                    } else {
                        state.value = ErrorState(baseBean.message, baseBean.code)
                    }
                },
                handleException@{ e ->
                    val errorMsg = ExceptionHandler.handleException(e)
                    state.value = ErrorState(errorMsg)
                },
                handleCompletion@{
                    state.value = NoError
                },
                true

        )
    }

    data class MachineFixState(
            val fixList: List<MachineFixBean>?
    ) : ViewState()

    /**
     * Emits at once with no network call, so the caller must be on the main thread. The list is
     * wrapped as MachineCheckState, a type separate from MachineFixState, so observers can tell a
     * list published here from one just loaded.
     */
    fun publishFixList(list: List<MachineFixBean>?) {
        state.value = MachineCheckState(list)
    }

    data class MachineCheckState(
            val checkList: List<MachineFixBean>?
    ) : ViewState()

    /**
     * Reports the result of one check item as a key/value body. On success the server's Boolean
     * result is emitted as ReportMachineFixDataState.
     */
    fun reportMachineFixData(
            taskNo: String,
            checkCode: String,
            checkState: String,
            photoUrl: String,
            remark: String?
    ) {
        val weatherMap = ArrayMap<String, Any>()
        weatherMap["taskNo"] = taskNo
        weatherMap["checkItemCode"] = checkCode
        weatherMap["checkState"] = checkState
        weatherMap["photoUrl"] = photoUrl
        /**
         * A null remark becomes an empty string, so the remark key is always sent. For example,
         * null sends "" and "ok" sends "ok".
         */
        weatherMap["remark"] = "" +
                if (remark == null)
                    ""
                else
                    remark
        launchOnUITryCatch(
                {
                    state.value = LoadingState(R.string.dialog_loading_report)
                    getCarMapApiService().reportMachineCheck(weatherMap)
                },
                handleResult@{ baseBean ->
                    if (baseBean.code == ApiErrorCode.successCode) {
                        state.value = ReportMachineFixDataState(baseBean.result)

                    } else {
                        state.value = ErrorState(baseBean.message, baseBean.code)
                    }
                },
                handleException@{ e ->
                    val errorMsg = ExceptionHandler.handleException(e)
                    state.value = ErrorState(errorMsg)
                },
                handleCompletion@{
                    state.value = NoError
                },
                true

        )
    }

    data class ReportMachineFixDataState(
            val result: Boolean?
    ) : ViewState()


    /**
     * Loads up to 20 records per page for a car. For example, a refresh requests page 1 and the
     * next two loads request pages 2 and 3. If page 3 fails, page falls back to 2, so the next
     * load asks for page 3 again.
     */
    fun getMachineCheckRecordList(method: String, carId: String) {
        // "refresh" restarts paging; any other method loads the next page
        if (method == "refresh") {
            page = 1
        } else {
            page++
        }
        launchOnUITryCatch(
                {
                    // No LoadingState is emitted for this request, unlike the other requests in
                    // this class.
                    getCarMapApiService().queryCarCheckRepairRecords(carId, page, 20)
                },
                handleResult@{ baseBean ->
                    if (baseBean.code == ApiErrorCode.successCode) {
                        // method is echoed in the state so the UI can tell a refreshed first page
                        // from an appended one.
                        state.value = MachineCheckRecordState(method, baseBean.result)

                    } else {
                        // A failed refresh leaves page at 1, which is already the first page, so
                        // only non-refresh calls roll back.
                        if (method != "refresh") page--
                        state.value = ErrorState(baseBean.message, baseBean.code)
                    }
                },
                handleException@{ e ->
                    if (method != "refresh") page--
                    val errorMsg = ExceptionHandler.handleException(e)
                    state.value = ErrorState(errorMsg)
                },
                handleCompletion@{
                    state.value = NoError
                },
                true

        )
    }

    data class MachineCheckRecordState(
            val method: String,
            val recordBean: MachineCheckRecordBean?
    ) : ViewState()


    /**
     * Fetches the detail rows for a task and emits them as MachineCheckDetailState. A null result
     * is passed through unchanged.
     */
    fun getMachineCheckDetail(taskNo: String) {
        launchOnUITryCatch(
                {
                    state.value = LoadingState(R.string.dialog_loading)
                    getCarMapApiService().getMachineCheckDetails(taskNo)
                },
                handleResult@{ baseBean ->
                    if (baseBean.code == ApiErrorCode.successCode) {
                        state.value = MachineCheckDetailState(baseBean.result)

                    } else {
                        state.value = ErrorState(baseBean.message, baseBean.code)
                    }
                },
                handleException@{ e ->
                    val errorMsg = ExceptionHandler.handleException(e)
                    state.value = ErrorState(errorMsg)
                },
                handleCompletion@{
                    state.value = NoError
                },
                true

        )
    }

    data class MachineCheckDetailState(
            val dataList: List<MachineCheckDetailBean>?
    ) : ViewState()
}
