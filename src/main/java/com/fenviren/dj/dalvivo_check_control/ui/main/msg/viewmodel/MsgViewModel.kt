package com.fenviren.dj.dalvivo_check_control.ui.main.msg.viewmodel

import androidx.lifecycle.MutableLiveData
import com.fenviren.dj.dalvivo_check_control.db.AppDatabase
import com.fenviren.dj.dalvivo_check_control.db.Msg
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.BaseViewModel
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ErrorState
import com.fenviren.dj.dalvivo_check_control.ui.base.viewmodel.ViewState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The message centre reads the pushes stored in the local Room table; it makes no requests.
 */
class MsgViewModel : BaseViewModel() {

    // Pages of 20, as MsgDao.queryPage reads them.
    private val pageSize = 20
    private var pageNum = 1

    val stateLiveData = MutableLiveData<ViewState>()

    /**
     * @param method "refresh" loads the first page, anything else the next one
     */
    fun getMsgList(method: String) {
        if (method == "refresh") pageNum = 1 else pageNum++
        val page = pageNum
        launch {
            try {
                val (list, total) = withContext(Dispatchers.IO) {
                    val dao = AppDatabase.getInstance().msgDao()
                    dao.queryPage(page) to dao.count()
                }
                stateLiveData.value = MsgListState(method, list, page * pageSize >= total)
            } catch (e: Exception) {
                stateLiveData.value = ErrorState(e.message ?: "")
            }
        }
    }

    fun updateReaded(id: String) {
        launch(Dispatchers.IO) {
            AppDatabase.getInstance().msgDao().updateReaded(id)
        }
    }

    /**
     * Posts MsgReadedState(true) when no stored message is unread.
     */
    fun getReadedStatus() {
        launch {
            val unread = withContext(Dispatchers.IO) {
                AppDatabase.getInstance().msgDao().countUnread()
            }
            stateLiveData.value = MsgReadedState(unread == 0)
        }
    }

    data class MsgListState(val method: String, val msgList: List<Msg>, val isLastPage: Boolean) : ViewState()

    data class MsgReadedState(val readedStatus: Boolean) : ViewState()
}
