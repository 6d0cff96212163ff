package com.fenviren.dj.dalvivo_check_control.ui.main.viewmodel

import com.dalvivo.base.db.Msg
import kotlinx.coroutines.Job

/**
 *  插入消息完成
 */
internal class InsertZbMsgCompletion(
    private val job: Job,
    private val viewModel: MainViewModel,
    private val msg: Msg
) {

    operator fun invoke(error: Throwable?) {
        // Removes the job whether the insert finished, failed or was cancelled.
        viewModel.jobs.remove(job)
    }

}
