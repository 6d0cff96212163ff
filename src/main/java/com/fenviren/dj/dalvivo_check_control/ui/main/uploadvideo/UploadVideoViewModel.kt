/*
 * Runs the video upload flow: it fetches OSS auth from the API, reads and updates video rows in
 * the app database on IO coroutines, runs a resumable OSS upload, and posts the uploaded video's
 * info back to the API. Every result goes through the one stateLiveData, so observers tell
 * outcomes apart by their ViewState subtype. Database jobs are tracked in a synchronized list and
 * cancelled in onCleared, while the upload is held in uploadTask and stopped through cancelJobs.
 * Progress goes out as bus messages, and the final outcome arrives as UploadVideoFileState.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.uploadvideo

import android.os.Environment
import androidx.collection.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest
import com.alibaba.sdk.android.oss.model.ResumableUploadResult
import com.fenviren.dj.dalvivo.bus.BusState.StringBusState
import com.fenviren.dj.dalvivo.bus.postBusMsg
import com.fenviren.dj.dalvivo.bus.sendBusMsg
import com.fenviren.dj.dalvivo_check_control.api.exception.ApiErrorCode
import com.fenviren.dj.dalvivo_check_control.api.exception.ExceptionHandler
import com.fenviren.dj.dalvivo_check_control.bean.base.BaseBean
import com.fenviren.dj.dalvivo_check_control.common.extra.logInfo
import com.fenviren.dj.dalvivo_check_control.db.AppDatabase
import com.fenviren.dj.dalvivo_check_control.db.VideoEntity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import com.fenviren.dj.dalvivo_check_control.ui.main.api.mMainAPiService
import com.fenviren.dj.dalvivo_check_control.ui.main.uploadvideo.bean.OSSBean
import com.fenviren.dj.dalvivo_check_control.ui.main.uploadvideo.oss.OSSWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File
import java.util.Collections

class UploadVideoViewModel : BaseViewModel() {
    /**
     * GlobalScope jobs are not tied to the view model, so they are kept here for onCleared to
     * cancel; the list is synchronized because completion handlers remove entries from other
     * threads.
     */
    private val jobs: MutableList<Job> = Collections.synchronizedList(mutableListOf())
    val state: LiveData<ViewState>
        get() = stateLiveData
    private val stateLiveData = MutableLiveData<ViewState>()
    /**
     * Counts consecutive 403 failures; it is reset by a success, by any non-403 failure, and after
     * the third 403.
     */
    private var retryCount = 0

    /**
     * A success code yields OSSAuthState with the server result; any other code yields ErrorState
     * with the server message and code; a thrown exception is turned into a message by
     * ExceptionHandler.
     */
    fun requestOssAuth() {
        launchOnUITryCatch({
            mMainAPiService.getStsAuth()
        }, {
            if (it.code == ApiErrorCode.SUCCESS_CODE) {
                stateLiveData.value = OSSAuthState(it.result)
            } else {
                stateLiveData.value = ErrorState(it.message, it.code)
            }
        }, {
            stateLiveData.value = ErrorState(ExceptionHandler.toMessage(it))
        }, {}, true)
    }

    fun queryUnPausedVideos() {
        val job = GlobalScope.launch(Dispatchers.IO) {
            val videos = AppDatabase.getInstance().videoDao.getCompletedPaused(true, false)
            stateLiveData.postValue(VideoState(videos))
        }

        // The job removes itself when it finishes, whether it completes or is cancelled, so the
        // list holds only live jobs.
        jobs.add(job)
        job.invokeOnCompletion {
            jobs.remove(job)
        }
    }

    /**
     * Touches only the upload task, not the database jobs; an already-cancelled task sends
     * "cancelSuccess" at once, and a null task does nothing.
     */
    fun cancelJobs() {
        uploadTask?.let {
            if (!it.isCanceled) it.cancel()
            else sendBusMsg(StringBusState("cancelSuccess"))
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The copy is taken under the list's lock because cancelling fires the completion handlers
        // that remove from jobs, which would change the list during iteration.
        val snapshot = synchronized(jobs) { jobs.toList() }
        snapshot.forEach { it.cancel() }
        jobs.clear()
    }

    /**
     * Queries synchronously on the calling thread.
     */
    fun hasPendingVideos() = AppDatabase.getInstance().videoDao.getVideosList(true).isNotEmpty()

    fun deleteVideo(videoPath: String) {
        // The refresh message is sent before the delete is scheduled, so listeners may refresh
        // before the row is gone.
        sendBusMsg(StringBusState("refreshTransmission"))
        val job = GlobalScope.launch(Dispatchers.IO) {
            AppDatabase.getInstance().videoDao.deleteVideoByLocalPath(videoPath)
            stateLiveData.postValue(DeleteVideoState(videoPath))
        }

        jobs.add(job)
        job.invokeOnCompletion {
            jobs.remove(job)
        }
    }

    fun queryVideosByLocalPath(localPath: String) {
        val job = GlobalScope.launch(Dispatchers.IO) {
            val videos = AppDatabase.getInstance().videoDao.queryVideosByLocalPath(localPath)
            stateLiveData.postValue(VideoState(videos))
        }

        jobs.add(job)
        job.invokeOnCompletion {
            jobs.remove(job)
        }
    }

    fun updateVideo(video: VideoEntity) {
        val job = GlobalScope.launch(Dispatchers.IO) {
            // Writes only content, isUploading, localPath and pause; nothing is posted to
            // observers.
            AppDatabase.getInstance().videoDao.updateVideo(
                video.content,
                video.isUploading,
                video.localPath,
                video.pause
            )
        }

        jobs.add(job)
        job.invokeOnCompletion {
            jobs.remove(job)
        }
    }

    /**
     * Each uploadVideo call overwrites this, so cancelJobs reaches only the latest upload.
     */
    private var uploadTask: OSSAsyncTask<ResumableUploadResult>? = null

    fun uploadVideo(echoHost: String, bucketName: String, folder: String?, video: VideoEntity) {
        val videoFolderPath = if (folder.isNullOrEmpty()) "" else "$folder/"
        val videoPath = video.localPath
        // With folder "a" and localPath "/x/y/v.mp4" the object name is "a/v.mp4"; a path with no
        // slash gives index 0, so the whole path is used.
        val objectName = videoFolderPath + videoPath.substring(videoPath.lastIndexOf("/") + 1)
        logInfo("上传视频的信息=$bucketName//$videoPath//$objectName//${OSSWrapper.getOssClient() == null}")
        OSSWrapper.getOssClient()?.let {
            // The SDK keeps its resumable-upload records in this directory on external storage, so
            // it is created if missing.
            val recordDirectory =
                Environment.getExternalStorageDirectory().absolutePath + "/cartask_oss_record/"
            File(recordDirectory).apply {
                if (!exists()) mkdirs()
            }
            val resumableUploadRequest =
                ResumableUploadRequest(bucketName, objectName, videoPath, recordDirectory)

            var curProgress = 0
            resumableUploadRequest.progressCallback =
                OSSProgressCallback<ResumableUploadRequest> { _, currentSize, totalSize ->
                    if (currentSize < totalSize) {
                        // Progress is sent only after a rise of at least 2 points. With totalSize
                        // 1000, size 35 gives 3, which is posted and stored. Size 40 gives 4,
                        // which is skipped. The value is capped at 99, and a finished transfer
                        // (currentSize == totalSize) is never reported here.
                        val progress = (currentSize * 100) / totalSize
                        if (progress - curProgress >= 2) {
                            curProgress = progress.toInt()
                            postBusMsg(
                                StringBusState(
                                    "uploadProgress",
                                    if (progress > 99) 99L else progress
                                )
                            )
                        }
                    }
                }
            // 取消上传时保留已上传的分片
            resumableUploadRequest.setDeleteUploadOnCancelling(false)
            // The callbacks below use postValue rather than setting the value directly.
            uploadTask = OSSWrapper.getOssClient()?.asyncResumableUpload(resumableUploadRequest,
                object : OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> {
                    override fun onSuccess(
                        request: ResumableUploadRequest?,
                        result: ResumableUploadResult?
                    ) {
                        // On success the retry count and progress are reset, and the public URL is
                        // built from echoHost and the object name.
                        retryCount = 0
                        logInfo("onSuccess==${result?.toString()}")
                        curProgress = 0
                        val url = joinUrl(echoHost, objectName) + ""
                        stateLiveData.postValue(UploadVideoFileState(video, url, true))
                    }

                    override fun onFailure(
                        request: ResumableUploadRequest?,
                        clientException: ClientException?,
                        serviceException: ServiceException?
                    ) {
                        logInfo("serviceException==${clientException?.message}//${serviceException?.toString()}${serviceException?.errorCode}")

                        curProgress = 0
                        // The record is marked not uploading and saved before the failure kind is
                        // checked, so every failure path leaves it persisted.
                        video.isUploading = false
                        updateVideo(video)
                        clientException?.message?.let {
                            if (it.contains("cancel")) {
                                stateLiveData.postValue(UploadVideoFileState(null, "cancel", false))
                                // A cancel returns early and leaves retryCount unchanged.
                                return
                            }
                        }
                        // 403 时先报告可重试，累计两次后按失败处理
                        if (serviceException?.statusCode == 403) {
                            // Trace: the first 403 sets the count to 1 and the second sets it to
                            // 2, each posting success=false; the third sees 2, resets it and posts
                            // null.
                            if (retryCount == 2) {
                                retryCount = 0
                                stateLiveData.postValue(UploadVideoFileState(null, null, null))
                            } else {
                                retryCount++
                                stateLiveData.postValue(UploadVideoFileState(null, null, false))
                            }
                        } else {
                            // Covers client-side errors too, where serviceException is null.
                            retryCount = 0
                            stateLiveData.postValue(UploadVideoFileState(null, null, null))
                        }
                    }
                })
            // Returning here skips the fallback below, which only runs when OSSWrapper has no
            // client.
            return
        }
        // Without a client, this posts the same all-null state as a final upload failure.
        stateLiveData.postValue(UploadVideoFileState(null, null, null))
    }

    private fun joinUrl(base: String, path: String): String {
        // "host" and "a/v.mp4" join to "host/a/v.mp4"; a base that already ends in "/" gets no
        // second slash.
        val url = if (base.endsWith("/")) "$base$path" else "$base/$path"
        logInfo("url==$url")
        return url
    }

    data class DeleteVideoState(val localPath: String) : ViewState()

    /**
     * success=true carries the video and URL. success=false with videoUrl "cancel" means the
     * upload was cancelled. success=false with a null URL is a 403 that may be retried.
     * success=null is a final failure.
     */
    data class UploadVideoFileState(
        val video: VideoEntity?,
        val videoUrl: String?,
        val success: Boolean?
    ) :
        ViewState()

    data class OSSAuthState(val ossBean: OSSBean?) : ViewState()
    data class VideoState(val videos: List<VideoEntity>) : ViewState()

    /**
     * Only map is sent to the API; videoPath is echoed back in the state, so the observer knows
     * which video the result belongs to.
     */
    fun uploadCleanVideoInfo(videoPath: String?, map: ArrayMap<String, Any?>) {
        launchOnUITryCatch({
            mMainAPiService.uploadCleanTaskVideoInfo(map)
        }, {
            if (it.code == ApiErrorCode.SUCCESS_CODE) {
                stateLiveData.value = UploadCleanVideoInfoState(videoPath, it.result)
            } else {
                stateLiveData.value = ErrorState(it.message, it.code)
            }
        }, {
            stateLiveData.value = ErrorState(ExceptionHandler.toMessage(it))
        }, {}, true)
    }

    /**
     * result is the raw server result, passed on unchanged.
     */
    data class UploadCleanVideoInfoState(val videoPath: String?, val result: Any?) : ViewState()
}
