/*
 * Loads stored messages page by page from the local database on a background coroutine, then posts
 * each page, or an error, to a LiveData that the UI reads through getState. A "refresh" call
 * restarts at page 1 and recounts the rows to set pageCount; any other method advances one page.
 * Running jobs are tracked so that onCleared can cancel them.
 */
package com.dalvivo.center.ui.msg.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dalvivo.base.db.AppDatabase
import com.dalvivo.base.db.Msg
import com.dalvivo.common.base.viewmodel.BaseViewModel
import com.dalvivo.common.base.viewmodel.ErrorInfo
import com.dalvivo.common.base.viewmodel.ViewModelBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList

class MsgViewModel : BaseViewModel() {

    /**
     * A copy-on-write list, because each job removes itself from its completion handler while
     * onCleared may be iterating over the list.
     */
    private val loadJobs: MutableList<Job> = CopyOnWriteArrayList()
    private val msgState = MutableLiveData<ViewModelBase>()

    private var page = 1
    private var pageCount = 0

    override fun onCleared() {
        super.onCleared()
        loadJobs.forEach { it?.cancel() }
        loadJobs.clear()
    }

    fun getState(): LiveData<ViewModelBase> {
        return msgState
    }

    data class MsgListState(
        val method: String,
        val lastPage: Boolean,
        val msgList: List<Msg>
    ) : ViewModelBase()

    fun loadMsgList(method: String) {
        page = if (method == "refresh") {
            1
        } else {
            page + 1
        }
        // The coroutine works on this call's page, not one that a later call has set meanwhile.
        val pageNum = page
        val job = GlobalScope.launch(Dispatchers.IO) {
            try {
                if (pageNum == 1) {
                    val count = AppDatabase.getDatabase().msgDao().count()
                    // round up to whole pages of 20
                    pageCount = if (count % 20 == 0) {
                        count / 20
                    } else {
                        count / 20 + 1
                    }
                }
                val queryPage = AppDatabase.getDatabase().msgDao().loadPage(pageNum).filterNotNull()
                // lastPage is true once pageNum reaches pageCount: 45 rows give pageCount 3, so
                // pages 1 and 2 post false and page 3 posts true; with 0 rows, page 1 posts true.
                if (pageNum < pageCount) {
                    msgState.postValue(MsgListState(method, false, queryPage))
                } else {
                    msgState.postValue(MsgListState(method, true, queryPage))
                }
            } catch (e: CancellationException) {

            } catch (e: Throwable) {
                msgState.postValue(ErrorInfo(e.toString()))
            }
        }
        loadJobs.add(job)
        /**
         * Finished or cancelled jobs drop out of the list, so it holds only loads that are still
         * running.
         */
        job.invokeOnCompletion { loadJobs.remove(job) }
    }


}
