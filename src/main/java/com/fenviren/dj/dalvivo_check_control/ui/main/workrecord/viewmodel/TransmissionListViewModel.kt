/*
 * Loads and updates locally stored video transfer records on IO threads. Results reach the UI only
 * through resultLiveData, as a VideoListResult. Every launched job is tracked until it completes,
 * so that onCleared can cancel whichever jobs are still running.
 */
package com.fenviren.dj.dalvivo_check_control.ui.main.workrecord.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenviren.dj.dalvivo_check_control.db.AppDatabase
import com.fenviren.dj.dalvivo_check_control.db.VideoEntity
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList

/**
 *  description :视频传输列表TRANSMISSION
 */
class TransmissionListViewModel : BaseViewModel() {

    private val resultLiveData = MutableLiveData<ViewState>()

    /**
     * Copy-on-write because completion handlers remove jobs from worker threads while onCleared
     * may be iterating.
     */
    private val jobs: MutableList<Job> = CopyOnWriteArrayList()

    fun getResultLiveData(): LiveData<ViewState> {
        return resultLiveData
    }

    override fun onCleared() {
        super.onCleared()
        jobs.forEach { it.cancel() }
        jobs.clear()
    }

    fun loadVideos() {
        val job = GlobalScope.launch(Dispatchers.IO) {
            val videoList = AppDatabase.getInstance().videoDao.getVideosList()
            // postValue is used because this runs off the main thread.
            resultLiveData.postValue(VideoListResult(videoList))
        }
        jobs.add(job)
        // If the job has already finished, the handler runs immediately, so removal still happens
        // after the add.
        job.invokeOnCompletion {
            jobs.remove(job)
        }
    }

    fun updateVideo(video: VideoEntity) {
        val job = GlobalScope.launch(Dispatchers.IO) {
            // Writes only the content, uploading, localPath and pause values; no result is posted
            // afterward.
            AppDatabase.getInstance().videoDao.updateProgress(
                video.content, video.uploading,
                video.localPath, video.pause
            )
        }
        jobs.add(job)
        job.invokeOnCompletion {
            jobs.remove(job)
        }
    }


    class VideoListResult(val videoList: List<VideoEntity>) : ViewState()
}
