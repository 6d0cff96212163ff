package com.fenviren.dj.dalvivo_check_control.ui.main.viewmodel

import com.fenviren.dj.dalvivo_check_control.db.AppDatabase

/**
 * 获取是否有未读消息任务
 */
internal class GetReadedStatusTask(private val viewModel: MainViewModel) {

    /**
     * Returns after the post; observers get the value later on the main thread.
     */
    suspend operator fun invoke() {
        val count = AppDatabase.getInstance().msgDao.countUnread()
        // postValue lets this run off the main thread; the state is true only when no message is
        // unread.
        viewModel.stateLiveData.postValue(
            MainViewModel.MsgReadedState(
                count == 0
            )
        )
    }

}
