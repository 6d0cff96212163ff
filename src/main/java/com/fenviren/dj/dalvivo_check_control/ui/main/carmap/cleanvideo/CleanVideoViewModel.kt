/*
 * Backs a cleaning-video screen by publishing every result through one LiveData of ViewState
 * subtypes, which observers tell apart by type. Local video rows are read and inserted on the IO
 * dispatcher in GlobalScope jobs, which are tracked so that onCleared can cancel them. The three
 * network calls go through launchOnUITryCatch with four lambdas: one sets LoadingState and calls
 * the service, one turns the response into a success state or ErrorState, one maps an exception to
 * ErrorState, and one sets NoError.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.carmap.cleanvideo

import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenviren.dj.dalvivo_check_control.R
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.dalvivo.network.error.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.bean.base.BaseBean
import com.fenviren.dj.dalvivo_check_control.common.extra.addPart
import com.fenviren.dj.dalvivo_check_control.db.AppDatabase
import com.fenviren.dj.dalvivo_check_control.db.VideoEntity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.LoadingState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.NoError
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.api.mMainAPiService
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.api.getCarMapApiService
import com.fenviren.dj.dalvivo_check_control.ui.main.carmap.cleanvideo.model.CleanVideoBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.MultipartBody

class CleanVideoViewModel : BaseViewModel() {

    // Database jobs still running; cancelled when the view model is cleared
    private val databaseJobs = java.util.concurrent.CopyOnWriteArrayList<Job?>()


    /**
     * This is the single channel for database and network results alike, so a later value replaces
     * an earlier one that has not yet been observed.
     */
    private val state: MutableLiveData<ViewState> = MutableLiveData()

    /**
     * Cancels only the database jobs still in the list, because completed jobs remove themselves.
     */
    override fun onCleared() {
        super.onCleared()
        databaseJobs.forEach {
            it?.cancel()
        }
        databaseJobs.clear()
    }

    val stateData: LiveData<ViewState>
        get() {
            return state
        }

    data class VideoPathState(val videos: List<VideoEntity>) : ViewState()

    fun removeTaskCache(taskNo: String) {
        /**
         * Marks the task's videos as completed, so the background uploader picks them up, instead
         * of deleting any rows. Runs on the caller's thread.
         */
        AppDatabase.getInstance().videoDao().updateCompleted(taskNo, true)
    }

    fun getVideoPathFromDB(taskNo: String) {
        // Launched in GlobalScope, so the job outlives the view model unless onCleared cancels it
        // through databaseJobs.
        var job = GlobalScope.launch(Dispatchers.IO) {
            // The query runs on an IO thread, so the result must go out through postValue; setting
            // value off the main thread throws.
            var videos = AppDatabase.getInstance().videoDao().getVideosByTaskNo(taskNo)
            state.postValue(VideoPathState(videos))
        }
        // A job may finish before it is added. invokeOnCompletion on a finished job runs the
        // handler at once, so the job is still removed.
        databaseJobs.add(job)
        job?.invokeOnCompletion {
            databaseJobs.remove(job)
        }
    }

    data class CleanVideoInfoState(val cleanVideoBean: CleanVideoBean?) : ViewState()

    fun getCleanVideoInfo(taskNo: String) {
        launchOnUITryCatch({
            state.value = LoadingState(R.string.dialog_loading)
            mMainAPiService.getCleanTaskVideoInfo(taskNo)
        }, {
            // A response that arrives with any code other than successCode becomes an ErrorState
            // carrying the server's message and code. A thrown exception is instead mapped by
            // ExceptionHandler in the next lambda.
            if (it.code == ApiErrorCode.successCode) {
                state.value = CleanVideoInfoState(it.result)
            } else {
                state.value = ErrorState(it.message, it.code)
            }
        }, {
            state.value = ErrorState(ExceptionHandler.handleException(it))
        }, {
            state.value = NoError
        }, true)
    }

    /**
     * 构造上传的模型
     */
    private fun buildPhotoParts(list: List<String>) = MultipartBody.Builder().setType(MultipartBody.FORM)
            .apply {
                // The multipart body is built only to take its parts, and every path is handed to
                // addPart under the name photos in list order. With an empty list, OkHttp's build
                // throws IllegalStateException because a multipart body needs at least one part.
                list.forEach {
                    it?.let { addPart("photos", it) }
                }
            }
            .build()
            .parts as MutableList<MultipartBody.Part>

    data class UploadPhotosState(val photoList: List<String>?) : ViewState()

    fun uploadPhotos(files: List<String>) {
        // The parts are built before launchOnUITryCatch starts, so a failure from building them
        // reaches the caller instead of the error lambda.
        val fileList = buildPhotoParts(files)
        launchOnUITryCatch({
            state.value = LoadingState(R.string.dialog_loading_uploading)
            getCarMapApiService().uploadOptionPhotos(fileList)
        }, {
            if (it.code == ApiErrorCode.successCode) {
                state.value = UploadPhotosState(it.result)
            } else {
                state.value = ErrorState(it.message, it.code)
            }
        }, {
            state.value = ErrorState(ExceptionHandler.handleException(it))
        }, {
            state.value = NoError
        }, true)
    }

    data class UploadCleanVideoInfoState(val result: Any?) : ViewState()

    /**
     * The map is sent to the service exactly as the caller filled it.
     */
    fun uploadCleanVideoInfo(map: ArrayMap<String, Any?>) {
        launchOnUITryCatch({
            state.value = LoadingState(R.string.dialog_loading)
            mMainAPiService.uploadCleanTaskVideoInfo(map)
        }, {
            if (it.code == ApiErrorCode.successCode) {
                state.value = UploadCleanVideoInfoState(it.result)
            } else {
                state.value = ErrorState(it.message, it.code)
            }
        }, {
            state.value = ErrorState(ExceptionHandler.handleException(it))
        }, {
            state.value = NoError
        }, true)
    }

    fun saveVideo(video: VideoEntity) {
        // Inserts on an IO thread and is tracked in databaseJobs like the query above, so
        // onCleared can cancel it.
        var job = GlobalScope.launch(Dispatchers.IO) {
            AppDatabase.getInstance().videoDao().insert(video)
        }
        databaseJobs.add(job)
        job?.invokeOnCompletion {
            databaseJobs.remove(job)
        }
    }


}
